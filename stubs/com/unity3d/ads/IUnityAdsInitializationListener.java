package com.unity3d.ads;

/** Stand-in for the Unity Ads 3.x initialization listener (see UnityAds). */
public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
