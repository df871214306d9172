// Stand-in for Google Mobile Ads' CustomEventInterstitialListener: reports the interstitial loaded.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends CustomEventListener {
    void onAdLoaded();
}
