package com.unity3d.ads;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Unity Ads 3.x API, which is not served and whose ad service is not rebuilt:
 * initializing completes at once, and once initialized an ad is ready for any placement.
 */
public final class UnityAds {
    /** Whether the ad network has an ad to give; only a test's own call takes it away. */
    public static boolean adsAvailable = true;

    /** The added listeners, which the show stand-in tells when an ad finishes. */
    public static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();
    private static boolean initialized;

    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, INTERNAL_ERROR }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR, INTERNAL_ERROR }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private UnityAds() {
    }

    /**
     * Does nothing here; Unity Ads turns on debug logging.
     */
    public static void setDebugMode(boolean debugMode) {
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        initialized = true;
        listener.onInitializationComplete();
    }

    public static boolean isReady(String placementId) {
        return initialized && adsAvailable;
    }
}
