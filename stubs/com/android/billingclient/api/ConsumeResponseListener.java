package com.android.billingclient.api;

/** Stand-in for the Play Billing 3.x listener of the same name (see BillingClient). */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
