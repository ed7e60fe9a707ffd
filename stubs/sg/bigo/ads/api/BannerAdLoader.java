// Local stand-in for the Bigo Ads SDK (not the SDK): lets the project's code run; no network.
package sg.bigo.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.BigoAdSdk;

/** Loads banner ads: a non-empty slot id gives a placeholder ad once the SDK has started. */
public class BannerAdLoader {

    private final AdLoadListener<BannerAd> mListener;

    private BannerAdLoader(AdLoadListener<BannerAd> listener) {
        mListener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener == null) return;
            Context context = BigoAdSdk.getContext();
            if (context == null) {
                mListener.onError(new AdError(AdError.ERROR_NOT_INITIALIZED, "SDK is not initialized"));
            } else if (request.mSlotId == null || request.mSlotId.isEmpty()) {
                mListener.onError(new AdError(AdError.ERROR_NO_SLOT_ID, "Slot id is empty"));
            } else {
                mListener.onAdLoaded(new BannerAd(context, request.mAdSizes.length > 0 ? request.mAdSizes[0] : AdSize.BANNER));
            }
        });
    }

    public static class Builder {

        private AdLoadListener<BannerAd> mListener;

        public Builder withAdLoadListener(AdLoadListener<BannerAd> listener) {
            mListener = listener;
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(mListener);
        }
    }
}
