// Local stand-in for the Bigo Ads SDK (not the SDK): lets the project's code run; no network.
package sg.bigo.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.BigoAdSdk;

/** Loads native ads: a non-empty slot id gives a placeholder ad once the SDK has started. */
public class NativeAdLoader {

    private final AdLoadListener<NativeAd> mListener;

    private NativeAdLoader(AdLoadListener<NativeAd> listener) {
        mListener = listener;
    }

    public void loadAd(NativeAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener == null) return;
            Context context = BigoAdSdk.getContext();
            if (context == null) {
                mListener.onError(new AdError(AdError.ERROR_NOT_INITIALIZED, "SDK is not initialized"));
            } else if (request.mSlotId == null || request.mSlotId.isEmpty()) {
                mListener.onError(new AdError(AdError.ERROR_NO_SLOT_ID, "Slot id is empty"));
            } else {
                mListener.onAdLoaded(new NativeAd());
            }
        });
    }

    public static class Builder {

        private AdLoadListener<NativeAd> mListener;

        public Builder withAdLoadListener(AdLoadListener<NativeAd> listener) {
            mListener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(mListener);
        }
    }
}
