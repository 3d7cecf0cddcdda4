package com.dorrevik.crosshair;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import app.crosshair.Strings;
import billing.BillingManager;
import app.crosshair.events.Callback;
import app.crosshair.events.StatsReporter;

import java.lang.ref.WeakReference;

/**
 * When started with the boolean extra set, waits for a result on callback 103,
 * finishes with that result, and starts the billing flow.
 */
public class YPPayActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(Strings.decrypt(""), false)) {
            final WeakReference<Activity> activityRef = new WeakReference<>(this);
            StatsReporter.register(103, new Callback() {
                @Override
                public void onResult(Object... args) {
                    int result = (int) args[0];
                    Activity act = activityRef.get();
                    if (act != null && !act.isFinishing() && !act.isDestroyed()) {
                        Log.e(Strings.decrypt(""), Strings.decrypt("") + result);
                        StatsReporter.unregister(103);
                        act.setResult(result);
                        act.finish();
                    }
                }
            });
            BillingManager.getInstance(MainApp.getInstance()).waitForSkuThenBuySubs(this);
        }
    }
}
