// Local stand-in for the myTarget SDK (not the SDK): lets the project's code run; no network.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.my.target.common.models.IAdLoadingError;
import com.standin.ads.TestAdActivity;

/**
 * Fullscreen ad (also used for rewarded): shows the shared test ad screen, and its video counts as
 * completed once it is shown.
 */
public class InterstitialAd {

    // Error code of this stand-in (not the SDK's number).
    private static final int ERROR_NO_SLOT = 1;

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(IAdLoadingError error, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);
    }

    private final int mSlotId;
    private final Context mContext;
    private InterstitialAdListener mListener;
    private boolean mReady;

    public InterstitialAd(int slotId, Context context) {
        mSlotId = slotId;
        mContext = context;
    }

    public InterstitialAdListener getListener() {
        return mListener;
    }

    public void setListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            mReady = mSlotId > 0;
            if (mListener == null) return;
            if (mReady) mListener.onLoad(this);
            else mListener.onNoAd(new IAdLoadingError(ERROR_NO_SLOT, "slot id is not set"), this);
        });
    }

    /** The listener has no show-failure callback, so showing with no loaded ad only logs. */
    public void show() {
        if (!mReady || mContext == null) {
            Log.w("InterstitialAd", "show() without a loaded ad");
            return;
        }
        mReady = false;
        TestAdActivity.show(mContext, new TestAdActivity.Callback() {
            @Override
            public void onShown() {
                if (mListener == null) return;
                mListener.onDisplay(InterstitialAd.this);
                mListener.onVideoCompleted(InterstitialAd.this);
            }

            @Override
            public void onClosed() {
                if (mListener != null) mListener.onDismiss(InterstitialAd.this);
            }
        });
    }

    /** After this no callback is made. */
    public void destroy() {
        mReady = false;
        mListener = null;
    }
}
