// Local stand-in for the Pangle SDK (not the SDK): lets the project's code run; no network.
package com.bytedance.sdk.openadsdk.api.banner;

/** A banner size in dp. */
public class PAGBannerSize {

    final int mWidthDp;
    final int mHeightDp;

    public PAGBannerSize(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }
}
