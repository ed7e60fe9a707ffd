// Local stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads SDK): loads a native ad.
// loadAd answers on the main looper: with an ad unit id the native ad listener receives a placeholder
// NativeAd and then the AdListener hears onAdLoaded; with an empty id the AdListener hears an invalid
// request.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Builds a loader from the builder's id and listeners and answers each loadAd with a new
 * placeholder native ad. Unlike the SDK, it fetches nothing and never reads the AdRequest, and
 * every non-empty id gets the same fixed assets.
 */
public class AdLoader {

    private final Context mContext;
    private final String mAdUnitId;
    private final NativeAd.OnNativeAdLoadedListener mNativeAdLoadedListener;
    private final AdListener mAdListener;

    AdLoader(Builder builder) {
        mContext = builder.mContext;
        mAdUnitId = builder.mAdUnitId;
        mNativeAdLoadedListener = builder.mNativeAdLoadedListener;
        mAdListener = builder.mAdListener;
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
            // The ad comes before onAdLoaded, as in the SDK.
            if (mNativeAdLoadedListener != null) mNativeAdLoadedListener.onNativeAdLoaded(new TestNativeAd(mAdListener));
            if (mAdListener != null) mAdListener.onAdLoaded();
        });
    }

    public static class Builder {
        private final Context mContext;
        private final String mAdUnitId;
        private NativeAd.OnNativeAdLoadedListener mNativeAdLoadedListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mContext = context;
            mAdUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            mNativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /**
     * The placeholder native ad: text assets, a coloured icon, no price, store or rating. NativeAdView
     * reports its impression (once) and clicks through recordImpression and performClick.
     */
    private static final class TestNativeAd extends NativeAd {
        private AdListener mAdListener;
        private OnPaidEventListener mOnPaidEventListener;
        private boolean mImpressionRecorded;
        private final Image mIcon = new Image() {
            private final Drawable mDrawable = new ColorDrawable(Color.rgb(0x42, 0x85, 0xF4));

            @Override
            public Drawable getDrawable() {
                return mDrawable;
            }
        };

        TestNativeAd(AdListener adListener) {
            mAdListener = adListener;
        }

        @Override
        public String getHeadline() {
            return "Test ad";
        }

        @Override
        public String getBody() {
            return "This is a test ad.";
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public Image getIcon() {
            return mIcon;
        }

        @Override
        public String getPrice() {
            return null;
        }

        @Override
        public String getStore() {
            return null;
        }

        @Override
        public Double getStarRating() {
            return null;
        }

        @Override
        public String getAdvertiser() {
            return "Test advertiser";
        }

        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
            mOnPaidEventListener = listener;
        }

        @Override
        public void performClick(Bundle clickData) {
            if (mAdListener != null) mAdListener.onAdClicked();
        }

        @Override
        public boolean recordImpression(Bundle impressionData) {
            if (mImpressionRecorded) return false;
            mImpressionRecorded = true;
            if (mAdListener != null) mAdListener.onAdImpression();
            if (mOnPaidEventListener != null) {
                // The SDK reports the ad's earnings, but this stub sends a zero USD value of
                // unknown precision, only on the first recorded impression.
                mOnPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.UNKNOWN, "USD", 0L));
            }
            return true;
        }

        @Override
        public void destroy() {
            mAdListener = null;
            mOnPaidEventListener = null;
        }
    }
}
