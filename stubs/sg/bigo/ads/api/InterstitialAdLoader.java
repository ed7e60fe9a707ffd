// Local stand-in for the Bigo Ads SDK (not the SDK): lets the project's code run; no network.
package sg.bigo.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.BigoAdSdk;

/** Loads interstitial ads: a non-empty slot id gives a placeholder ad once the SDK has started. */
public class InterstitialAdLoader {

    private final AdLoadListener<InterstitialAd> mListener;

    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        mListener = listener;
    }

    public void loadAd(InterstitialAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener == null) return;
            Context context = BigoAdSdk.getContext();
            if (context == null) {
                mListener.onError(new AdError(AdError.ERROR_NOT_INITIALIZED, "SDK is not initialized"));
            } else if (request.mSlotId == null || request.mSlotId.isEmpty()) {
                mListener.onError(new AdError(AdError.ERROR_NO_SLOT_ID, "Slot id is empty"));
            } else {
                mListener.onAdLoaded(new InterstitialAd(context));
            }
        });
    }

    public static class Builder {

        private AdLoadListener<InterstitialAd> mListener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            mListener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(mListener);
        }
    }
}
