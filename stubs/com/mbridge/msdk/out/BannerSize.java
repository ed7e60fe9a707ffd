// Local stand-in for the Mintegral SDK (not the SDK): lets the project's code run; no network.
package com.mbridge.msdk.out;

public class BannerSize {
    final int mType;
    // In dp.
    final int mWidth;
    final int mHeight;

    public BannerSize(int type, int width, int height) {
        mType = type;
        mWidth = width;
        mHeight = height;
    }
}
