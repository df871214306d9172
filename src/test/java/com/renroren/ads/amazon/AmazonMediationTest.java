/*
 * Tests AmazonBanner and AmazonInterstitial as mediation custom events. A shared Listener
 * implements both listener interfaces; it records each callback in events and keeps the loaded
 * banner view. consent builds extras with gdpr 1 and an npa flag, and storedConsent reads the
 * aps_gdpr_pub_pref_li default preference that a request writes from those extras. servedWidth
 * requests a banner for a slot size and reads the width of the AdLayout's first child; px converts
 * the expected dp widths to pixels by screen density.
 */
package com.renroren.ads.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.amazon.device.ads.AdLayout;
import com.dalmero.stoptabaco.AppTestBase;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class AmazonMediationTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * Set by the banner's onAdLoaded. servedWidth reads it after each request, so a load that
     * failed would leave the previous banner in place.
     */
    private View banner;

    private class Listener implements CustomEventBannerListener, CustomEventInterstitialListener {
        public void onAdLoaded(View view) { banner = view; events.add("loaded"); }
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { events.add("failed"); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClosed() { events.add("closed"); }
    }

    private static Bundle consent(boolean npa) {
        Bundle extras = new Bundle();
        extras.putInt("gdpr", 1);
        extras.putBoolean("npa", npa);
        return extras;
    }

    private String storedConsent() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("aps_gdpr_pub_pref_li", null);
    }

    // the width in px of the ad that an Amazon banner serves for a mediation slot of width x height dp
    private int servedWidth(int width, int height) {
        new AmazonBanner().requestBannerAd(app, new Listener(), "key", new AdSize(width, height), null, null);
        idle(1);
        return ((ViewGroup) banner).getChildAt(0).getLayoutParams().width;
    }

    private int px(int dp) {
        // Converts dp to px by rounding dp × density; at density 1.0, px(320) = 320.
        return Math.round(dp * app.getResources().getDisplayMetrics().density);
    }

    // The ad SDK asks Amazon for a banner and an interstitial; consent goes to Amazon
    @Test
    public void mediationServesAmazonAdsWithConsent() {
        new AmazonBanner().requestBannerAd(app, new Listener(), "key", new AdSize(320, 50), null, consent(true));
        idle(1);
        assertTrue(banner instanceof AdLayout);
        assertEquals(px(320), ((ViewGroup) banner).getChildAt(0).getLayoutParams().width);
        // npa true is stored as "0"; the interstitial request below with npa false changes it to
        // "1".
        assertEquals("0", storedConsent());

        AmazonInterstitial interstitial = new AmazonInterstitial();
        interstitial.requestInterstitialAd(app, new Listener(), "key", null, consent(false));
        idle(1);
        assertEquals("1", storedConsent());
        interstitial.showInterstitial();
        idle(1);
        // The banner and the interstitial each report loaded once, and showing the interstitial
        // gives opened then closed, with no failure.
        assertEquals("[loaded, loaded, opened, closed]", events.toString());
    }

    // Amazon size: the best fit covering 75% of the slot, never wider or taller; else SIZE_AUTO
    @Test
    public void amazonBannerSizeChoice() {
        // 350 × 60 = 21000, and 320 × 50 = 16000 covers about 76% of it, so a 320 width is served.
        // For 310 × 250 = 77500, the 300 × 250 = 75000 ad covers about 97%.
        assertEquals(px(320), servedWidth(350, 60));
        assertEquals(px(728), servedWidth(728, 90));
        assertEquals(px(300), servedWidth(310, 250));
        // For 468 × 60 = 28080, the 320 × 50 ad covers only about 57%, below 75%, so the SIZE_AUTO
        // layout gives MATCH_PARENT.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, servedWidth(468, 60));
    }
}
