// Local stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK): a loaded
// native ad's assets. The stand-in's AdLoader delivers a placeholder one.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.gms.ads.OnPaidEventListener;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    /** Reports a click on one of the ad's views. */
    public abstract void performClick(Bundle clickData);

    /** Reports the impression; true the first time. */
    public abstract boolean recordImpression(Bundle impressionData);

    public abstract void destroy();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
