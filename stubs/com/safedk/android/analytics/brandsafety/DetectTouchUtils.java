// Local stand-in for the SafeDK instrumentation runtime (not SafeDK): logs and passes through; no network.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/** The hook instrumented views call on each touch; the touch itself goes on unchanged. */
public class DetectTouchUtils {

    private DetectTouchUtils() {
    }

    public static void viewOnTouch(String sdkPackage, View view, MotionEvent event) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Log.v("SafeDK", "touch on " + view.getClass().getSimpleName() + " of " + sdkPackage);
        }
    }
}
