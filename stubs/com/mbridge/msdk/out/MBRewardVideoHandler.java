// Local stand-in for the Mintegral SDK (not the SDK): lets the project's code run; no network.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.standin.ads.TestAdActivity;

/** Shows the shared test ad screen; the video counts as watched to the end once it is shown. */
public class MBRewardVideoHandler {
    private final Context mContext;
    private final String mUnitId;
    private final MBridgeIds mIds;
    private RewardVideoListener mListener;
    private boolean mReady;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        mContext = context;
        mUnitId = unitId;
        mIds = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(mUnitId)) {
                mReady = false;
                if (mListener != null) mListener.onVideoLoadFail(mIds, "unit id is empty");
                return;
            }
            // A non-empty unit id is all this stub needs to mark the video ready, unlike the real
            // SDK, whose load requests a video and can fail when none is served.
            mReady = true;
            if (mListener != null) {
                mListener.onLoadSuccess(mIds);
                mListener.onVideoLoadSuccess(mIds);
            }
        });
    }

    public void show() {
        if (!mReady || mContext == null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mListener != null) mListener.onShowFail(mIds, "no ad is ready to show");
            });
            return;
        }
        mReady = false;
        TestAdActivity.show(mContext, new TestAdActivity.Callback() {
            @Override
            public void onShown() {
                if (mListener == null) return;
                mListener.onAdShow(mIds);
                mListener.onVideoComplete(mIds);
            }

            @Override
            public void onClosed() {
                if (mListener != null) mListener.onAdClose(mIds, new RewardInfo());
            }
        });
    }
}
