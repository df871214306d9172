package app.core.ads.request;

import android.content.Context;

import com.google.ads.consent.DebugGeography;

import common.core.util.requests.BillingHelper;

/**
 * Settings of the consent request that build() turns into a BillingHelper.
 */
public class AdRequestBuilder {
	private final Context context;
	private String publisherId;
	private boolean consentRequired;
	private int mode;

	public AdRequestBuilder(Context context) {
		this.context = context;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setConsentRequired(boolean consentRequired) {
		this.consentRequired = consentRequired;
	}

	/**
	 * The consent SDK's debug geography code: 0 disabled, 1 EEA, 2 not EEA.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public BillingHelper build() {
		return new BillingHelper(AdRequestFactory.getInstance(context).getConsentInfo(), publisherId,
				consentRequired, DebugGeography.values()[mode]);
	}
}
