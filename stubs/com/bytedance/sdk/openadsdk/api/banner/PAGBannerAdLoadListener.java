// Local stand-in for the Pangle SDK (not the SDK): lets the project's code run; no network.
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGBannerAd ad);
}
