package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Provides feature flag support. Flag values are stored persistently in shared preferences.
 */
public class FeatureFlags {

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("APP_FEATURES", Context.MODE_PRIVATE);
	}

	/**
	 * Determines whether the given feature should be enabled or not.
	 * @param context The context to use for accessing shared preferences.
	 * @param featureName The name of the feature to check.
	 * @return True if the feature is enabled; otherwise, false.
	 */
	public static boolean isEnabled(Context context, String featureName) {
		// The AppFeatureAllFeatures master flag overrides every individual flag, including flags
		// explicitly stored as false.
		return isAllEnabled(context) || getPrefs(context).getBoolean(featureName, false);
	}

	/**
	 * Reads from the shared preferences whether all features are enabled.
	 * @param context The context to use for reading shared preferences.
	 * @return True if all features are enabled; otherwise, false.
	 */
	private static boolean isAllEnabled(Context context) {
		return FeatureFlags.getPrefs(context).getBoolean("AppFeatureAllFeatures", false);
	}

	/**
	 * Enables or disables the given feature.
	 * <p>If a feature is enabled or disabled an {@link android.content.Intent} is dispatched using
	 * a local broadcast.</p>
	 * @param context The context to use for storing shared preferences and to send broadcast messages
	 *                with.
	 * @param featureName The name of the feature to enable or disable.
	 * @param enabled Whether the feature should be enabled (true) or disabled (false). If this value
	 *                matches the current flag for the feature the state will be left alone and nothing
	 *                will be changed.
	 * @return True if the feature state was changed; otherwise, false.
	 */
	public static boolean setEnabled(Context context, String featureName, boolean enabled) {
		boolean changed;

		// Compares against the effective value. With the master flag on, setEnabled(name, true)
		// stores and broadcasts nothing. setEnabled(name, false) stores false, yet isEnabled still
		// reports true.
		changed = isEnabled(context, featureName) != enabled;
		if (changed) {
			// apply() writes to disk asynchronously, but reads in this process see the new value
			// at once, so broadcast receivers can query isEnabled.
			getPrefs(context).edit().putBoolean(featureName, enabled).apply();
			// Intent passes through the changed feature's name in an extra named AppFeatureName
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AppFeatureValueChangedMessage").putExtra("AppFeatureName", featureName));
		}

		return changed;
	}

	/**
	 * Enables the given feature if not already enabled.
	 * <p>If a feature is enabled or disabled an {@link android.content.Intent} is dispatched using
	 * a local broadcast.</p>
	 * @param context The context to use for storing shared preferences and to send broadcast messages
	 *                with.
	 * @param featureName The name of the feature to enable.
	 * @return True if the feature state was changed; otherwise, false.
	 */
	public static boolean enable(Context context, String featureName) {
		return setEnabled(context, featureName, true);
	}
}
