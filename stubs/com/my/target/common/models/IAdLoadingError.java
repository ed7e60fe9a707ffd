// Local stand-in for the myTarget SDK (not the SDK): lets the project's code run; no network.
package com.my.target.common.models;

/** Why a load gave no ad. */
public class IAdLoadingError {
    private final int mCode;
    private final String mMessage;

    public IAdLoadingError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
