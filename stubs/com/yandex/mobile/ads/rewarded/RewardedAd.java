// Local stand-in for the Yandex Mobile Ads SDK (not the SDK): lets the project's code run; no network.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.standin.ads.TestAdActivity;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

/**
 * A rewarded ad: a load gives a placeholder ad, show opens the shared test ad screen once and
 * grants the reward when it is shown.
 */
public class RewardedAd {

    // The code of a request the SDK refuses before loading (here: no ad unit id).
    private static final int ERROR_INVALID_REQUEST = 1;

    private final Context mContext;
    private String mAdUnitId;
    private RewardedAdEventListener mListener;
    private boolean mLoaded;

    public RewardedAd(Context context) {
        mContext = context;
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        mListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                if (mListener != null) {
                    mListener.onAdFailedToLoad(new AdRequestError(ERROR_INVALID_REQUEST, "Ad unit id is empty"));
                }
                return;
            }
            mLoaded = true;
            if (mListener != null) mListener.onAdLoaded();
        });
    }

    public void show() {
        if (!mLoaded) {
            Log.w("RewardedAd", "show() before the ad loaded");
            return;
        }
        mLoaded = false;
        TestAdActivity.show(mContext, new TestAdActivity.Callback() {
            @Override
            public void onShown() {
                if (mListener == null) return;
                mListener.onAdShown();
                mListener.onImpression(new ImpressionData());
                mListener.onRewarded(new Reward());
            }

            @Override
            public void onClosed() {
                if (mListener != null) mListener.onAdDismissed();
            }
        });
    }
}
