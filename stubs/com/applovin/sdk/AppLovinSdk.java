// Local stand-in for com.applovin.sdk.AppLovinSdk (AppLovin MAX SDK): initialisation with an SDK key
// (AppLovinSdkInitializationConfiguration), which always succeeds and answers on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {

    private static AppLovinSdk sInstance;

    private volatile boolean mInitialized;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null) sInstance = new AppLovinSdk();
        return sInstance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration,
                           SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mInitialized = true;
            if (listener != null) listener.onSdkInitialized(() -> "");
        });
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
