// Local stand-in for the Pangle SDK (not the SDK): lets the project's code run; no network.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

/** A loaded banner: a view holding a "Test ad" placeholder of the requested height. */
public class PAGBannerAd {

    // The stand-in's own error codes: a load before PAGSdk.init, and a load with no slot id.
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_NO_SLOT_ID = 2;

    private final FrameLayout mBannerView;

    private PAGBannerAd(Context context, PAGBannerSize size) {
        mBannerView = new FrameLayout(context);
        TextView placeholder = new TextView(context);
        placeholder.setText("Test ad");
        placeholder.setGravity(Gravity.CENTER);
        int height = Math.round(size.mHeightDp * context.getResources().getDisplayMetrics().density);
        mBannerView.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Context context = PAGSdk.getContext();
            if (context == null) {
                listener.onError(ERROR_NOT_INITIALIZED, "SDK is not initialized");
            } else if (slotId == null || slotId.isEmpty()) {
                listener.onError(ERROR_NO_SLOT_ID, "Slot id is empty");
            } else {
                listener.onAdLoaded(new PAGBannerAd(context, request.mSize));
            }
        });
    }

    public View getBannerView() {
        return mBannerView;
    }

    public void destroy() {
        mBannerView.removeAllViews();
    }
}
