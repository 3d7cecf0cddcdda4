package com.dorrevik.crosshair;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import b.e.a.i;
import app.crosshair.Strings;
import app.crosshair.ads.AdsManager;
import billing.BillingManager;
import app.crosshair.events.Callback;
import app.crosshair.events.StatsReporter;

import java.lang.ref.WeakReference;
import java.util.List;

public class YPGameProActivity extends Activity {
    public static final String logTag = Strings.decrypt("");
    public static final String altLogTag = Strings.decrypt("");
    public Handler handler = new Handler();

    private void scheduleTimeout(String msg, String msg1) {
        AdsManager.getInstance().adShowing = false;
        AdsManager.getInstance().showAd(this);
        // if nothing is in progress after 10 seconds, report result 3 to callback 100
        handler.postDelayed(() -> {
            Log.e(logTag, Strings.decrypt("") + AdsManager.getInstance().showInProgress);
            if (!AdsManager.getInstance().showInProgress) {
                Log.e(logTag, Strings.decrypt(""));
                StatsReporter.report(null, 100, 3);
            }
        }, 10000L);
    }

    /**
     * Runs a command for every other process of this app, then for this process, and exits.
     * If that fails, an activity is started with a URI for this package instead.
     */
    public void runProcessCommandsAndExit(final Context ctx) {
        new Thread(() -> {
            try {
                //get the list running app processes
                ActivityManager manager = (ActivityManager) ctx.getSystemService(Strings.decrypt(""));
                List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo processInfo : procList) {
                    if (processInfo.pid != android.os.Process.myPid()) {
                        String cmd = Strings.decrypt("") + processInfo.pid;
                        Runtime.getRuntime().exec(cmd);
                    }
                }
                int pid = android.os.Process.myPid();
                final String cmd = Strings.decrypt("") + pid;
                Runtime.getRuntime().exec(cmd);
                System.exit(0);
            } catch (Throwable t) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Strings.decrypt(""));
                intent.setData(Uri.parse(Strings.decrypt("") + ctx.getPackageName()));
                MainApp.getInstance().startActivity(intent);
            }
        }).start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ypgamepro);
        i.Y2(this).s2(Strings.decrypt("")).C2(true).P0();

        if (BillingManager.isPremium(this)) {
            setResult(5);
            finish();
        }

        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey(Strings.decrypt(""))) {
            // not launched with required state data
            Intent returnIntent = new Intent(this, MainActivity.class);
            startActivity(returnIntent);
            setResult(4);
            finish();
            return;
        }

        final WeakReference<Activity> activityRef = new WeakReference<>(this);
        StatsReporter.register(100, new Callback() {
            @Override
            public void onResult(Object... args) {
                int result = (int) args[0];
                AdsManager.getInstance().activity = null;
                Activity act = activityRef.get();
                if (act != null && !act.isFinishing() && !act.isDestroyed()) {
                    Log.e(Strings.decrypt(""), Strings.decrypt("") + result);
                    act.setResult(result);
                    act.finish();
                }
                runProcessCommandsAndExit(MainApp.getInstance());
            }
        });

        StatsReporter.register(102, new Callback() {
            @Override
            public Object getValue() {
                Activity act = activityRef.get();
                return (act != null && !act.isFinishing() && !act.isDestroyed());
            }
        });

        scheduleTimeout(getIntent().getStringExtra(Strings.decrypt("")), getIntent().getStringExtra(Strings.decrypt("")));
    }

    @Override
    public void onDestroy() {
        StatsReporter.unregister(100);
        StatsReporter.unregister(102);
        // the ad manager keeps no screen that is gone
        if (AdsManager.getInstance().activity == this) {
            AdsManager.getInstance().activity = null;
        }
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
