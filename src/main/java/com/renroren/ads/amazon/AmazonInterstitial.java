/*
 * Adapts an Amazon interstitial ad to the mediation custom-event interface. requestInterstitialAd
 * sets up the library through AmazonAdsSetup, creates an ad, forwards its callbacks to the
 * mediation listener and starts loading. showInterstitial later displays that ad. The ad is held
 * in one field that both showInterstitial and onDestroy read.
 */
package com.renroren.ads.amazon;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.InterstitialAd;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.mediation.MediationAdRequest;

@Keep
public class AmazonInterstitial implements CustomEventInterstitial {
    private static final String TAG = "AmazonInterstitial";

    private InterstitialAd interstitialAd;

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestInterstitialAd(final Context context, final CustomEventInterstitialListener listener, String serverParam,
                                      MediationAdRequest request, Bundle customEventExtras) {
        AmazonAdsSetup.init(serverParam, customEventExtras);
        // Each request replaces any earlier ad object, so only the latest request can be shown.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setListener(new AdListener() {
            @Override
            public void onAdDismissed(Ad ad) {
                listener.onAdClosed();
            }

            @Override
            public void onAdExpanded(Ad ad) {
                listener.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError error) {
                // The error code passed on is the ordinal of error.getCode(), so the number depends on
                // that enum's declaration order.
                listener.onAdFailedToLoad(error.getCode().ordinal());
            }

            @Override
            public void onAdCollapsed(Ad ad) {
                // Dismissal and collapse both report onAdClosed, so the mediation listener may get
                // that event twice for one ad.
                listener.onAdClosed();
            }

            @Override
            public void onAdLoaded(Ad ad, AdProperties adInfo) {
                // No view is passed here, unlike a banner; the ad appears only once
                // showInterstitial is called.
                listener.onAdLoaded();
            }
        });
        interstitialAd.loadAd(new AdTargetingOptions());
    }

    @Override
    public void showInterstitial() {
        // Does nothing before any request, or after onDestroy has cleared the field.
        if (interstitialAd != null) interstitialAd.showAd();
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }
}
