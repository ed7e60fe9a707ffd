// Local stand-in for the IronSource SDK (not the SDK): lets the project's code run; no network.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.standin.ads.TestAdActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One interstitial at a time, like the SDK: one listener (the last one set hears everything), one
 * ready ad. Its ads are the shared test ad screen; impressions are reported with zero revenue.
 */
public class IronSource {

    // Error codes of this stand-in (not the SDK's numbers).
    private static final int ERROR_NOT_INITIALISED = 1;
    private static final int ERROR_NO_AD_TO_SHOW = 2;

    private static String sAppKey;
    private static LevelPlayInterstitialListener sInterstitialListener;
    private static final List<ImpressionDataListener> sImpressionListeners = new ArrayList<>();
    private static boolean sInterstitialReady;

    /** The app key plays the part of the unit id: without a non-empty one every load fails. */
    public static void init(Context context, String appKey, InitializationListener listener) {
        sAppKey = appKey;
        post(() -> {
            if (listener != null) listener.onInitializationComplete();
        });
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        if (listener != null) sImpressionListeners.add(listener);
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
        sImpressionListeners.remove(listener);
    }

    public static void loadInterstitial() {
        post(() -> {
            LevelPlayInterstitialListener listener = sInterstitialListener;
            if (TextUtils.isEmpty(sAppKey)) {
                sInterstitialReady = false;
                if (listener != null) {
                    listener.onAdLoadFailed(new IronSourceError(ERROR_NOT_INITIALISED,
                            "IronSource is not initialised with an app key"));
                }
                return;
            }
            sInterstitialReady = true;
            if (listener != null) listener.onAdReady(new AdInfo());
        });
    }

    public static void showInterstitial(Activity activity) {
        AdInfo adInfo = new AdInfo();
        if (!sInterstitialReady || activity == null) {
            post(() -> {
                if (sInterstitialListener != null) {
                    sInterstitialListener.onAdShowFailed(new IronSourceError(ERROR_NO_AD_TO_SHOW,
                            "No interstitial is ready to show"), adInfo);
                }
            });
            return;
        }
        sInterstitialReady = false;
        TestAdActivity.show(activity, new TestAdActivity.Callback() {
            @Override
            public void onShown() {
                LevelPlayInterstitialListener listener = sInterstitialListener;
                if (listener != null) {
                    listener.onAdOpened(adInfo);
                    listener.onAdShowSucceeded(adInfo);
                }
                // A copy: a listener may add another one while it is told.
                ImpressionData data = new ImpressionData("ironsource", "0", 0.0, "test");
                for (ImpressionDataListener each : new ArrayList<>(sImpressionListeners)) {
                    each.onImpressionSuccess(data);
                }
            }

            @Override
            public void onClosed() {
                if (sInterstitialListener != null) sInterstitialListener.onAdClosed(adInfo);
            }
        });
    }

    // The SDK answers later, never inside the call that asked.
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
