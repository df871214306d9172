// Stand-in for Play Billing's BillingClient: connects at once and answers unpaid (nothing owned,
// a purchase flow ends without a purchase). Only ownForTests, called by a test, makes an item owned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    /**
     * Shared by every client in the process and never cleared, so an item owned in one test stays
     * owned for later ones; the real client asks Google Play.
     */
    private static final Set<String> owned = new LinkedHashSet<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the store now counts sku as bought by this user. Main code never calls it. */
    public static void ownForTests(String sku) {
        owned.add(sku);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /** The flow ends without a purchase, unless a test made the sku owned. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready)
            return BillingResponse.SERVICE_DISCONNECTED;
        final String sku = params.getSku();
        // No purchase screen appears and the result is posted straight back, where the real client
        // opens the Google Play purchase screen.
        mainHandler.post(() -> {
            if (owned.contains(sku))
                listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(new Purchase(sku)));
            else
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        });
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready)
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        List<Purchase> list = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            for (String sku : owned)
                list.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, list);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null)
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }
}
