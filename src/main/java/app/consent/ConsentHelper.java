/*
 * Stores the application context and forwards GDPR consent settings to AmazonAdsSetup, which init
 * also initializes.
 */
package app.consent;

import android.content.Context;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import com.renroren.ads.amazon.AmazonAdsSetup;

public class ConsentHelper {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
        AmazonAdsSetup.initAmazon(context);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void applyConsent(int gdpr, boolean nonPersonalized) {
        AmazonAdsSetup.setGdprConsent(gdpr, nonPersonalized);
    }

    public static void applyConsentInfo(ConsentInformation consent) {
        // An EEA or unknown location maps to 1, otherwise 0. The boolean is true only when the
        // status is NON_PERSONALIZED.
        applyConsent(consent.isRequestLocationInEeaOrUnknown() ? 1 : 0, consent.getConsentStatus() == ConsentStatus.NON_PERSONALIZED);
    }
}
