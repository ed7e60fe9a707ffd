// Local stand-in for com.google.android.gms.ads.ResponseInfo (Google Mobile Ads SDK): which adapter
// served the ad. The stand-in's placeholder ads come from AdMob's own adapter.
package com.google.android.gms.ads;

public final class ResponseInfo {

    static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    private final String mMediationAdapterClassName;

    ResponseInfo(String mediationAdapterClassName) {
        mMediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mMediationAdapterClassName;
    }
}
