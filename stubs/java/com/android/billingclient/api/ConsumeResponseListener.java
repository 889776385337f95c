// Stand-in for Google Play Billing's consume listener (not served here / cloud out of reach).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
