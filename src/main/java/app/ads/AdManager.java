/*
 * Keeps one shared interstitial controller and builds AdMob ad requests for the rest of the app.
 * The show methods only reach the controller after initInterstitial has created it and while no ad
 * is on screen. Otherwise they run the caller's action at once, so app flow never waits on ads.
 * Requests built by createRequestBuilder carry test device ids. One of them is an uppercase MD5
 * hex of the device's ANDROID_ID, computed once and cached in s_deviceId.
 */
package app.ads;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import app.core.ads.request.AdRequestFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdManager {
    private static String TAG = "Ad";
    /**
     * Set only by the first initInterstitial call; later calls, even with another ad unit id, keep
     * that first controller.
     */
    private static InterstitialController interstitial;

    public static boolean isTestDevice() {
        return true;
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void initInterstitial(Context context, String adUnitId) {
        if (interstitial == null)
            interstitial = new InterstitialController(context, adUnitId);
    }

    public static boolean tryShowInterstitial(final Runnable action) {
        return showOrLoadInterstitial(action, false);
    }

    /**
     * The else branch covers both a missing controller and an ad already on screen: the action
     * runs synchronously and false is returned. A true result from tryShow means the action is
     * deferred until the ad closes or fails.
     */
    public static boolean showOrLoadInterstitial(final Runnable action, final boolean loadFirst) {
        if (interstitial != null && !interstitial.isShowing()) {
            return interstitial.tryShow(action, loadFirst);
        } else {
            Log.w(TAG, "Interstitial not initialized");
            if (action != null)
                action.run();
            return false;
        }
    }

    public static void showInterstitial() {
        if (interstitial != null)
            interstitial.show();
    }

    public static void showInterstitialAd() {
        showInterstitialOrRun(null);
    }

    /**
     * Unlike showOrLoadInterstitial, this does not check isShowing, and a missing controller still
     * runs the action immediately.
     */
    public static void showInterstitialOrRun(Runnable action) {
        if (interstitial != null)
            interstitial.showOrLoad(action);
        else {
            Log.w(TAG, "Interstitial not initialized");
            if (action != null)
                action.run();
        }
    }

    public static AdRequest getAdRequest(Context context) {
        return createRequestBuilder(context).build();
    }

    private static String s_deviceId;
    public static AdRequest.Builder createRequestBuilder(Context context) {
        AdRequest.Builder adBuilder = AdRequestFactory.getInstance(context).createBuilder();

        // isTestDevice returns true, so every builder gets both test device ids.
        if (isTestDevice()) {
            adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            String deviceId = getDeviceId(context);
            adBuilder.addTestDevice(deviceId);
            Log.d("Ads", "Using test device id: " + deviceId);
        }
        return adBuilder;
    }

    /**
     * The hash is computed on the first call and reused, so later calls ignore the context passed
     * in.
     */
    private static String getDeviceId(Context context) {
        if (s_deviceId == null) {
            s_deviceId = md5Hex(Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID)).toUpperCase();
        }
        return s_deviceId;
    }

    public static boolean isInterstitialLoaded() {
        return interstitial != null && interstitial.isLoaded();
    }

    private static String md5Hex(final String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads each byte to two hex digits: 0x0A gives "a", which becomes "0a". The 16 MD5
                // bytes therefore yield 32 characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
