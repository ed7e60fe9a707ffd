// Local stand-in for the Unity Ads SDK (not the SDK): lets the project's code run; no network.
package com.unity3d.services.banners;

public class BannerErrorInfo {

    public final String errorMessage;

    BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
