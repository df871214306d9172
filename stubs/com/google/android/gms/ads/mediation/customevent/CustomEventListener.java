// Stand-in for Google Mobile Ads' CustomEventListener: what a custom event reports to mediation.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventListener {
    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();
}
