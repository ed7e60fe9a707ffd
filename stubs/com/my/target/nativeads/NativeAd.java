// Local stand-in for the myTarget SDK (not the SDK): lets the project's code run; no network.
package com.my.target.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.common.models.IAdLoadingError;
import com.my.target.common.models.ImageData;
import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.ArrayList;
import java.util.List;

/** A load delivers placeholder assets; a click on a registered view is reported. */
public class NativeAd {

    // Error code of this stand-in (not the SDK's number).
    private static final int ERROR_NO_SLOT = 1;

    public interface NativeAdListener {
        void onLoad(NativePromoBanner banner, NativeAd ad);

        void onNoAd(IAdLoadingError error, NativeAd ad);

        void onShow(NativeAd ad);

        void onVideoPause(NativeAd ad);

        void onVideoComplete(NativeAd ad);

        void onVideoPlay(NativeAd ad);

        void onClick(NativeAd ad);
    }

    private final int mSlotId;
    private NativeAdListener mListener;
    private NativePromoBanner mBanner;
    private final List<View> mClickableViews = new ArrayList<>();

    public NativeAd(int slotId, Context context) {
        mSlotId = slotId;
    }

    public void setListener(NativeAdListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mSlotId <= 0) {
                if (mListener != null) {
                    mListener.onNoAd(new IAdLoadingError(ERROR_NO_SLOT, "slot id is not set"), this);
                }
                return;
            }
            // The banner is in place before the listener hears of it.
            mBanner = new NativePromoBanner("Test ad", "A placeholder ad of the myTarget stand-in", "Open",
                    "Test advertiser", null, "0+", placeholderImage(64, 64), placeholderImage(320, 180));
            if (mListener != null) mListener.onLoad(mBanner, this);
        });
    }

    public NativePromoBanner getBanner() {
        return mBanner;
    }

    /** A second registration replaces the first. */
    public void registerView(View adView, List<View> clickableViews) {
        unregisterView();
        if (clickableViews == null) return;
        for (View each : clickableViews) {
            if (each == null) continue;
            each.setOnClickListener(v -> {
                if (mListener != null) mListener.onClick(this);
            });
            mClickableViews.add(each);
        }
    }

    public void unregisterView() {
        for (View each : mClickableViews) each.setOnClickListener(null);
        mClickableViews.clear();
    }

    private static ImageData placeholderImage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return new ImageData(bitmap);
    }
}
