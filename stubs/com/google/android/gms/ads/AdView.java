// Local stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK): a banner view. loadAd
// answers on the main looper: with an ad unit id it shows a placeholder "Test ad" and reports loaded,
// with an empty one it reports an invalid request. The impression (onAdImpression and a zero paid event)
// is reported once per loaded ad, when the view is attached to a window; a click reports onAdClicked.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {

    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener;
    private OnPaidEventListener mOnPaidEventListener;
    private ResponseInfo mResponseInfo;
    /** A loaded ad whose impression is not reported yet. */
    private boolean mImpressionPending;

    public AdView(Context context) {
        super(context);
        init();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(v -> {
            if (mResponseInfo != null && mAdListener != null) mAdListener.onAdClicked();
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

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return mOnPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    /** Null until an ad has loaded. */
    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                            "Invalid request: missing ad unit ID.", MobileAds.ERROR_DOMAIN, null, null));
                }
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Test ad");
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.LTGRAY);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mResponseInfo = new ResponseInfo(ResponseInfo.ADMOB_ADAPTER);
            mImpressionPending = true;
            if (mAdListener != null) mAdListener.onAdLoaded();
            if (isAttachedToWindow()) reportImpression();
        });
    }

    public void destroy() {
        mImpressionPending = false;
        mAdListener = null;
        mOnPaidEventListener = null;
        removeAllViews();
    }

    private void reportImpression() {
        if (!mImpressionPending) return;
        mImpressionPending = false;
        if (mAdListener != null) mAdListener.onAdImpression();
        if (mOnPaidEventListener != null) {
            mOnPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.UNKNOWN, "USD", 0L));
        }
    }
}
