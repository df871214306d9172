/*
 * Hosts an adaptive AdMob banner that gets its ad unit id from the view's XML attribute and stays
 * hidden until an ad arrives. A layout pass that changes the width tears down any existing AdView,
 * builds a new one sized to the screen width, and requests an ad; onAdLoaded then makes the frame
 * visible. No ad is built or requested while ProgramHelper.isFullVersion() is true. The AdView is
 * destroyed when the view leaves the window.
 */
package com.dalmero.stoptabaco.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.StyleableIds;

import app.core.ads.request.AdRequestFactory;

public class AppBanner extends FrameLayout {

    /**
     * Set by onAdLoaded and cleared whenever the AdView is rebuilt or destroyed; requestAd checks
     * it so it does not load a second ad into a view that already shows one.
     */
    private boolean adLoaded;

    private AdView adView;
    private String adUnitId;
    /**
     * Width in pixels of the last layout that triggered a reload. It starts at 0, so a first
     * layout with zero width loads nothing.
     */
    private int lastWidth;

    public AppBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    /**
     * Sizes the banner from the whole screen width, not this view's width, converted to dp and
     * truncated: 1080 px at density 2.625 gives 411.4, so 411 dp.
     */
    public static AdSize getAdSize(View root) {
        WindowManager wm = (WindowManager) root.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int adWidth = (int) screenWidthDp;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(root.getContext(), adWidth);
    }

    private void reloadAd() {
        if (!isInEditMode()) {
            loadAd();
            requestAd();
        }
    }

    private final AdListener adListener = new AdListener() {
        // A failed load leaves the frame GONE, as destroyAd set it, so nothing is shown.
        @Override
        public void onAdFailedToLoad(int errorCode) {
        }

        @Override
        public void onAdLoaded() {
            adLoaded = true;
            setVisibility(VISIBLE);
        }
    };

    private void loadAd() {
        if (isInEditMode())
            return;

        // Releases the previous AdView and hides the frame first, so a rebuild never leaves a
        // stale ad on screen.
        destroyAd();
        if (shouldHideAds())
            return;

        adView = new AdView(getContext());
        adView.setAdListener(adListener);
        adView.setAdSize(getAdSize(this));
        adView.setAdUnitId(adUnitId);

        // Clears leftover children so the frame holds only the new AdView.
        removeAllViews();
        addView(adView);
        adLoaded = false;
    }

    private void destroyAd() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        setVisibility(GONE);
        adLoaded = false;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // Only the first attribute of the styleable array is read, as the ad unit id. The
        // constructor reads it before any layout can call loadAd.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.singleAttrIds);
        try {
            adUnitId = a.getString(0);
        } finally {
            a.recycle();
        }
    }

    private boolean shouldHideAds() {
        if (ProgramHelper.isFullVersion()) {
            return true;
        }

        return false;
    }

    public void requestAd() {
        if (shouldHideAds()) {
            return;
        }

        if (adLoaded) {
            return;
        }

        // After onDetachedFromWindow the AdView is null, so a later call rebuilds it before
        // requesting.
        if (adView == null) {
            loadAd();
        }

        AdRequest adRequest = AdRequestFactory.getInstance(getContext())
                .buildRequest();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (adView != null) {
            adView.destroy();
            adView = null;
            adLoaded = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Reloads only on a real width change, so relayouts at the same width keep the current ad.
        if (changed) {
            int width = right - left;

            if (width != lastWidth) {
                lastWidth = width;

                reloadAd();
            }
        }
    }
}
