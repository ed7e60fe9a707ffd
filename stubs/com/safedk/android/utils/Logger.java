// Local stand-in for the SafeDK instrumentation runtime (not SafeDK): logs and passes through; no network.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
