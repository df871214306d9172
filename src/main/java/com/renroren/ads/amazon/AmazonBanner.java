package com.renroren.ads.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.amazon.device.ads.e0;
import com.amazon.device.ads.e_2;
import com.amazon.device.ads.h0;
import com.amazon.device.ads.m;
import com.amazon.device.ads.p;
import com.amazon.device.ads.q;
import com.amazon.device.ads.x;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.b;

@Keep
public class AmazonBanner implements CustomEventBanner {
    private static final String TAG = "AmazonBanner";
    /**
     * Order matters: on equal coverage getAmazonAdSize keeps the earliest entry, because only a
     * strictly larger ratio replaces the current choice.
     */
    private static final e0[] AMAZON_SIZES = new e0[]{
            e0.j,
            e0.k,
            e0.l,
            e0.m,
            e0.n
    };

    /**
     * Created on the first request and reused until onDestroy clears it.
     */
    private p adLayout;

    @Override
    public void requestBannerAd(final Context context, final b listener, String serverParam, f_2 size, com.google.android.gms.ads.mediation.f_2 mediationAdRequest, Bundle customEventExtras) {
        AmazonAdsSetup.init(serverParam, customEventExtras);

        final p layout = getAdLayout(context, size);
        // A new listener is set on every request, replacing the one an earlier request set on the
        // reused layout.
        layout.setListener(new q() {
            @Override
            public void f(e_2 ad) {

            }

            @Override
            public void g(e_2 ad) {
                listener.o();
            }

            @Override
            public void e(e_2 ad, m errorMethod) {
                // The error code passed on is the ordinal of error.a(), so the number depends on
                // that enum's declaration order.
                listener.F(errorMethod.a().ordinal());
            }

            @Override
            public void d(e_2 ad) {
                listener.t();
            }

            @Override
            public void c(e_2 ad, x adInfo) {
                // Hands over the same layout instance that adLayout holds.
                listener.a(layout);
            }
        });
        final h0 adRequest = new h0();
        layout.G(adRequest);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        if (adLayout != null) {
            // Cleared so the next request builds a new layout from its own context and size.
            adLayout.p();
            adLayout = null;
        }
    }

    private static Activity getActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Context and size only count on the first call; later calls return the cached layout
     * unchanged.
     */
    private p getAdLayout(Context context, f_2 adSize) {
        if (adLayout == null) {
            final e0 amazonAdSize = getAmazonAdSize(adSize);
            adLayout = new p(context, amazonAdSize);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            adLayout.setLayoutParams(layoutParams);
        }
        return adLayout;
    }

    // Picks the Amazon ad size that fits inside the mediation ad size and covers the largest part of it.
    private e0 getAmazonAdSize(f_2 adSize) {
        // Minimum share of the requested ad area that a chosen size must cover.
        final float mustCover = .75f;
        // Example: with d() 320 and b() 50, adArea is 16000. An entry with h() 300 and e() 50
        // covers 15000 / 16000 = 0.9375 and qualifies. One at 200 by 50 gives 0.625 and is
        // skipped.
        final float adArea = adSize.d() * adSize.b();

        float maxPercentCoverage = 0.f;
        e0 returnSize = null;

        for (e0 amazonAdSize : AMAZON_SIZES) {
            if (amazonAdSize.h() > adSize.d()) {
                // don't use if this is wider than mediation size
                continue;
            }

            if (amazonAdSize.e() > adSize.b()) {
                // don't use if this is taller than mediation size
                continue;
            }

            float amazonAdArea = amazonAdSize.h() * amazonAdSize.e();
            float ratio = amazonAdArea / adArea;
            if (ratio < mustCover) {
                // this size too small
                continue;
            }

            if (ratio > maxPercentCoverage) {
                // this size is a better choice than previous ones:
                returnSize = amazonAdSize;
                maxPercentCoverage = ratio;
            }
        }

        // Fallback when no entry fits inside the requested size while covering at least 75% of its
        // area.
        if (returnSize == null) {
            returnSize = e0.p;
        }
        return returnSize;
    }
}
