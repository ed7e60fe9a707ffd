// Local stand-in for the Mintegral SDK (not the SDK): lets the project's code run; no network.
package com.mbridge.msdk.out;

/** One loaded native ad: its texts and the address of its image. */
public class Campaign {
    private final String mAppName;
    private final String mAppDesc;
    private final String mImageUrl;

    Campaign(String appName, String appDesc, String imageUrl) {
        mAppName = appName;
        mAppDesc = appDesc;
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAppDesc() {
        return mAppDesc;
    }
}
