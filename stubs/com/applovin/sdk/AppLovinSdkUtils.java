// Local stand-in for com.applovin.sdk.AppLovinSdkUtils (AppLovin MAX SDK): dp to pixels.
package com.applovin.sdk;

import android.content.Context;
import android.content.res.Resources;

public class AppLovinSdkUtils {

    private AppLovinSdkUtils() {
    }

    /** Without a Context the system density is used. */
    public static int dpToPx(Context context, int dp) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return (int) Math.ceil(dp * resources.getDisplayMetrics().density);
    }
}
