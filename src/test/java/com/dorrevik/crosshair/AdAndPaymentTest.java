/*
 * Robolectric tests of the ad screen YPGameProActivity, the pay screen YPPayActivity and
 * BillingManager. Screen cases build the activity with full setup and read the result code it
 * finishes with. Billing cases add products and purchases to the manager's billingClient, drive
 * the manager, and read what arrives on callback 103, which listenOnPayCallback collects in
 * payResults.
 */
package com.dorrevik.crosshair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.crosshair.Strings;
import app.crosshair.ads.AdsManager;
import app.crosshair.events.Callback;
import app.crosshair.events.StatsReporter;
import billing.BillingManager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.unity3d.ads.UnityAds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdAndPaymentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests rely on this being the manager MainApp set up, since they call the purchase
     * listener MainApp gave it.
     */
    private final BillingManager billing = BillingManager.getInstance(MainApp.getInstance());
    private final List<Object> payResults = new ArrayList<>();

    @After
    public void tearDown() {
        AppState.reset();
    }

    /**
     * Without the boolean extra the screen finishes with 4 and starts MainActivity.
     */
    private YPGameProActivity showAdFor(boolean withExtra) {
        Intent intent = new Intent(app, YPGameProActivity.class);
        if (withExtra) {
            intent.putExtra(Strings.decrypt(""), true);
        }
        return Robolectric.buildActivity(YPGameProActivity.class, intent).setup().get();
    }

    /**
     * Keeps the first argument of each report on 103, the id MainApp reports purchases on, in
     * arrival order.
     */
    private void listenOnPayCallback() {
        StatsReporter.register(103, new Callback() {
            @Override
            public void onResult(Object... args) {
                payResults.add(args[0]);
            }
        });
    }

    /**
     * The disconnect callback is invoked by hand after disconnecting. The tests expect it to
     * connect again and handle whatever the store holds at that moment.
     */
    private void reconnect() {
        billing.disconnect();
        billing.onBillingServiceDisconnected();
    }

    @Test
    public void premiumAnswersFive() {
        // The flag is set before the screen is built because its result is read right after setup.
        BillingManager.setPremium(app, true);
        assertEquals(5, shadowOf(showAdFor(true)).getResultCode());
    }

    @Test
    public void missingExtraAnswersFourAndOpensTheMainScreen() {
        YPGameProActivity activity = showAdFor(false);
        assertEquals(4, shadowOf(activity).getResultCode());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(AdsManager.getInstance().activity);
    }

    @Test
    public void completedAdAnswersOne() {
        YPGameProActivity activity = showAdFor(true);
        // Ads are available after reset, so the ad completes within setup and the result is there
        // at once.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adErrorOrUnfinishedAdAnswersTwo() {
        // With ads unavailable nothing ends the screen during setup, so the manual error and
        // finish calls decide its result.
        UnityAds.adsAvailable = false;
        YPGameProActivity failed = showAdFor(true);
        AdsManager.getInstance().onUnityAdsError(UnityAds.UnityAdsError.INTERNAL_ERROR, "");
        assertEquals(2, shadowOf(failed).getResultCode());

        YPGameProActivity skipped = showAdFor(true);
        AdsManager.getInstance().onUnityAdsFinish(AdsManager.getInstance().placementId, UnityAds.FinishState.SKIPPED);
        assertEquals(2, shadowOf(skipped).getResultCode());
    }

    @Test
    public void nothingShownWithinTenSecondsAnswersThree() {
        UnityAds.adsAvailable = false;
        YPGameProActivity activity = showAdFor(true);
        // The timeout runs on Robolectric's main-looper clock: after 9 s the screen is still open,
        // and the tenth second finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, shadowOf(activity).getResultCode());
    }

    @Test
    public void subscriptionWithoutProductAnswersSeven() throws InterruptedException {
        Intent intent = new Intent(app, YPPayActivity.class).putExtra(Strings.decrypt(""), true);
        YPPayActivity activity = Robolectric.buildActivity(YPPayActivity.class, intent).setup().get();
        // the manager waits up to 5 s (of the clock that Robolectric keeps) for products off the main thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The answer comes from another thread, so the test waits in real time, up to 15 s in 100
        // ms steps. It idles the main looper each round so posted work can finish the screen.
        long deadline = System.currentTimeMillis() + 15000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, shadowOf(activity).getResultCode());
    }

    @Test
    public void purchaseReportedToTheAppMakesItPremium() {
        listenOnPayCallback();
        // Calling MainApp's listener directly leaves the store out, so only MainApp's handling is
        // tested.
        billing.purchaseListener.onPurchased(new Purchase(BillingManager.ProductIds.SUBS_SKU, "token"));
        assertTrue(BillingManager.isPremium(app));
        assertEquals(Collections.singletonList(5), payResults);
    }

    @Test
    public void heldPurchasesAreConsumedOrAcknowledgedOnReconnect() {
        listenOnPayCallback();
        Purchase consumable = new Purchase(BillingManager.ProductIds.consumableSkus.get(0), "consumable");
        Purchase monthly = new Purchase("monthly", "kept");
        billing.billingClient.addPurchase(consumable);
        billing.billingClient.addPurchase(monthly);

        // Reconnecting consumes the held consumable, removing it from the store, and acknowledges
        // the other purchase. Each reports 5 on 103, and the query afterwards holds only the
        // monthly one.
        reconnect();
        assertEquals(Arrays.asList(5, 5), payResults);
        assertTrue(monthly.isAcknowledged());
        assertEquals(Collections.singletonList(monthly), billing.billingClient.queryPurchases(Strings.decode("")).getPurchasesList());
    }

    @Test
    public void premiumRefreshKeepsTheFlag() {
        billing.billingClient.addPurchase(new Purchase(BillingManager.ProductIds.PREMIUM_SKU, "premium"));
        // The premium product among the held purchases makes the refresh return true and set the
        // flag; setPremium(false) then clears it again.
        assertTrue(billing.refreshPremiumState());
        assertTrue(BillingManager.isPremium(app));
        BillingManager.setPremium(app, false);
        assertFalse(BillingManager.isPremium(app));
    }

    @Test
    public void inAppPurchaseLaunchesOnAHeldProduct() {
        billing.billingClient.addProduct(new SkuDetails(BillingManager.ProductIds.PREMIUM_SKU, Strings.decode("")));
        reconnect();
        // Registered only after reconnect, so reports made while reconnecting don't count and only
        // the purchase attempt's answer, 7, is kept.
        listenOnPayCallback();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        billing.waitForSkuThenBuyInApp(activity);
        // the store launches the flow and nobody pays
        assertEquals(Collections.singletonList(7), payResults);
    }
}
