package com.android.billingclient.api;

/** Stand-in for a Play Billing 3.x product (see BillingClient); only a test's own call makes one. */
public final class SkuDetails {
    final String sku;
    final String type;

    public SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }
}
