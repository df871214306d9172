// Stand-in for Google Mobile Ads' InterstitialAd: loads a placeholder (no network) on the main
// looper; show() reports the ad opened and then closed through the current AdListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private String adUnitId;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        handler.post(() -> {
            loading = false;
            // A missing unit ID becomes a failed load here, where the real InterstitialAd throws
            // IllegalStateException from loadAd.
            loaded = adUnitId != null;
            if (adListener == null)
                return;
            if (loaded)
                adListener.onAdLoaded();
            else
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        handler.post(() -> {
            if (adListener != null)
                adListener.onAdOpened();
        });
        handler.post(() -> {
            if (adListener != null)
                adListener.onAdClosed();
        });
    }
}
