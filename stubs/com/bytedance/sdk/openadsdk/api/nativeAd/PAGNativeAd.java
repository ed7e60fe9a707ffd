// Local stand-in for the Pangle SDK (not the SDK): lets the project's code run; no network.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.List;

/**
 * A loaded native ad. Registered views report clicks, the dislike view a dismiss, and the first
 * registration one showing.
 */
public class PAGNativeAd {

    // The stand-in's own error codes: a load before PAGSdk.init, and a load with no slot id.
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_NO_SLOT_ID = 2;

    private final PAGNativeAdData mNativeAdData;
    private boolean mShowReported;

    private PAGNativeAd(Context context) {
        mNativeAdData = new PAGNativeAdData(context);
    }

    public static void loadAd(String slotId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Context context = PAGSdk.getContext();
            if (context == null) {
                listener.onError(ERROR_NOT_INITIALIZED, "SDK is not initialized");
            } else if (slotId == null || slotId.isEmpty()) {
                listener.onError(ERROR_NO_SLOT_ID, "Slot id is empty");
            } else {
                listener.onAdLoaded(new PAGNativeAd(context));
            }
        });
    }

    public PAGNativeAdData getNativeAdData() {
        return mNativeAdData;
    }

    public void showPrivacyActivity() {
        // The privacy page is a web page of the network; the stand-in opens nothing.
        Log.d("PAGNativeAd", "privacy page requested");
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        View.OnClickListener click = v -> listener.onAdClicked();
        for (View view : clickViews) view.setOnClickListener(click);
        for (View view : creativeViews) view.setOnClickListener(click);
        if (dislikeView != null) dislikeView.setOnClickListener(v -> listener.onAdDismissed());
        if (!mShowReported) {
            mShowReported = true;
            new Handler(Looper.getMainLooper()).post(listener::onAdShowed);
        }
    }
}
