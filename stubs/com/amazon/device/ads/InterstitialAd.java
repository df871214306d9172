// Stand-in for Amazon Mobile Ads' InterstitialAd: loads a placeholder (no network) on the main
// looper; showAd() reports the ad expanded and then dismissed. Without an app key the load fails.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        handler.post(() -> {
            loaded = AdRegistration.getAppKey() != null;
            if (listener == null)
                return;
            if (loaded)
                listener.onAdLoaded(this, new AdProperties());
            else
                listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.REQUEST_ERROR));
        });
        return true;
    }

    public boolean showAd() {
        if (!loaded)
            return false;
        loaded = false;
        handler.post(() -> {
            if (listener != null)
                listener.onAdExpanded(this);
        });
        // Dismissed follows at once with nothing shown, where the real SDK waits for the user to
        // close the full-screen ad.
        handler.post(() -> {
            if (listener != null)
                listener.onAdDismissed(this);
        });
        return true;
    }
}
