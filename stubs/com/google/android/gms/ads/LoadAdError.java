// Local stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK): the error a load
// reports through its callback.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    private final ResponseInfo mResponseInfo;

    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain, cause);
        mResponseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }
}
