package com.renroren.ads.amazon;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.amazon.device.ads.e_2;
import com.amazon.device.ads.h0;
import com.amazon.device.ads.m;
import com.amazon.device.ads.p2;
import com.amazon.device.ads.q;
import com.amazon.device.ads.x;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.d_2;
import com.google.android.gms.ads.mediation.f_2;

@Keep
public class AmazonInterstitial implements CustomEventInterstitial {
    private static final String TAG = "AmazonInterstitial";

    private p2 interstitialAd;

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestInterstitialAd(final Context context, final d_2 listener, String serverParam,
                                      f_2 request, Bundle customEventExtras) {
        AmazonAdsSetup.init(serverParam, customEventExtras);
        // Each request builds a new ad object, replacing any earlier one.
        interstitialAd = new p2(context);
        interstitialAd.H(new q() {
            @Override
            public void f(e_2 ad) {
                listener.t();
            }

            @Override
            public void g(e_2 ad) {
                listener.o();
            }

            @Override
            public void e(e_2 ad, m error) {
                // The error code passed on is the ordinal of error.a(), so the number depends on
                // that enum's declaration order.
                listener.F(error.a().ordinal());
            }

            @Override
            public void d(e_2 ad) {
                listener.t();
            }

            @Override
            public void c(e_2 ad, x adInfo) {
                listener.l();
            }
        });
        final h0 adRequest = new h0();
        interstitialAd.D(adRequest);
    }

    @Override
    public void showInterstitial() {
        // Does nothing until requestInterstitialAd has run at least once.
        if (interstitialAd != null) interstitialAd.I();
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }
}
