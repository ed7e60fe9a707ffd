// Local stand-in for the Yandex Mobile Ads SDK (not the SDK): lets the project's code run; no network.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

/**
 * The banner view. A load fills it with a "Test ad" placeholder; a click on it, and its first
 * time on screen after a load, are reported to the listener.
 */
public class BannerAdView extends FrameLayout {

    // The code of a request the SDK refuses before loading (here: no ad unit id).
    private static final int ERROR_INVALID_REQUEST = 1;

    private String mAdUnitId;
    private AdSize mAdSize;
    private BannerAdEventListener mListener;
    private boolean mLoaded;
    private boolean mImpressionReported;

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (mLoaded && mListener != null) mListener.onAdClicked();
        });
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        mListener = listener;
    }

    /** Releases the ad: its listener and placeholder are dropped. */
    public void destroy() {
        mListener = null;
        mLoaded = false;
        removeAllViews();
    }

    public void loadAd(AdRequest request) {
        // The answer comes later on the main looper, as from a real request.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                if (mListener != null) {
                    mListener.onAdFailedToLoad(new AdRequestError(ERROR_INVALID_REQUEST, "Ad unit id is empty"));
                }
                return;
            }
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Test ad");
            placeholder.setGravity(Gravity.CENTER);
            int height = mAdSize == null ? LayoutParams.WRAP_CONTENT
                    : Math.round(mAdSize.mHeightDp * getResources().getDisplayMetrics().density);
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            mLoaded = true;
            mImpressionReported = false;
            if (mListener != null) mListener.onAdLoaded();
            if (isAttachedToWindow()) reportImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLoaded) reportImpression();
    }

    private void reportImpression() {
        if (mImpressionReported) return;
        mImpressionReported = true;
        if (mListener != null) mListener.onImpression(new ImpressionData());
    }
}
