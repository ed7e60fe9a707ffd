// Local stand-in for com.applovin.mediation.ads.MaxAdView (AppLovin MAX SDK): a banner view. loadAd
// answers on the main looper: with an ad unit id it shows a placeholder "Test ad" and reports
// onAdLoaded, with an empty one onAdLoadFailed (INVALID_AD_UNIT_ID). The revenue listener hears a zero
// revenue once per loaded ad, when the view is attached to a window; a click reports onAdClicked.
// There is no auto refresh.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.impl.mediation.TestMaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends RelativeLayout {

    private final String mAdUnitId;
    private final TestMaxAd mAd;
    private MaxAdViewAdListener mListener;
    private MaxAdRevenueListener mRevenueListener;
    private boolean mLoaded;
    /** A loaded ad whose impression is not reported yet. */
    private boolean mImpressionPending;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        mAdUnitId = adUnitId;
        mAd = new TestMaxAd(MaxAdFormat.BANNER, adUnitId);
        setOnClickListener(v -> {
            if (mLoaded && mListener != null) mListener.onAdClicked(mAd);
        });
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                reportImpression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        mListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        mRevenueListener = listener;
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TestMaxAd.isValidAdUnitId(mAdUnitId)) {
                if (mListener != null) mListener.onAdLoadFailed(mAdUnitId, TestMaxAd.invalidAdUnitIdError());
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Test ad");
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.LTGRAY);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mLoaded = true;
            mImpressionPending = true;
            if (mListener != null) mListener.onAdLoaded(mAd);
            if (isAttachedToWindow()) reportImpression();
        });
    }

    public void destroy() {
        mLoaded = false;
        mImpressionPending = false;
        mListener = null;
        mRevenueListener = null;
        removeAllViews();
    }

    private void reportImpression() {
        if (!mImpressionPending) return;
        mImpressionPending = false;
        if (mRevenueListener != null) mRevenueListener.onAdRevenuePaid(mAd);
    }
}
