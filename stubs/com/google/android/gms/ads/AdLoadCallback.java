// Local stand-in for com.google.android.gms.ads.AdLoadCallback (Google Mobile Ads SDK): the load result
// of a fullscreen ad; every method does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
