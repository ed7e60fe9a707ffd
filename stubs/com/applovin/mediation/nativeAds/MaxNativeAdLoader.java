// Local stand-in for com.applovin.mediation.nativeAds.MaxNativeAdLoader (AppLovin MAX SDK). loadAd
// answers on the main looper: with an ad unit id it fills the given view with a placeholder ad (title,
// body, advertiser, call to action, a coloured icon, "Test ad" as media) and reports onNativeAdLoaded;
// with an empty id, onNativeAdLoadFailed (INVALID_AD_UNIT_ID). A click on an asset view reports
// onNativeAdClicked; the revenue listener hears a zero revenue once per loaded ad, when the view is
// attached to a window, unless destroy(ad) has released the ad first.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.applovin.impl.mediation.TestMaxAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdLoader {

    private final String mAdUnitId;
    private MaxNativeAdListener mNativeAdListener;
    private MaxAdRevenueListener mRevenueListener;
    private final Map<MaxAd, MaxNativeAdView> mAdViews = new HashMap<>();

    public MaxNativeAdLoader(String adUnitId, Context context) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        mNativeAdListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        mRevenueListener = listener;
    }

    public void loadAd(MaxNativeAdView nativeAdView) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TestMaxAd.isValidAdUnitId(mAdUnitId)) {
                if (mNativeAdListener != null) {
                    mNativeAdListener.onNativeAdLoadFailed(mAdUnitId, TestMaxAd.invalidAdUnitIdError());
                }
                return;
            }
            TestMaxAd ad = new TestMaxAd(MaxAdFormat.NATIVE, mAdUnitId);
            if (nativeAdView != null) {
                mAdViews.put(ad, nativeAdView);
                nativeAdView.fillWithTestAd(v -> {
                    if (mNativeAdListener != null) mNativeAdListener.onNativeAdClicked(ad);
                });
                boolean[] impressed = {false};
                nativeAdView.mOnAttached = () -> {
                    if (impressed[0]) return;
                    impressed[0] = true;
                    if (mRevenueListener != null) mRevenueListener.onAdRevenuePaid(ad);
                };
            }
            if (mNativeAdListener != null) mNativeAdListener.onNativeAdLoaded(nativeAdView, ad);
            if (nativeAdView != null && nativeAdView.isAttachedToWindow()) nativeAdView.mOnAttached.run();
        });
    }

    public void destroy(MaxAd ad) {
        MaxNativeAdView view = mAdViews.remove(ad);
        if (view != null) view.mOnAttached = null;
    }

    public void destroy() {
        mNativeAdListener = null;
        mRevenueListener = null;
    }
}
