// Stand-in for Amazon Mobile Ads' AdRegistration: keeps the app key that ad loads need.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static String appKey;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    /** Nothing to register with: there is no ad server here. */
    public static void registerApp(Context context) {
    }

    static String getAppKey() {
        return appKey;
    }
}
