// Local stand-in for the Fyber / DT Exchange SDK (not the SDK): lets the project's code run; no network.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InneractiveAdManager {

    private InneractiveAdManager() {
    }

    /** Answers on the main looper, as the SDK does: an app id is all the stand-in needs. */
    public static void initialize(Context context, String appId,
                                  OnFyberMarketplaceInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onFyberMarketplaceInitialized(appId == null || appId.isEmpty()
                    ? OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID
                    : OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY);
        });
    }
}
