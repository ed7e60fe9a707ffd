// Local stand-in for com.applovin.mediation.ads.MaxInterstitialAd (AppLovin MAX SDK). loadAd answers on
// the main looper: an ad unit id loads a placeholder ad (onAdLoaded), an empty one fails
// (onAdLoadFailed, INVALID_AD_UNIT_ID). showAd opens the shared test ad screen
// (com.standin.ads.TestAdActivity) on the Activity given at construction: when it is shown the listener
// hears onAdDisplayed and the revenue listener a zero revenue; when it closes, onAdHidden. Without a
// loaded ad, showAd reports onAdDisplayFailed (FULLSCREEN_AD_NOT_READY).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.mediation.TestMaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxErrorCode;
import com.standin.ads.TestAdActivity;

public class MaxInterstitialAd {

    private final String mAdUnitId;
    private final Activity mActivity;
    private final TestMaxAd mAd;
    private MaxAdListener mListener;
    private MaxAdRevenueListener mRevenueListener;
    private boolean mReady;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        mAdUnitId = adUnitId;
        mActivity = activity;
        mAd = new TestMaxAd(MaxAdFormat.INTERSTITIAL, adUnitId);
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setListener(MaxAdListener listener) {
        mListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        mRevenueListener = listener;
    }

    public boolean isReady() {
        return mReady;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TestMaxAd.isValidAdUnitId(mAdUnitId)) {
                if (mListener != null) mListener.onAdLoadFailed(mAdUnitId, TestMaxAd.invalidAdUnitIdError());
                return;
            }
            mReady = true;
            if (mListener != null) mListener.onAdLoaded(mAd);
        });
    }

    public void showAd() {
        if (!mReady || mActivity == null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mListener != null) {
                    mListener.onAdDisplayFailed(mAd, new MaxErrorImpl(MaxErrorCode.FULLSCREEN_AD_NOT_READY,
                            "Attempting to show ad before it is ready"));
                }
            });
            return;
        }
        mReady = false;
        TestAdActivity.show(mActivity, new TestAdActivity.Callback() {
            @Override
            public void onShown() {
                if (mListener != null) mListener.onAdDisplayed(mAd);
                if (mRevenueListener != null) mRevenueListener.onAdRevenuePaid(mAd);
            }

            @Override
            public void onClosed() {
                if (mListener != null) mListener.onAdHidden(mAd);
            }
        });
    }

    public void destroy() {
        mReady = false;
        mListener = null;
        mRevenueListener = null;
    }
}
