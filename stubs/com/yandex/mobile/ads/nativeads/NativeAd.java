// Local stand-in for the Yandex Mobile Ads SDK (not the SDK): lets the project's code run; no network.
package com.yandex.mobile.ads.nativeads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yandex.mobile.ads.common.ImpressionData;

/**
 * A loaded native ad with placeholder assets. Binding fills the bound views, makes the ad's
 * views report clicks, and reports one impression.
 */
public class NativeAd {

    private static final String TITLE = "Test ad";
    private static final String BODY = "A placeholder ad of the local SDK stand-in.";
    private static final String CALL_TO_ACTION = "Open";
    private static final String SPONSORED = "Test advertiser";

    private NativeAdEventListener mListener;
    private boolean mImpressionReported;

    NativeAd() {
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        mListener = listener;
    }

    public void bindNativeAd(NativeAdViewBinder binder) {
        // Assets the placeholder ad has no value for (age, domain, price, warning, favicon) leave
        // their views as the layout made them.
        setText(binder.mTitleView, TITLE);
        setText(binder.mBodyView, BODY);
        setText(binder.mCallToActionView, CALL_TO_ACTION);
        setText(binder.mSponsoredView, SPONSORED);
        if (binder.mIconView != null) binder.mIconView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        if (binder.mMediaView != null) {
            View image = new View(binder.mMediaView.getContext());
            image.setBackground(new ColorDrawable(Color.GRAY));
            binder.mMediaView.removeAllViews();
            binder.mMediaView.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        View.OnClickListener click = v -> {
            if (mListener != null) mListener.onAdClicked();
        };
        View[] clickable = {binder.mNativeAdView, binder.mTitleView, binder.mBodyView,
                binder.mCallToActionView, binder.mIconView, binder.mMediaView, binder.mDomainView};
        for (View view : clickable) {
            if (view != null) view.setOnClickListener(click);
        }

        if (!mImpressionReported) {
            mImpressionReported = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mListener != null) mListener.onImpression(new ImpressionData());
            });
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) view.setText(text);
    }
}
