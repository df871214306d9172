// Stand-in for the Google consent SDK's ConsentInformation: the consent status and whether the
// user is in the EEA, kept in SharedPreferences. There is no consent server here, so an update
// learns the location from the debug geography only and fails while that is disabled.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_IN_EEA_OR_UNKNOWN = "in_eea_or_unknown";
    private static ConsentInformation instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

    private ConsentInformation(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext)
            instance = new ConsentInformation(appContext);
        return instance;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString(KEY_STATUS, status.name()).apply();
    }

    /** True until an update has placed the user outside the EEA. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return prefs.getBoolean(KEY_IN_EEA_OR_UNKNOWN, true);
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    /**
     * publisherIds is ignored, where the real SDK sends the IDs to its consent server.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        final DebugGeography geography = debugGeography;
        handler.post(() -> {
            if (geography == DebugGeography.DEBUG_GEOGRAPHY_DISABLED) {
                listener.onFailedToUpdateConsentInfo("No consent server to locate the user");
                return;
            }
            prefs.edit().putBoolean(KEY_IN_EEA_OR_UNKNOWN,
                    geography == DebugGeography.DEBUG_GEOGRAPHY_EEA).apply();
            listener.onConsentInfoUpdated(getConsentStatus());
        });
    }
}
