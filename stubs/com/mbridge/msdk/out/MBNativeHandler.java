// Local stand-in for the Mintegral SDK (not the SDK): lets the project's code run; no network.
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A load delivers one placeholder campaign. Its image is a small grey picture made here and handed
 * out as a data: address, so an image loader shows it without any network.
 */
public class MBNativeHandler {
    private static final String KEY_PLACEMENT_ID = "placement_id";
    private static final String KEY_UNIT_ID = "unit_id";

    private final Map<String, Object> mProperties;
    private NativeListener.NativeAdListener mListener;

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(KEY_PLACEMENT_ID, placementId);
        properties.put(KEY_UNIT_ID, unitId);
        return properties;
    }

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        mProperties = properties != null ? properties : new HashMap<>();
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        mListener = listener;
    }

    public void load() {
        Object unitId = mProperties.get(KEY_UNIT_ID);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener == null) return;
            if (unitId == null || unitId.toString().isEmpty()) {
                mListener.onAdLoadError("unit id is empty");
                return;
            }
            // Every load gives this one placeholder campaign without any request, unlike the real
            // SDK, which fetches campaigns and can report a load error when none are served.
            List<Campaign> campaigns = new ArrayList<>();
            campaigns.add(new Campaign("Test ad", "A placeholder ad of the Mintegral stand-in", placeholderImageUrl()));
            mListener.onAdLoaded(campaigns, 0);
        });
    }

    /**
     * Only clicks are wired in this stub, so onLoggingImpression is never called, whereas the real
     * SDK reports impressions of a registered view.
     */
    public void registerView(View view, Campaign campaign) {
        listenForClicks(view, campaign);
    }

    public void registerView(View view, List<View> clickableViews, Campaign campaign) {
        if (clickableViews == null) return;
        for (View each : clickableViews) listenForClicks(each, campaign);
    }

    private void listenForClicks(View view, Campaign campaign) {
        if (view == null) return;
        view.setOnClickListener(v -> {
            if (mListener != null) mListener.onAdClick(campaign);
        });
    }

    private static String placeholderImageUrl() {
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GRAY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
