package app.core.ads.request;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;

import common.core.util.requests.BillingHelper;

/**
 * One per app: ad requests and the consent they are made under.
 */
public class AdRequestFactory {
	private static AdRequestFactory instance;

	private final Context appContext;

	private AdRequestFactory(Context appContext) {
		this.appContext = appContext;
	}

	public static AdRequestFactory getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.appContext != appContext)
			instance = new AdRequestFactory(appContext);
		return instance;
	}

	public ConsentInformation getConsentInfo() {
		return ConsentInformation.getInstance(appContext);
	}

	public ConsentStatus getConsentStatus() {
		return getConsentInfo().getConsentStatus();
	}

	public void setConsentStatus(ConsentStatus status) {
		getConsentInfo().setConsentStatus(status);
	}

	/**
	 * Non-personalised ("npa") when the user consented only to those.
	 */
	public AdRequest.Builder createBuilder() {
		AdRequest.Builder builder = new AdRequest.Builder();
		if (getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		return builder;
	}

	public AdRequest buildRequest() {
		return createBuilder().build();
	}

	/**
	 * Runs the helper's consent update and then its finished action.
	 */
	public void enqueue(BillingHelper helper) {
		helper.run();
	}
}
