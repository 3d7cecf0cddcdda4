/*
 * Manages one Unity Ads placement for the whole process through a lazily created singleton.
 * initialize registers this object for the SDK's ready, start, error and finish callbacks and
 * starts the SDK with the game id. showAd remembers the activity and shows the placement only when
 * StatsReporter.check allows it, no ad has been started and the placement is ready. When the SDK
 * later reports the placement ready, onUnityAdsReady retries with the remembered activity. Error
 * and finish callbacks clear showInProgress and report the outcome to StatsReporter.
 */
package app.crosshair.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.crosshair.Strings;
import app.crosshair.events.StatsReporter;
import app.crosshair.logging.Logger;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.dorrevik.crosshair.MainApp;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdsManager implements IUnityAdsListener {

    public static final String TAG = Strings.decrypt("");
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile AdsManager instance;
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public String gameId = Strings.decrypt("");
    public String placementId = Strings.decrypt("");
    public Activity activity = null;
    public boolean adShowing = false;
    public boolean showInProgress = false;

    public static AdsManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    public void initialize(Context context){
        UnityAds.setDebugMode(false);
        UnityAds.addListener(this);
        UnityAds.initialize(MainApp.getContext(), gameId, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.e(Strings.decrypt(""), Strings.decrypt(""));
                // Set only on success; a failed initialization is just logged.
                initialized.set(true);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                Log.e(Strings.decrypt(""),
                        Strings.decrypt("")  + error + Strings.decrypt("") + message);
            }
        });
    }

    public void showAd(Activity activity){
        // Stored even when nothing is shown, so onUnityAdsReady can try again later with this
        // activity.
        this.activity = activity;
        // Nothing in this class clears adShowing, so once a show begins, later calls do nothing.
        if(StatsReporter.check(Boolean.FALSE, 102) && !adShowing) {
            //check if ready
            if (UnityAds.isReady(placementId)) {
                Log.e(TAG, Strings.decrypt(""));
                showInProgress = true;
                // adShowing is set before show is called, so a ready callback arriving meanwhile
                // is turned away by the check above.
                adShowing = true;
                UnityAdsImplementation.show(activity, placementId, new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        Log.e(Strings.decrypt(""), Strings.decrypt("") + message);
                        // Outcome codes sent with 100 are 1 for a completed finish, 2 for an error
                        // or an unfinished finish, and 3 for a show failure.
                        StatsReporter.report(null, 100, 3);
                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {
                        Log.e(Strings.decrypt(""), Strings.decrypt(""));
                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {
                        Log.e(Strings.decrypt(""), Strings.decrypt(""));
                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        Log.e(Strings.decrypt(""), Strings.decrypt(""));
                    }
                });
            }
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // TextUtils.equals treats two nulls as equal and does not throw on null.
        if(TextUtils.equals(placementId, this.placementId)) {
            Logger.debug(TAG, Strings.decrypt("") + placementId);

            //if activity is not null try to show the ad
            if(activity != null) {
                showAd(activity);
            }
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {}

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        // Clears only showInProgress; adShowing stays set.
        showInProgress = false;
        Log.e(TAG, Strings.decrypt("") + message);
        StatsReporter.report(null, 100, 2);
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        if(TextUtils.equals(placementId, this.placementId)) {
            showInProgress = false;
            Log.e(TAG, Strings.decrypt("") + finishState);
            if(finishState==UnityAds.FinishState.COMPLETED) {
                StatsReporter.report(null, 100, 1);
            } else {
                StatsReporter.report(null, 100, 2);
            }
        }
    }
}
