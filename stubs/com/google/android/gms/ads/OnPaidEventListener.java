// Local stand-in for com.google.android.gms.ads.OnPaidEventListener (Google Mobile Ads SDK). The
// stand-in ads call it once per impression with a zero value.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
