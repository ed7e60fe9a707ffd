// Local stand-in for the Facebook Audience Network SDK (not the SDK): lets the project's code run; no network.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/** A native ad: a load gets placeholder assets; clicks on the registered views are reported. */
public class NativeAd implements Ad {

    public static final class NativeAdLoadConfigBuilder {
        private NativeAdListener mListener;

        private NativeAdLoadConfigBuilder() {
        }

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            mListener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(mListener);
        }
    }

    public static final class NativeLoadAdConfig {
        final NativeAdListener mListener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            mListener = listener;
        }
    }

    private final String mPlacementId;
    private NativeAdListener mListener;
    private boolean mLoaded;
    private boolean mImpressionLogged;
    private boolean mDestroyed;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /** Answers on the main looper: placeholder assets for a placement id, an error for an empty one. */
    public void loadAd(NativeLoadAdConfig config) {
        mListener = config == null ? null : config.mListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDestroyed || mListener == null) return;
            if (mPlacementId == null || mPlacementId.isEmpty()) {
                mListener.onError(this, new AdError(1001, "No fill: empty placement id"));
                return;
            }
            mLoaded = true;
            mListener.onAdLoaded(this);
        });
    }

    // The assets exist only once an ad is loaded. Social context stands where a store or domain
    // would be, which a placeholder doesn't have.

    public String getAdvertiserName() {
        return mLoaded ? "Test advertiser" : null;
    }

    public String getAdHeadline() {
        return mLoaded ? "Test ad" : null;
    }

    public String getAdBodyText() {
        return mLoaded ? "This is a test ad." : null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return mLoaded ? "Sponsored" : null;
    }

    public boolean hasCallToAction() {
        return mLoaded;
    }

    public String getAdCallToAction() {
        return mLoaded ? "Open" : null;
    }

    /** Fills the icon and media view with placeholders and reports clicks on the given views. */
    public void registerViewForInteraction(View container, MediaView mediaView, ImageView iconView,
                                           List<View> clickableViews) {
        if (!mLoaded || mDestroyed) return;
        if (iconView != null) iconView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        if (mediaView != null) {
            mediaView.removeAllViews();
            TextView text = new TextView(mediaView.getContext());
            text.setText("Test ad");
            text.setGravity(Gravity.CENTER);
            mediaView.setBackgroundColor(Color.DKGRAY);
            mediaView.addView(text, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        View.OnClickListener click = v -> {
            if (mListener != null && !mDestroyed) mListener.onAdClicked(this);
        };
        if (clickableViews != null) {
            for (View view : clickableViews) {
                if (view != null) view.setOnClickListener(click);
            }
        }
        if (mediaView != null) mediaView.setOnClickListener(click);
        if (!mImpressionLogged) {
            mImpressionLogged = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mListener != null && !mDestroyed) mListener.onLoggingImpression(this);
            });
        }
    }

    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
        mListener = null;
    }
}
