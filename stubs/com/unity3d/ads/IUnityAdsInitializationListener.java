// Local stand-in for the Unity Ads SDK (not the SDK): lets the project's code run; no network.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {

    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
