package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Wraps one InterstitialAd. Each method installs its own listener, replacing the previous one, so
 * only the last call's callbacks fire.
 */
public class InterstitialController {
    private Context context;
    private InterstitialAd interstitialAd;
    private boolean showing;

    public InterstitialController(Context context, String adUnitId) {
        this.context = context;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
    }

    public boolean isLoaded() {
        return interstitialAd.isLoaded();
    }

    public boolean isShowing() {
        // Set and cleared only by the listener that tryShow installs.
        return showing;
    }

    public void show() {
        interstitialAd.show();
    }

    public void load() {
        loadThen(null);
    }

    /**
     * The action runs from both the onAdLoaded and onAdFailedToLoad handlers, so a caller continues whether or not the
     * load succeeds.
     */
    public void loadThen(final Runnable action) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (action != null)
                    action.run();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (action != null)
                    action.run();
            }
        });

        interstitialAd.loadAd(AdManager.getAdRequest(context));
    }

    public void showOrLoad(Runnable action) {
        // Uses the same check as isLoaded(). When it passes, the ad is shown and the action runs
        // once it closes.
        if (interstitialAd.isLoaded()) {
            tryShow(action, false);
        } else {
            loadThen(action);
        }
    }

    /**
     * Returns true only when show() was called on a loaded ad. The action then runs later from the
     * onAdClosed or onAdFailedToLoad handler, and exactly one of them runs it.
     */
    public boolean tryShow(final Runnable action, boolean loadFirst) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    showing = true;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    showing = false;
                    interstitialAd.setAdListener(null);
                    // Starts loading the next ad once this one is done.
                    load();
                    if (action != null)
                        action.run();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    showing = false;
                    interstitialAd.setAdListener(null);
                    if (action != null)
                        action.run();
                }
            });

            interstitialAd.show();
            return true;
        } else {
            // Without loadFirst the action runs now and a load is started in the background unless
            // isLoading() reports true.
            if (!loadFirst) {
                if (!interstitialAd.isLoading()) {
                    load();
                }
                if (action != null)
                    action.run();
                return false;
            }
            else {
                if (!interstitialAd.isLoading()) {
                    // The retry passes false, so it tries to show at most once more and never
                    // loads again in a loop. The action runs from the retry, not now.
                    loadThen(new Runnable() {
                        @Override
                        public void run() {
                            tryShow(action, false);
                        }
                    });
                    return false;
                } else {
                    if (action != null)
                        action.run();
                    return false;
                }
            }
        }
    }
}
