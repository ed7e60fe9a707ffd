// Local stand-in for the Facebook Audience Network SDK (not the SDK): lets the project's code run; no network.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    /** Height in dp; the banner stand-in takes it as its minimum height. */
    final int mHeight;

    private AdSize(int height) {
        mHeight = height;
    }
}
