/*
 * Drives Play Billing through a BillingClient for single in-app operations. The static init must
 * supply a context before startConnection; without it, startConnection throws. startPurchase and
 * queryPurchases each create a fresh manager, connect, run one operation once setup reports OK,
 * and report one result code before disconnecting. Purchase results arrive through
 * billingListener, whether they come from BillingClient itself or from queryInventory. That
 * listener refreshes the items cache before onFinished fires, so callers can use findItem or
 * hasItem inside their result callback.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchaseManager {
    private static final String TAG = "PurchaseManager";
    private static Context appContext;
    /**
     * Static, so every hook here receives events from all managers, after the instance listener.
     */
    private static ArrayList<PurchaseCallback> listeners = new ArrayList<>();
    private BillingClient billingClient;
    private boolean connected;
    private ArrayList<PurchaseItem> items;

    private PurchaseCallback listener;
    /**
     * Registered with the BillingClient in startConnection and also called directly by
     * deliverPurchases. Both paths therefore cache items before notifying.
     */
    private PurchasesUpdatedListener billingListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int result, List<Purchase> purchases) {
            cacheItems(result, purchases);
            notifyFinished(result);
        }
    };

    public PurchaseManager(PurchaseCallback listener) {
        this.listener = listener;
        items = new ArrayList<>();
    }

    static String getTag() {
        return TAG;
    }

    /**
     * When not connected, the action is handed to connect and runs only if setup returns OK; on a
     * setup failure it never runs, and onSetupFailed is reported instead.
     */
    private void runWhenConnected(Runnable action) {
        if (connected)
            action.run();
        else
            connect(action);
    }

    public static void init(Context context) {
        appContext = context;
    }

    private void notifyReady() {
        if (listener != null)
            listener.onReady(this);
        for (PurchaseCallback hook : listeners)
            hook.onReady(this);
    }

    private void notifyFailed(int code) {
        if (listener != null)
            listener.onSetupFailed(this, code);
        for (PurchaseCallback hook : listeners)
            hook.onSetupFailed(this, code);
    }

    private void notifyDisconnected() {
        if (listener != null)
            listener.onDisconnected(this);
        for (PurchaseCallback hook : listeners)
            hook.onDisconnected(this);
    }

    private void notifyFinished(int result) {
        if (listener != null)
            listener.onFinished(this, result);
        for (PurchaseCallback hook : listeners)
            hook.onFinished(this, result);
    }

    /**
     * A null billingClient means disconnect already ran, so no results are delivered after that.
     */
    private void deliverPurchases(int code, List<Purchase> purchases) {
        if (billingClient == null)
            return;
        billingListener.onPurchasesUpdated(code, purchases);
    }


    public static void startPurchase(final Activity activity, final String sku, final PurchaseListener listener) {
        // Saves only the FLAG_NOT_TOUCHABLE bit, then sets it to block touches on the activity
        // during the billing flow.
        int oldStatus = activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        new PurchaseManager(new PurchaseCallback() {
            @Override
            protected void onReady(PurchaseManager mgr) {
                mgr.launchBillingFlow(activity, sku);
            }

            @Override
            protected void onSetupFailed(PurchaseManager mgr, int result) {
                if (listener != null)
                    listener.onResult(mgr, result);
                // setFlags with the FLAG_NOT_TOUCHABLE mask restores just that bit: an oldStatus
                // of 0 clears it, and an oldStatus equal to the flag keeps it set.
                activity.getWindow().setFlags(oldStatus, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            protected void onFinished(PurchaseManager mgr, int result) {
                if (listener != null)
                    listener.onResult(mgr, result);
                mgr.disconnect();
                activity.getWindow().setFlags(oldStatus, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }).startConnection();
    }

    public static void queryPurchases(final PurchaseListener listener) {
        new PurchaseManager(new PurchaseCallback() {
            @Override
            protected void onReady(PurchaseManager mgr) {
                // The result reaches onFinished below through deliverPurchases and
                // billingListener. onResult runs before disconnect, so the listener can read the
                // cached items from mgr.
                mgr.queryInventory();
            }

            @Override
            protected void onSetupFailed(PurchaseManager mgr, int result) {
                if (listener != null)
                    listener.onResult(mgr, result);
            }

            @Override
            protected void onFinished(PurchaseManager mgr, int result) {
                if (listener != null)
                    listener.onResult(mgr, result);
                mgr.disconnect();
            }
        }).startConnection();
    }

    private void connect(final Runnable runnable) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int result) {
                // connected is set before the runnable runs, and the runnable runs before
                // notifyReady. A launch requested in onReady therefore runs directly rather than
                // reconnecting.
                if (result == BillingClient.BillingResponse.OK) {
                    connected = true;
                    if (runnable != null)
                        runnable.run();
                    notifyReady();
                } else {
                    notifyFailed(result);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing connected makes the next runWhenConnected start a new connection on the
                // same client.
                connected = false;
                notifyDisconnected();
            }
        });

    }

    private void cacheItems(int result, List<Purchase> purchases) {
        // Cleared first, so a non-OK result leaves the cache empty and hasItem returns false for
        // every SKU.
        items.clear();
        if (result == BillingClient.BillingResponse.OK) {
            for (Purchase purchase : purchases)
                items.add(new PurchaseItem(purchase));
        }
    }

    /**
     * Nulling billingClient makes deliverPurchases drop later results, and makes the launch and
     * query runnables report ERROR.
     */
    public void disconnect() {
        connected = false;
        if (billingClient != null) {
            if (billingClient.isReady())
                billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Linear scan that returns the first match; returns null when the SKU is absent or nothing is
     * cached yet.
     */
    public PurchaseItem findItem(String sku) {
        for (PurchaseItem item : items) {
            if (item.getSku().equals(sku))
                return item;
        }
        return null;
    }

    public boolean hasItem(String sku) {
        return findItem(sku) != null;
    }

    public void startConnection() {
        if (appContext == null)
            throw new IllegalStateException("ITStore not initialized. Please call ITStore.init()");
        // A new client is built on every call, wired to billingListener so purchase updates
        // refresh items.
        BillingClient.Builder builder = BillingClient.newBuilder(appContext);

        builder.setListener(billingListener);
        billingClient = builder.build();
        connect(null);
    }

    public void launchBillingFlow(final Activity activity, final String sku) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Launching in-app purchase flow");
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSku(sku);
                builder.setType(BillingClient.SkuType.INAPP);
                BillingFlowParams params = builder.build();

                int responseCode;
                if (billingClient != null)
                    responseCode = billingClient.launchBillingFlow(activity, params);
                else
                    responseCode = BillingClient.BillingResponse.ERROR;
                // Only a failed launch is reported here. After an OK launch, the outcome arrives
                // later through billingListener.
                if (responseCode != BillingClient.BillingResponse.OK)
                    notifyFinished(responseCode);
            }
        });
    }


    public void queryInventory() {
        // BillingResponse.OK, List<Purchase>
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                if (billingClient != null) {
                    // Reads the in-app purchases the client already has and feeds them through the
                    // same path as live purchase updates.
                    Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    deliverPurchases(result.getResponseCode(), result.getPurchasesList());
                } else {
                    deliverPurchases(BillingClient.BillingResponse.ERROR, Collections.<Purchase>emptyList());
                }
            }
        });
    }

    /**
     * Every hook defaults to a no-op, so subclasses override only the events they need.
     */
    public static class PurchaseCallback {
        protected void onReady(PurchaseManager mgr) {}
        protected void onSetupFailed(PurchaseManager mgr, int error) {}
        protected void onDisconnected(PurchaseManager mgr) {}
        protected void onFinished(PurchaseManager mgr, int result) {}
    }

    public interface PurchaseListener {
        /**
         * error carries the raw billing response code, which is also used for success
         * (BillingResponse.OK).
         */
        void onResult(PurchaseManager mgr, int error);
    }
}
