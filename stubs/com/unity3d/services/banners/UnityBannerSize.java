// Local stand-in for the Unity Ads SDK (not the SDK): lets the project's code run; no network.
package com.unity3d.services.banners;

public class UnityBannerSize {

    public static final UnityBannerSize standard = new UnityBannerSize(50);

    /** Height in dp; the banner stand-in takes it as its minimum height. */
    final int mHeight;

    private UnityBannerSize(int height) {
        mHeight = height;
    }
}
