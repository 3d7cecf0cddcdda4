package com.android.billingclient.api;

/** Stand-in for the Play Billing 3.x listener of the same name (see BillingClient). */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, java.util.List<SkuDetails> skuDetailsList);
}
