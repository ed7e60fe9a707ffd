// Local stand-in for the Yandex Mobile Ads SDK (not the SDK): lets the project's code run; no network.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestError;

/** Loads native ads: a non-empty ad unit id gives a placeholder ad, an empty one an error. */
public class NativeAdLoader {

    // The code of a request the SDK refuses before loading (here: no ad unit id).
    private static final int ERROR_INVALID_REQUEST = 1;

    private NativeAdLoadListener mListener;

    public NativeAdLoader(Context context) {
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        mListener = listener;
    }

    public void loadAd(NativeAdRequestConfiguration configuration) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener == null) return;
            if (configuration.mAdUnitId == null || configuration.mAdUnitId.isEmpty()) {
                mListener.onAdFailedToLoad(new AdRequestError(ERROR_INVALID_REQUEST, "Ad unit id is empty"));
                return;
            }
            mListener.onAdLoaded(new NativeAd());
        });
    }
}
