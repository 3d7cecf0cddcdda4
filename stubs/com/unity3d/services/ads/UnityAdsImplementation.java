package com.unity3d.services.ads;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * Stand-in for the Unity Ads 3.x show call (see UnityAds): the ad starts and completes at once,
 * and every added listener hears that it finished.
 */
public final class UnityAdsImplementation {
    private UnityAdsImplementation() {
    }

    /**
     * Ignores activity, on which Unity Ads shows the ad.
     */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAds.UnityAdsShowCompletionState.COMPLETED);
        for (IUnityAdsListener added : UnityAds.listeners) {
            added.onUnityAdsFinish(placementId, UnityAds.FinishState.COMPLETED);
        }
    }
}
