// Stand-in for Amazon Mobile Ads' AdLayout: a banner that loads a plain placeholder (no network)
// on the main looper and reports it through its AdListener; without an app key the load fails.
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdLayout extends FrameLayout implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSize adSize;
    private AdListener listener;
    private boolean destroyed;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        if (destroyed)
            return false;
        handler.post(() -> {
            if (listener == null)
                return;
            if (AdRegistration.getAppKey() == null) {
                listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.REQUEST_ERROR));
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            int width = adSize.getWidth() == 0 ? LayoutParams.MATCH_PARENT : Math.round(adSize.getWidth() * density);
            // SIZE_AUTO gets a fixed 50 dp height here, where the real SDK picks a size that fits
            // the screen.
            int height = Math.round((adSize.getHeight() == 0 ? 50 : adSize.getHeight()) * density);
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Test Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(Color.LTGRAY);
            removeAllViews();
            addView(placeholder, new LayoutParams(width, height, Gravity.CENTER));
            listener.onAdLoaded(this, new AdProperties());
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
