package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing 3.x client (the served versions lack Purchase.getSku()), a store
 * that answers unpaid: it connects, holds no products and no purchases until a test's own call
 * adds them, answers queries with what it holds, and a billing flow ends without a purchase.
 */
public final class BillingClient {
    private final PurchasesUpdatedListener listener;
    private final List<SkuDetails> products = new ArrayList<>();
    private final List<Purchase> purchases = new ArrayList<>();
    private boolean ready;

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, and build() checks neither the listener nor
     * enablePendingPurchases, both of which the library's builder requires and throws without.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** A test's own call: a product that the store sells. */
    public void addProduct(SkuDetails product) {
        products.add(product);
    }

    /** A test's own call: a purchase that the store holds. */
    public void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup finishes at once on the caller's thread, where the library reports it asynchronously.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(answer());
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(answer(), whileReady(new ArrayList<>(purchases)));
    }

    public BillingResult isFeatureSupported(String feature) {
        return answer();
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : whileReady(products)) {
            if (product.type.equals(params.type) && params.skusList.contains(product.sku)) {
                found.add(product);
            }
        }
        responseListener.onSkuDetailsResponse(answer(), found);
    }

    /**
     * Unlike the library, no purchase screen opens: a held product always ends in a USER_CANCELED
     * update, reported before this returns.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready || !products.contains(params.skuDetails)) {
            return new BillingResult(ready ? BillingResponseCode.ITEM_UNAVAILABLE : BillingResponseCode.SERVICE_DISCONNECTED);
        }
        // nobody pays this store: the flow ends without a purchase
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        return answer();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = held(params.purchaseToken);
        purchases.remove(purchase);
        responseListener.onConsumeResponse(owned(purchase), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = held(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        responseListener.onAcknowledgePurchaseResponse(owned(purchase));
    }

    private BillingResult answer() {
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private <T> List<T> whileReady(List<T> held) {
        return ready ? held : new ArrayList<T>();
    }

    private BillingResult owned(Purchase purchase) {
        return purchase != null ? answer() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED);
    }

    private Purchase held(String purchaseToken) {
        for (Purchase purchase : whileReady(purchases)) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
