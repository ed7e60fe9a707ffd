// Local stand-in for com.applovin.impl.mediation.MaxErrorImpl (AppLovin MAX SDK internals): the MaxError
// the stand-in ads report.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxError;

public class MaxErrorImpl implements MaxError {

    private final int mCode;
    private final String mMessage;

    public MaxErrorImpl(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + mCode + ", message=\"" + mMessage + "\"}";
    }
}
