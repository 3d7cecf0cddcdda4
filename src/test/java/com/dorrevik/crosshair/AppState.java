/*
 * Static state lives across the tests of one sandbox, so each test's @After calls reset to restore
 * the start values. These are the crosshair size and flags, the classic options, the cleared
 * BillingManager instance, ad availability, and callbacks 100, 102 and 103.
 */
package com.dorrevik.crosshair;

import app.crosshair.CrosshairState;
import app.crosshair.ads.AdsManager;
import app.crosshair.events.StatsReporter;
import billing.BillingManager;

import com.unity3d.ads.UnityAds;

/** Puts back the static state that the app keeps between tests of one sandbox. */
final class AppState {
    private AppState() {
    }

    static void reset() {
        CrosshairState.size = 500;
        CrosshairState.showHint = true;
        CrosshairState.selectionMade = false;
        ClassicActivity.options.style = 0;
        ClassicActivity.options.mode = 0;
        BillingManager.instance = null;
        AdsManager.getInstance().activity = null;
        UnityAds.adsAvailable = true;
        StatsReporter.unregister(100);
        StatsReporter.unregister(102);
        StatsReporter.unregister(103);
    }
}
