// Local stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK): a code, a message and a domain.
package com.google.android.gms.ads;

/**
 * Holds a code, message, domain and optional cause as given; the three-argument constructor leaves
 * the cause null.
 */
public class AdError {

    private final int mCode;
    private final String mMessage;
    private final String mDomain;
    private final AdError mCause;

    public AdError(int code, String message, String domain) {
        this(code, message, domain, null);
    }

    public AdError(int code, String message, String domain, AdError cause) {
        mCode = code;
        mMessage = message;
        mDomain = domain;
        mCause = cause;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getDomain() {
        return mDomain;
    }

    public AdError getCause() {
        return mCause;
    }

    @Override
    public String toString() {
        return "AdError{code=" + mCode + ", message=" + mMessage + ", domain=" + mDomain + "}";
    }
}
