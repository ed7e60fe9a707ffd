// Local stand-in for the Pangle SDK (not the SDK): lets the project's code run; no network.
package com.bytedance.sdk.openadsdk.api.banner;

/** A banner request: the size wanted. */
public class PAGBannerRequest {

    final PAGBannerSize mSize;

    public PAGBannerRequest(PAGBannerSize size) {
        mSize = size;
    }
}
