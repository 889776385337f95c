// Stand-in for Google Play Billing's connection listener (not served here / cloud out of reach).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
