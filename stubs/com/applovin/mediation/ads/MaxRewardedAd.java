// Local stand-in for com.applovin.mediation.ads.MaxRewardedAd (AppLovin MAX SDK). getInstance gives a
// new ad object on each call (the SDK keeps one per ad unit id; a stand-in that outlives tests would
// carry state between them). loadAd answers on the main looper: an ad unit id loads a placeholder ad
// (onAdLoaded), an empty one fails (onAdLoadFailed, INVALID_AD_UNIT_ID). showAd opens the shared test
// ad screen (com.standin.ads.TestAdActivity): when it is shown the listener hears onAdDisplayed and
// onRewardedVideoStarted, the revenue listener a zero revenue, then onRewardedVideoCompleted and
// onUserRewarded; when it closes, onAdHidden. Without a loaded ad, showAd reports onAdDisplayFailed
// (FULLSCREEN_AD_NOT_READY).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.mediation.TestMaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxErrorCode;
import com.applovin.mediation.MaxRewardedAdListener;
import com.standin.ads.TestAdActivity;

public class MaxRewardedAd {

    private final String mAdUnitId;
    private final Activity mActivity;
    private final TestMaxAd mAd;
    private MaxRewardedAdListener mListener;
    private MaxAdRevenueListener mRevenueListener;
    private boolean mReady;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        mAdUnitId = adUnitId;
        mActivity = activity;
        mAd = new TestMaxAd(MaxAdFormat.REWARDED, adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
                if (mListener != null) {
                    mListener.onAdDisplayed(mAd);
                    mListener.onRewardedVideoStarted(mAd);
                }
                if (mRevenueListener != null) mRevenueListener.onAdRevenuePaid(mAd);
                if (mListener != null) {
                    mListener.onRewardedVideoCompleted(mAd);
                    mListener.onUserRewarded(mAd, TestMaxAd.REWARD);
                }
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
