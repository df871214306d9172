/*
 * Configures the Amazon ad library for the mediation adapters. init sets the app key from the
 * server parameter and, when extras are given, stores a consent flag in the default shared
 * preferences of the ConsentHelper app context. initAmazon registers the app with a context.
 */
package com.renroren.ads.amazon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.amazon.device.ads.AdRegistration;

import app.consent.ConsentHelper;

public class AmazonAdsSetup {
    static void init(String serverParam, Bundle customEventExtras) {
        AdRegistration.setAppKey(serverParam);

        // Without extras, the stored preference is left as it was. A missing "npa" reads as false,
        // which stores "1".
        if (customEventExtras != null)
            setGdprConsent(
                    customEventExtras.getInt("gdpr", -1),
                    customEventExtras.getBoolean("npa")
            );
    }

    public static void setGdprConsent(int gdpr, boolean nonPersonalized) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ConsentHelper.getAppContext());
        // nonPersonalized true stores "0"; false stores "1".
        preferences.edit().putString("aps_gdpr_pub_pref_li", nonPersonalized ? "0" : "1").apply();
    }

    public static void initAmazon(Context context) {
        AdRegistration.registerApp(context);
    }
}
