// Local stand-in for the SafeDK instrumentation runtime (not SafeDK): logs and passes through; no network.
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

/** The hook the instrumented Application calls before its own onCreate. */
public class DexBridge {

    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "before onCreate of " + application.getClass().getName());
    }
}
