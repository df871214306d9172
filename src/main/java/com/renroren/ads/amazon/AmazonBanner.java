package com.renroren.ads.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.MediationAdRequest;

@Keep
public class AmazonBanner implements CustomEventBanner {
    private static final String TAG = "AmazonBanner";
    /**
     * Order matters: on equal coverage getAmazonAdSize keeps the earliest entry, because only a
     * strictly larger ratio replaces the current choice.
     */
    private static final AdSize[] AMAZON_SIZES = new AdSize[]{
            AdSize.SIZE_300x50,
            AdSize.SIZE_320x50,
            AdSize.SIZE_300x250,
            AdSize.SIZE_600x90,
            AdSize.SIZE_728x90
    };

    /**
     * Created on the first request and reused until onDestroy clears it.
     */
    private AdLayout adLayout;

    @Override
    public void requestBannerAd(final Context context, final CustomEventBannerListener listener, String serverParam, com.google.android.gms.ads.AdSize size, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        AmazonAdsSetup.init(serverParam, customEventExtras);

        final AdLayout layout = getAdLayout(context, size);
        // A new listener is set on every request, replacing the one an earlier request set on the
        // reused layout.
        layout.setListener(new AdListener() {
            @Override
            public void onAdDismissed(Ad ad) {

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
                listener.onAdClosed();
            }

            @Override
            public void onAdLoaded(Ad ad, AdProperties adInfo) {
                // Hands over the same layout instance that adLayout holds.
                listener.onAdLoaded(layout);
            }
        });
        layout.loadAd(new AdTargetingOptions());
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
            adLayout.destroy();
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
    private AdLayout getAdLayout(Context context, com.google.android.gms.ads.AdSize adSize) {
        if (adLayout == null) {
            final AdSize amazonAdSize = getAmazonAdSize(adSize);
            adLayout = new AdLayout(context, amazonAdSize);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            adLayout.setLayoutParams(layoutParams);
        }
        return adLayout;
    }

    // Picks the Amazon ad size that fits inside the mediation ad size and covers the largest part of it.
    private AdSize getAmazonAdSize(com.google.android.gms.ads.AdSize adSize) {
        // Minimum share of the requested ad area that a chosen size must cover.
        final float mustCover = .75f;
        // Example: with getWidth() 320 and getHeight() 50, adArea is 16000. An entry 300 by 50
        // covers 15000 / 16000 = 0.9375 and qualifies. One at 200 by 50 gives 0.625 and is
        // skipped.
        final float adArea = adSize.getWidth() * adSize.getHeight();

        float maxPercentCoverage = 0.f;
        AdSize returnSize = null;

        for (AdSize amazonAdSize : AMAZON_SIZES) {
            if (amazonAdSize.getWidth() > adSize.getWidth()) {
                // don't use if this is wider than mediation size
                continue;
            }

            if (amazonAdSize.getHeight() > adSize.getHeight()) {
                // don't use if this is taller than mediation size
                continue;
            }

            float amazonAdArea = amazonAdSize.getWidth() * amazonAdSize.getHeight();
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
            returnSize = AdSize.SIZE_AUTO;
        }
        return returnSize;
    }
}
