// Local stand-in for the Pangle SDK (not the SDK): lets the project's code run; no network.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** SDK start-up: keeps the application context the ads are built with and reports success. */
public class PAGSdk {

    private static Context sContext;

    private PAGSdk() {
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        sContext = context.getApplicationContext();
        Log.d("PAGSdk", "init, app id " + config.mAppId);
        new Handler(Looper.getMainLooper()).post(callback::success);
    }

    /**
     * Stand-in only, not an SDK member: the context given to init, or null before init. The ad
     * classes read it to build their views and to refuse loads before init, as the SDK does.
     */
    public static Context getContext() {
        return sContext;
    }
}
