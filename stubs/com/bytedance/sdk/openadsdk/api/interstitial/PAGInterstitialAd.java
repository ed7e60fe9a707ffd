// Local stand-in for the Pangle SDK (not the SDK): lets the project's code run; no network.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.standin.ads.TestAdActivity;

/** A loaded interstitial: show opens the shared test ad screen once. */
public class PAGInterstitialAd {

    // The stand-in's own error codes: a load before PAGSdk.init, and a load with no slot id.
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_NO_SLOT_ID = 2;

    private PAGInterstitialAdInteractionListener mListener;
    private boolean mShown;

    private PAGInterstitialAd() {
    }

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (PAGSdk.getContext() == null) {
                listener.onError(ERROR_NOT_INITIALIZED, "SDK is not initialized");
            } else if (slotId == null || slotId.isEmpty()) {
                listener.onError(ERROR_NO_SLOT_ID, "Slot id is empty");
            } else {
                listener.onAdLoaded(new PAGInterstitialAd());
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        mListener = listener;
    }

    public void show(Activity activity) {
        if (mShown) {
            Log.w("PAGInterstitialAd", "an ad is shown only once");
            return;
        }
        mShown = true;
        TestAdActivity.show(activity, new TestAdActivity.Callback() {
            @Override
            public void onShown() {
                if (mListener != null) mListener.onAdShowed();
            }

            @Override
            public void onClosed() {
                if (mListener != null) mListener.onAdDismissed();
            }
        });
    }
}
