// Local stand-in for com.applovin.mediation.nativeAds.MaxNativeAdViewBinder (AppLovin MAX SDK): the
// layout of a native ad view and the ids of its asset views.
package com.applovin.mediation.nativeAds;

public class MaxNativeAdViewBinder {

    protected final int layoutResourceId;
    protected final int titleTextViewId;
    protected final int bodyTextViewId;
    protected final int advertiserTextViewId;
    protected final int iconImageViewId;
    protected final int mediaContentViewGroupId;
    protected final int optionsContentViewGroupId;
    protected final int callToActionButtonId;

    private MaxNativeAdViewBinder(Builder builder) {
        layoutResourceId = builder.mLayoutResourceId;
        titleTextViewId = builder.mTitleTextViewId;
        bodyTextViewId = builder.mBodyTextViewId;
        advertiserTextViewId = builder.mAdvertiserTextViewId;
        iconImageViewId = builder.mIconImageViewId;
        mediaContentViewGroupId = builder.mMediaContentViewGroupId;
        optionsContentViewGroupId = builder.mOptionsContentViewGroupId;
        callToActionButtonId = builder.mCallToActionButtonId;
    }

    /**
     * The SDK's Builder can also take a main View in place of a layout id, and it can set a star
     * rating view; this Builder does neither.
     */
    public static class Builder {
        private final int mLayoutResourceId;
        private int mTitleTextViewId;
        private int mBodyTextViewId;
        private int mAdvertiserTextViewId;
        private int mIconImageViewId;
        private int mMediaContentViewGroupId;
        private int mOptionsContentViewGroupId;
        private int mCallToActionButtonId;

        public Builder(int layoutResourceId) {
            mLayoutResourceId = layoutResourceId;
        }

        public Builder setTitleTextViewId(int id) {
            mTitleTextViewId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            mBodyTextViewId = id;
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            mAdvertiserTextViewId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            mIconImageViewId = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            mMediaContentViewGroupId = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            mOptionsContentViewGroupId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            mCallToActionButtonId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
