// Local stand-in for the Unity Ads SDK (not the SDK): lets the project's code run; no network.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: a load fills it with a "Test ad" placeholder; a click on it is reported. */
public class BannerView extends FrameLayout {

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerShown(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String mPlacementId;
    private final UnityBannerSize mSize;
    private IListener mListener;
    private boolean mLoaded;
    private boolean mShownReported;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        mPlacementId = placementId;
        mSize = size;
    }

    public IListener getListener() {
        return mListener;
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    /** Answers on the main looper: a placeholder for a placement id, an error for an empty one. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mPlacementId == null || mPlacementId.isEmpty()) {
                if (mListener != null) mListener.onBannerFailedToLoad(this, new BannerErrorInfo("Placement id is empty"));
                return;
            }
            fillPlaceholder();
            mLoaded = true;
            if (mListener != null) mListener.onBannerLoaded(this);
            reportShownIfAttached();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShownIfAttached();
    }

    private void fillPlaceholder() {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("Test ad");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight(Math.round((mSize == null ? 50 : mSize.mHeight) * density));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (mListener != null) mListener.onBannerClick(this);
        });
    }

    /** One "shown" per loaded banner, once it is on screen. */
    private void reportShownIfAttached() {
        if (!mLoaded || mShownReported || !isAttachedToWindow()) return;
        mShownReported = true;
        if (mListener != null) mListener.onBannerShown(this);
    }
}
