// Local stand-in for the Facebook Audience Network SDK (not the SDK): lets the project's code run; no network.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: a load fills it with a "Test ad" placeholder; a click on it is reported. */
public class AdView extends FrameLayout implements Ad {

    public static final class AdViewLoadConfigBuilder {
        private AdListener mListener;

        private AdViewLoadConfigBuilder() {
        }

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            mListener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(mListener);
        }
    }

    public static final class AdViewLoadConfig {
        final AdListener mListener;

        private AdViewLoadConfig(AdListener listener) {
            mListener = listener;
        }
    }

    private final String mPlacementId;
    private final AdSize mAdSize;
    private AdListener mListener;
    private boolean mLoaded;
    private boolean mImpressionLogged;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
        mAdSize = adSize;
    }

    /** Releases the ad: its listener and placeholder are dropped. */
    public void destroy() {
        mListener = null;
        mLoaded = false;
        removeAllViews();
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /** Answers on the main looper: a placeholder for a placement id, an error for an empty one. */
    public void loadAd(AdViewLoadConfig config) {
        mListener = config == null ? null : config.mListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mPlacementId == null || mPlacementId.isEmpty()) {
                if (mListener != null) mListener.onError(this, new AdError(1001, "No fill: empty placement id"));
                return;
            }
            fillPlaceholder();
            mLoaded = true;
            if (mListener != null) mListener.onAdLoaded(this);
            logImpressionIfShown();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpressionIfShown();
    }

    private void fillPlaceholder() {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("Test ad");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight(Math.round((mAdSize == null ? 50 : mAdSize.mHeight) * density));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (mListener != null) mListener.onAdClicked(this);
        });
    }

    /** One impression per loaded banner, once it is on screen. */
    private void logImpressionIfShown() {
        if (!mLoaded || mImpressionLogged || !isAttachedToWindow()) return;
        mImpressionLogged = true;
        if (mListener != null) mListener.onLoggingImpression(this);
    }
}
