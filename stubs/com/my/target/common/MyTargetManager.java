// Local stand-in for the myTarget SDK (not the SDK): lets the project's code run; no network.
package com.my.target.common;

import android.content.Context;

public class MyTargetManager {
    private MyTargetManager() {
    }

    /** Nothing to prepare: the stand-in's ads need no set-up before they load. */
    public static void initSdk(Context context) {
    }
}
