// Local stand-in for the Mintegral SDK (not the SDK): lets the project's code run; no network.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A load fills the view with a "Test ad" placeholder of the init size; a click on it is reported. */
public class MBBannerView extends FrameLayout {
    private BannerAdListener mListener;
    private BannerSize mSize;
    private MBridgeIds mIds = new MBridgeIds(null, null);
    private String mUnitId;

    public MBBannerView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void init(BannerSize size, String placementId, String unitId) {
        mSize = size;
        mUnitId = unitId;
        mIds = new MBridgeIds(placementId, unitId);
    }

    /** Kept for the caller; the stand-in shows one placeholder per load and does not rotate ads. */
    public void setRefreshTime(int seconds) {
    }

    /** Stops the banner: its listener and placeholder are dropped. */
    public void release() {
        mListener = null;
        removeAllViews();
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(mUnitId)) {
                if (mListener != null) mListener.onLoadFailed(mIds, "unit id is empty");
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Test ad");
            text.setGravity(Gravity.CENTER);
            float density = getResources().getDisplayMetrics().density;
            int width = mSize != null ? (int) (mSize.mWidth * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = mSize != null ? (int) (mSize.mHeight * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
            addView(text, new LayoutParams(width, height, Gravity.CENTER));
            setOnClickListener(v -> {
                if (mListener != null) mListener.onClick(mIds);
            });
            if (mListener != null) mListener.onLoadSuccessed(mIds);
        });
    }
}
