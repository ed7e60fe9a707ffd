// Local stand-in for the Yandex Mobile Ads SDK (not the SDK): lets the project's code run; no network.
package com.yandex.mobile.ads.nativeads;

import android.widget.ImageView;
import android.widget.TextView;

/** Which views of a layout show which asset of a native ad. */
public class NativeAdViewBinder {

    final NativeAdView mNativeAdView;
    final TextView mSponsoredView;
    final TextView mAgeView;
    final MediaView mMediaView;
    final ImageView mFaviconView;
    final TextView mDomainView;
    final TextView mTitleView;
    final ImageView mIconView;
    final TextView mBodyView;
    final TextView mPriceView;
    final TextView mWarningView;
    final TextView mCallToActionView;
    final ImageView mFeedbackView;

    private NativeAdViewBinder(Builder builder) {
        mNativeAdView = builder.mNativeAdView;
        mSponsoredView = builder.mSponsoredView;
        mAgeView = builder.mAgeView;
        mMediaView = builder.mMediaView;
        mFaviconView = builder.mFaviconView;
        mDomainView = builder.mDomainView;
        mTitleView = builder.mTitleView;
        mIconView = builder.mIconView;
        mBodyView = builder.mBodyView;
        mPriceView = builder.mPriceView;
        mWarningView = builder.mWarningView;
        mCallToActionView = builder.mCallToActionView;
        mFeedbackView = builder.mFeedbackView;
    }

    /**
     * This stub's builder cannot take a rating view. The SDK's builder also has setRatingView for
     * a view that implements Rating.
     */
    public static class Builder {

        private final NativeAdView mNativeAdView;
        private TextView mSponsoredView;
        private TextView mAgeView;
        private MediaView mMediaView;
        private ImageView mFaviconView;
        private TextView mDomainView;
        private TextView mTitleView;
        private ImageView mIconView;
        private TextView mBodyView;
        private TextView mPriceView;
        private TextView mWarningView;
        private TextView mCallToActionView;
        private ImageView mFeedbackView;

        public Builder(NativeAdView nativeAdView) {
            mNativeAdView = nativeAdView;
        }

        public Builder setSponsoredView(TextView view) {
            mSponsoredView = view;
            return this;
        }

        public Builder setAgeView(TextView view) {
            mAgeView = view;
            return this;
        }

        public Builder setMediaView(MediaView view) {
            mMediaView = view;
            return this;
        }

        public Builder setFaviconView(ImageView view) {
            mFaviconView = view;
            return this;
        }

        public Builder setDomainView(TextView view) {
            mDomainView = view;
            return this;
        }

        public Builder setTitleView(TextView view) {
            mTitleView = view;
            return this;
        }

        public Builder setIconView(ImageView view) {
            mIconView = view;
            return this;
        }

        public Builder setBodyView(TextView view) {
            mBodyView = view;
            return this;
        }

        public Builder setPriceView(TextView view) {
            mPriceView = view;
            return this;
        }

        public Builder setWarningView(TextView view) {
            mWarningView = view;
            return this;
        }

        public Builder setCallToActionView(TextView view) {
            mCallToActionView = view;
            return this;
        }

        public Builder setFeedbackView(ImageView view) {
            mFeedbackView = view;
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
