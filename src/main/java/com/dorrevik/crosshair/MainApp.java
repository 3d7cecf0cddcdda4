/*
 * Application that stores itself in a static for getInstance and getContext, then starts ads and
 * billing when the process starts. Billing results arrive through a listener: a purchase sets the
 * premium flag and reports 5 on callback 103, and a premium check stores whatever it finds.
 */
package com.dorrevik.crosshair;

import android.app.Application;
import android.content.Context;

import app.crosshair.ads.AdsManager;
import app.crosshair.events.StatsReporter;
import billing.BillingManager;

import com.android.billingclient.api.Purchase;

public class MainApp extends Application {
    private static MainApp instance;

    public static MainApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since both static getters return null until this runs.
        instance = this;
        AdsManager.getInstance().initialize(this);
        BillingManager billingManager = BillingManager.getInstance(this);
        billingManager.setPurchaseListener(new BillingManager.PurchaseListener() {
            @Override
            public void onPurchased(Purchase purchase) {
                BillingManager.setPremium(MainApp.this, true);
                // YPPayActivity waits on callback 103; 5 is the premium result
                StatsReporter.report(null, 103, 5);
            }

            @Override
            public void onPremiumChecked(boolean premium) {
                BillingManager.setPremium(MainApp.this, premium);
            }
        });
        billingManager.start();
    }
}
