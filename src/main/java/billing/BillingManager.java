/*
 * Wraps a Google Play BillingClient for one application. start() builds the client and connects,
 * and when setup succeeds it checks premium ownership, loads product details for the in-app and
 * subscription lists, and processes existing purchases. Purchases from the store, whether pushed
 * through onPurchasesUpdated or pulled by queryPurchases, go through handlePurchases. It notifies
 * the registered PurchaseListener for each purchased item, then consumes or acknowledges it.
 * Product details load asynchronously into two lists and open skuReady, which the
 * waitForSkuThenBuy methods wait on from a background thread before launching the purchase flow on
 * the UI thread. Static helpers keep a premium flag in default SharedPreferences without needing
 * the client.
 */
package billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.ConditionVariable;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.crosshair.Strings;
import app.crosshair.events.StatsReporter;
import app.crosshair.logging.Logger;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    public static final String TAG = Strings.decode("");
    public static final String PREMIUM_PREF_KEY = Strings.decode("");
    /**
     * Null until start() runs initBillingClient, so every instance method that touches the client
     * throws NullPointerException if called before start().
     */
    public BillingClient billingClient;
    public Application application;
    /**
     * Appended to by querySkuDetails callbacks on each successful non-empty response and not
     * cleared here; the launch methods only ever use element 0.
     */
    public List<SkuDetails> inAppSkuDetails = new ArrayList<>();
    public List<SkuDetails> subsSkuDetails = new ArrayList<>();
    /**
     * Opened after the first non-empty successful details response of either type, and left open,
     * so later waits on it return at once.
     */
    public ConditionVariable skuReady = new ConditionVariable();
    /**
     * Holds at most one listener, replaced by setPurchaseListener; while it is null, purchase and
     * premium callbacks are skipped.
     */
    public PurchaseListener purchaseListener = null;

    /**
     * inAppSkus and subsSkus are the lists sent to querySkuDetails after setup, and consumableSkus
     * decides in handlePurchases whether a purchase is consumed or acknowledged.
     */
    public static class ProductIds {
        public static final String PREMIUM_SKU = Strings.decode("");
        public static final String SUBS_SKU = Strings.decode("");

        public static final List inAppSkus = Arrays.asList(new String[]{Strings.decode("")});
        public static final List subsSkus = Arrays.asList(new String[]{Strings.decode("")});
        public static final List<String> consumableSkus = Arrays.asList(new String[]{Strings.decode("")});
    }

    /**
     * Lazily creates one shared instance with a double null check, so the lock is taken only while
     * instance is still null; the Application passed on the first call is kept and later arguments
     * are ignored.
     */
    public static BillingManager getInstance(Application a) {
        if (instance == null) {
            synchronized (BillingManager.class) {

                if (instance == null)  {
                    instance = new BillingManager(a);
                }
            }
        }
        return instance;
    }

    public static BillingManager instance = null;
    public BillingManager(Application a) {
        application = a;
    }

    /**
     * Returns true only when the client is ready, type matches one of the two recognised types,
     * the query answers OK and some returned purchase has exactly this SKU; an unknown type,
     * unsupported subscriptions or a failed query all give false.
     */
    public boolean isPurchased(String sku, String type) {
        Purchase.PurchasesResult purchasesResult = null;
        if (billingClient.isReady()) {
            if (type.equals(Strings.decode(""))) {
                purchasesResult = billingClient.queryPurchases(Strings.decode(""));
            } else if (type.equals(Strings.decode(""))) {
                // Subscriptions are queried only if the feature check passes; if the check sees a
                // disconnected service, it also starts a reconnect.
                if (isSubscriptionSupported()) {
                    purchasesResult = billingClient.queryPurchases(Strings.decode(""));
                }
            }
            if (purchasesResult != null) {
                if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<Purchase> purchases = purchasesResult.getPurchasesList();
                    for (Purchase p: purchases) {
                        if (p.getSku().equals(sku)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * onPurchased is called once per purchased item inside handlePurchases, and onPremiumChecked
     * is called by refreshPremiumState with the live query result.
     */
    public interface PurchaseListener {
        void onPurchased(Purchase purchase);
        void onPremiumChecked(boolean premium);
    }

    /**
     * Uses the first loaded details entry. With none loaded, it starts a reconnect if the client
     * is not ready; a successful reconnect reruns the details queries in onBillingSetupFinished.
     * The toast then tells the user to retry.
     */
    private void launchInAppPurchase(Activity a) {
        if (!inAppSkuDetails.isEmpty()) {
            launchBillingFlow(a, inAppSkuDetails.get(0));
        } else {
            ensureConnected();
            Toast.makeText(a, Strings.decode(""), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Mirrors launchInAppPurchase for the subscription list, and also reports the failure through
     * StatsReporter when no details are loaded.
     */
    private void launchSubsPurchase(Activity a) {
        if (!subsSkuDetails.isEmpty()) {
            launchBillingFlow(a, subsSkuDetails.get(0));
        } else {
            ensureConnected();
            Toast.makeText(a, Strings.decode(""), Toast.LENGTH_LONG).show();
            StatsReporter.report(null, 103, 7);
        }
    }

    /**
     * Reads only the stored flag, false if it was never written; it does not query the billing
     * client.
     */
    public static boolean isPremium(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        boolean prem = pref.getBoolean(PREMIUM_PREF_KEY, false);
        Logger.debug(TAG, Strings.decode("") + prem);
        return prem;
    }

    public static void setPremium(Context c, boolean premium) {
        Logger.debug(TAG, Strings.decode("") + premium);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        // commit() writes the preference synchronously on the calling thread before returning.
        pref.edit().putBoolean(PREMIUM_PREF_KEY, premium).commit();
    }

    /**
     * Queries ownership live through isPurchased and passes the result to the listener; it does
     * not write the stored premium flag.
     */
    public boolean refreshPremiumState() {
        boolean premiumState = isPurchased(Strings.decode(""), Strings.decode(""));
        if (purchaseListener != null) {
            purchaseListener.onPremiumChecked(premiumState);
        }
        return premiumState;
    }

    private void initBillingClient() {
        // Registering this object as listener routes store purchase results to onPurchasesUpdated;
        // the connection started by ensureConnected reports back through onBillingSetupFinished.
        billingClient = BillingClient.newBuilder(application.getApplicationContext())
                .enablePendingPurchases()
                .setListener(this)
                .build();

        ensureConnected();
    }

    // Returns true when a new connection attempt was started.
    private boolean ensureConnected() {
        Logger.debug(TAG, Strings.decode(""));
        // startConnection is asynchronous, so a true return only means an attempt began; readiness
        // arrives later in onBillingSetupFinished.
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
            return true;
        }
        return false;
    }

    public void disconnect() {
        billingClient.endConnection();
        Logger.debug(TAG, Strings.decode(""));
    }

    /**
     * Synchronously reads the client's cached purchases of the first type and, when subscriptions
     * are supported, adds the subscription purchases, merging both into one set before handling.
     */
    private void queryPurchases() {
        Logger.debug(TAG, Strings.decode(""));
        Purchase.PurchasesResult purchasesResult = billingClient
                .queryPurchases(Strings.decode(""));
        Set<Purchase> purchases = new HashSet<>();
        purchases.addAll(purchasesResult.getPurchasesList());
        if (isSubscriptionSupported()) {
            Purchase.PurchasesResult subsPurchasesResult =
                    billingClient.queryPurchases(Strings.decode(""));
            purchases.addAll(subsPurchasesResult.getPurchasesList());
        }
        handlePurchases(purchases);
    }

    /**
     * Works in two passes. The first keeps only purchases in PURCHASED state and notifies the
     * listener for each one. The second sorts those into consume or acknowledge lists by SKU. For
     * example, a purchase whose SKU is in consumableSkus is consumed, and any other SKU is
     * acknowledged.
     */
    private void handlePurchases(Set<Purchase> purchases) {
        Logger.debug(TAG, Strings.decode(""));
        Set<Purchase> validPurchases = new HashSet<>(purchases.size());
        for (Purchase purchase : purchases) {
            // Pending purchases are neither reported nor consumed nor acknowledged here; they are
            // picked up by a later queryPurchases or purchase update once their state becomes
            // PURCHASED.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                validPurchases.add(purchase);
                if (purchaseListener != null) {
                    purchaseListener.onPurchased(purchase);
                }
            }
        }

        List<Purchase> unconsumedPurchases = new ArrayList<>();
        List<Purchase> unacknowledgedPurchases = new ArrayList<>();

        // Consumable SKUs get consumed, everything else gets acknowledged.
        for (Purchase purchase : validPurchases) {
            boolean isConsumable = false;
            for (String sku : ProductIds.consumableSkus) {
                if (purchase.getSku().equals(sku)) {
                    isConsumable = true;
                    break;
                }
            }
            if (isConsumable) {
                unconsumedPurchases.add(purchase);
            } else {
                unacknowledgedPurchases.add(purchase);
            }
        }

        // Both calls only start asynchronous requests, so the purchases are not yet consumed or
        // acknowledged when this method returns.
        consumePurchases(unconsumedPurchases);
        acknowledgePurchases(unacknowledgedPurchases);
    }

    private void consumePurchases(List<Purchase> purchases) {
        Logger.debug(TAG, Strings.decode(""));
        for (Purchase purchase : purchases) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            // A failed consume is only logged; the purchase stays unconsumed and reappears in the
            // next queryPurchases, which tries again.
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Logger.error(Strings.decode(""), billingResult.getDebugMessage());
                    }
                }
            });

        }
    }

    private void acknowledgePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // One asynchronous acknowledgement request is sent per purchase token.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            int responseCode = billingResult.getResponseCode();
                        }
                    });
        }
    }

    /**
     * Only OK counts as supported, and every other code returns false. SERVICE_DISCONNECTED
     * additionally starts a reconnect, so a later check can succeed.
     */
    private boolean isSubscriptionSupported() {
        BillingResult billingResult =
                billingClient.isFeatureSupported(Strings.decode(""));
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                return true;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                ensureConnected();
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                break;
        }
        return false;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                Logger.debug(TAG, Strings.decode(""));
                refreshPremiumState();
                querySkuDetails(Strings.decode(""), ProductIds.inAppSkus);
                querySkuDetails(Strings.decode(""), ProductIds.subsSkus);
                queryPurchases();
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                Logger.debug(TAG, billingResult.getDebugMessage());
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.USER_CANCELED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                Logger.debug(TAG, billingResult.getDebugMessage());
                break;
            default:
                Logger.debug(TAG, billingResult.getDebugMessage());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Logger.warn(TAG, Strings.decode(""));
        ensureConnected();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Set<Purchase> purchases = new HashSet<>(list);
            handlePurchases(purchases);
        } else if (billingResult.getResponseCode() ==
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryPurchases();
        } else if (billingResult.getResponseCode() ==
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            ensureConnected();
            StatsReporter.report(null, 103, 7);
        } else {
            StatsReporter.report(null, 103, 7);
        }
    }

    /**
     * type is captured by the callback to choose the target list; types matching neither list
     * store nothing. Non-OK responses are dropped, and an OK response with no details only logs a
     * warning and leaves skuReady closed.
     */
    private void querySkuDetails(final String type, List skuList) {
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(type)
                .build();

        Logger.debug(TAG, Strings.decode("") + type);
        billingClient.querySkuDetailsAsync(skuDetailsParams,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                for (SkuDetails skuDetails: skuDetailsList) {
                                    if (type.equals(Strings.decode(""))) {
                                        inAppSkuDetails.add(skuDetails);
                                    } else if (type.equals(Strings.decode(""))) {
                                        subsSkuDetails.add(skuDetails);
                                    }
                                }
                                // Opened once the whole batch is stored. Because both types share
                                // this condition, a waiter for either kind wakes after the first
                                // batch of either kind, and the launch method then rechecks its
                                // own list and shows the retry toast if it is still empty.
                                skuReady.open();
                            } else {
                                Logger.warn(Strings.decode(""), billingResult.getDebugMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Only the launch result is checked here; the actual purchase outcome arrives later through
     * onPurchasesUpdated. A non-OK launch is reported, and the user sees a specific toast for an
     * already-owned item or a general one otherwise. Any Throwable is printed and swallowed.
     */
    public void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        try {
            BillingFlowParams flowParams =
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            BillingResult responseCode =
                    billingClient.launchBillingFlow(activity, flowParams);
            if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                StatsReporter.report(null, 103, 7);
                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    Toast.makeText(activity, Strings.decode(""), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, Strings.decode(""), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * If details are already loaded, the purchase launches immediately. Otherwise a non-cancelable
     * dialog covers the screen while a background thread waits, so the UI thread is never blocked.
     * After the wait, the dialog is dismissed and launchInAppPurchase runs on the UI thread,
     * either launching the flow or showing the retry toast.
     */
    public void waitForSkuThenBuyInApp(final Activity a) {
        if (!inAppSkuDetails.isEmpty()) {
            launchInAppPurchase(a);
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(a)
                .setMessage(Strings.decode(""))
                .setCancelable(false)
                .create();
        dialog.show();
        // Only a weak reference crosses into the thread, so the waiting thread does not keep the
        // activity alive; a finishing or destroyed activity is skipped.
        final WeakReference<Activity> activityRef = new WeakReference<>(a);
        // Wait up to 5 seconds for the SKU details off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Returns as soon as skuReady opens or after 5000 ms, whichever comes first; the
                // code does not tell these two cases apart.
                skuReady.block(5000);
                final Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            launchInAppPurchase(activity);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Same wait-then-launch sequence as waitForSkuThenBuyInApp, but it checks the subscription
     * list and ends in launchSubsPurchase.
     */
    public void waitForSkuThenBuySubs(final Activity a) {
        if (!subsSkuDetails.isEmpty()) {
            launchSubsPurchase(a);
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(a)
                .setMessage(Strings.decode(""))
                .setCancelable(false)
                .create();
        dialog.show();
        final WeakReference<Activity> activityRef = new WeakReference<>(a);
        // Wait up to 5 seconds for the SKU details off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                skuReady.block(5000);
                final Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            launchSubsPurchase(activity);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Replaces any earlier listener; pass null to stop the callbacks.
     */
    public void setPurchaseListener(PurchaseListener listener) {
        purchaseListener = listener;
    }

    /**
     * Must be called before any instance method that uses the client. It builds the client and
     * starts the first connection, whose setup callback triggers the initial queries.
     */
    public void start() {
        Logger.debug(TAG, Strings.decode(""));
        initBillingClient();
    }
}
