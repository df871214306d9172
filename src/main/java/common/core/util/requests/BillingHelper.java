/*
 * Reads all settings once in the constructor. run() either finishes at once or sets the debug
 * geography and then sends the update request, so the geography is in place before the request
 * goes out. The callback is only read when finish() runs, so setOnFinished must be called before
 * an answer can arrive. Skipping, updating and failing all end in the same finish() path, and that
 * path does nothing while no callback is set.
 */
package common.core.util.requests;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

/**
 * A consent-info update for one publisher id, then the finished action. The update is skipped
 * when consent is not required; the action runs whether the update succeeds or fails.
 */
public class BillingHelper {
	private final ConsentInformation consentInfo;
	private final String publisherId;
	private final boolean consentRequired;
	private final DebugGeography debugGeography;
	/**
	 * Not final and may stay null; finish() checks it, so running without a callback is allowed.
	 */
	private Runnable onFinished;

	public BillingHelper(ConsentInformation consentInfo, String publisherId, boolean consentRequired, DebugGeography debugGeography) {
		this.consentInfo = consentInfo;
		this.publisherId = publisherId;
		this.consentRequired = consentRequired;
		this.debugGeography = debugGeography;
	}

	public void setOnFinished(Runnable onFinished) {
		this.onFinished = onFinished;
	}

	public void run() {
		if (!consentRequired) {
			finish();
			return;
		}
		// Must come before requestConsentInfoUpdate, or the request would go out with whatever
		// geography was set before.
		consentInfo.setDebugGeography(debugGeography);
		consentInfo.requestConsentInfoUpdate(new String[] { publisherId }, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// No consent form here: outside the EEA ads are personalised, inside it not until
				// the user opts in through the privacy dialog.
				if (consentStatus == ConsentStatus.UNKNOWN)
					consentInfo.setConsentStatus(consentInfo.isRequestLocationInEeaOrUnknown()
							? ConsentStatus.NON_PERSONALIZED : ConsentStatus.PERSONALIZED);
				finish();
			}

			@Override
			public void onFailedToUpdateConsentInfo(String reason) {
				// On failure the stored consent status is left as it was, and the action still
				// runs.
				finish();
			}
		});
	}

	private void finish() {
		if (onFinished != null)
			onFinished.run();
	}
}
