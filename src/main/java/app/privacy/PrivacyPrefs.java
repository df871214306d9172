/*
 * Lazily created singleton that stores the privacy-policy accepted flag in a private
 * shared-preferences file, keeping the application context rather than the caller's context.
 */
package app.privacy;

import android.content.Context;

public class PrivacyPrefs {
	private Context context;
	private static PrivacyPrefs instance;

	private PrivacyPrefs(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored.
	 */
	public static PrivacyPrefs getInstance(Context context) {
		if(instance == null)
			instance = new PrivacyPrefs(context);

		return instance;
	}

	public boolean isAccepted() {
		return context.getSharedPreferences("it_privacy_policy", Context.MODE_PRIVATE).getBoolean("privacy_policy_accepted", false);
	}

	public void setAccepted(boolean accepted) {
		context.getSharedPreferences("it_privacy_policy", Context.MODE_PRIVATE).edit().putBoolean("privacy_policy_accepted", accepted).apply();
	}
}
