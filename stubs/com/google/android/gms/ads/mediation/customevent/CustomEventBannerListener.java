// Stand-in for Google Mobile Ads' CustomEventBannerListener: hands the loaded banner view over.
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener extends CustomEventListener {
    void onAdLoaded(View view);
}
