// Stand-in for Play Billing's BillingClientStateListener (connection events of the stand-in client).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
