package com.android.billingclient.api;

/** Stand-in for the Play Billing 3.x result (see BillingClient). */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Made-up text here, unlike Play Billing's service message.
     */
    public String getDebugMessage() {
        return "response code " + responseCode;
    }
}
