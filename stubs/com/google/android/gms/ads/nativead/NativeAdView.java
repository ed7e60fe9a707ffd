// Local stand-in for com.google.android.gms.ads.nativead.NativeAdView (Google Mobile Ads SDK): the view
// that holds a native ad's asset views. setNativeAd fills the media view with a placeholder and makes
// each registered asset view report clicks; the impression (onAdImpression and a zero paid event) is
// reported once, when the view is attached to a window with an ad set.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {

    private NativeAd mNativeAd;
    private MediaView mMediaView;
    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;
    private View mIconView;
    private View mPriceView;
    private View mStoreView;
    private View mAdvertiserView;
    private View mImageView;
    private View mStarRatingView;

    public NativeAdView(Context context) {
        super(context);
        init();
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The impression is recorded on attach alone, visible or not, where the real SDK
                // waits until the ad is shown on screen.
                if (mNativeAd != null) mNativeAd.recordImpression(null);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
        // The media view gets a grey "Test ad" text instead of the ad's own image or video.
        if (mMediaView != null) mMediaView.showPlaceholder();
        View[] assetViews = {mMediaView, mHeadlineView, mBodyView, mCallToActionView, mIconView, mPriceView,
                mStoreView, mAdvertiserView, mImageView, mStarRatingView};
        for (View view : assetViews) {
            if (view != null) view.setOnClickListener(v -> {
                if (mNativeAd != null) mNativeAd.performClick(null);
            });
        }
        if (nativeAd != null && isAttachedToWindow()) nativeAd.recordImpression(null);
    }

    /**
     * Only the ad reference is dropped: asset views keep click listeners that then do nothing, and
     * the NativeAd is not destroyed, unlike the real view, which releases its resources.
     */
    public void destroy() {
        mNativeAd = null;
    }

    public MediaView getMediaView() {
        return mMediaView;
    }

    public void setMediaView(MediaView mediaView) {
        mMediaView = mediaView;
    }

    public View getHeadlineView() {
        return mHeadlineView;
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public View getBodyView() {
        return mBodyView;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public View getIconView() {
        return mIconView;
    }

    public void setIconView(View view) {
        mIconView = view;
    }

    public View getPriceView() {
        return mPriceView;
    }

    public void setPriceView(View view) {
        mPriceView = view;
    }

    public View getStoreView() {
        return mStoreView;
    }

    public void setStoreView(View view) {
        mStoreView = view;
    }

    public View getAdvertiserView() {
        return mAdvertiserView;
    }

    public void setAdvertiserView(View view) {
        mAdvertiserView = view;
    }

    public View getImageView() {
        return mImageView;
    }

    public void setImageView(View view) {
        mImageView = view;
    }

    public View getStarRatingView() {
        return mStarRatingView;
    }

    public void setStarRatingView(View view) {
        mStarRatingView = view;
    }
}
