// Local stand-in for the Yandex Mobile Ads SDK (not the SDK): lets the project's code run; no network.
package com.yandex.mobile.ads.banner;

import android.content.Context;

/** A banner size in dp. */
public class AdSize {

    // The stand-in's sticky banner keeps one fixed height.
    private static final int STICKY_HEIGHT_DP = 50;

    final int mWidthDp;
    final int mHeightDp;

    private AdSize(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    public static AdSize stickySize(Context context, int widthDp) {
        return new AdSize(widthDp, STICKY_HEIGHT_DP);
    }
}
