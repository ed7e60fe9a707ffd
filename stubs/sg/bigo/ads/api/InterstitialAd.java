// Local stand-in for the Bigo Ads SDK (not the SDK): lets the project's code run; no network.
package sg.bigo.ads.api;

import android.content.Context;
import android.os.SystemClock;

import com.standin.ads.TestAdActivity;

/** A loaded interstitial: show opens the shared test ad screen once. */
public class InterstitialAd {

    // How long a loaded ad may wait to be shown (the stand-in's choice).
    private static final long EXPIRY_MS = 60 * 60 * 1000L;

    private final long mLoadedAt = SystemClock.elapsedRealtime();
    private final Context mContext;
    private AdInteractionListener mListener;
    private boolean mUsed;

    InterstitialAd(Context context) {
        mContext = context;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - mLoadedAt > EXPIRY_MS;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mUsed) {
            if (mListener != null) {
                mListener.onAdError(new AdError(AdError.ERROR_AD_UNAVAILABLE, "Ad was already shown or destroyed"));
            }
            return;
        }
        mUsed = true;
        TestAdActivity.show(mContext, new TestAdActivity.Callback() {
            @Override
            public void onShown() {
                if (mListener == null) return;
                mListener.onAdOpened();
                mListener.onAdImpression();
            }

            @Override
            public void onClosed() {
                if (mListener != null) mListener.onAdClosed();
            }
        });
    }

    public void destroy() {
        mUsed = true;
        mListener = null;
    }
}
