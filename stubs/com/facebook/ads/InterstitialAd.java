// Local stand-in for the Facebook Audience Network SDK (not the SDK): lets the project's code run; no network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.standin.ads.TestAdActivity;

/** An interstitial: a load gets a placeholder ad, show() opens the shared test ad screen. */
public class InterstitialAd implements Ad {

    public static final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener mListener;

        private InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            mListener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(mListener);
        }
    }

    public static final class InterstitialLoadAdConfig {
        final InterstitialAdListener mListener;

        private InterstitialLoadAdConfig(InterstitialAdListener listener) {
            mListener = listener;
        }
    }

    private final Context mContext;
    private final String mPlacementId;
    private InterstitialAdListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    public InterstitialAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /** Answers on the main looper: a placeholder for a placement id, an error for an empty one. */
    public void loadAd(InterstitialLoadAdConfig config) {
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

    /** Shows a loaded ad once; without one the listener hears an error. */
    public void show() {
        if (mDestroyed) return;
        final InterstitialAdListener listener = mListener;
        if (!mLoaded) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onError(this, new AdError(2001, "No ad loaded to show"));
            });
            return;
        }
        mLoaded = false;
        TestAdActivity.show(mContext, new TestAdActivity.Callback() {
            @Override
            public void onShown() {
                if (listener == null) return;
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
            }

            @Override
            public void onClosed() {
                if (listener != null) listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
    }
}
