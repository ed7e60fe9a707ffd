// Local stand-in for com.applovin.mediation.MaxError (AppLovin MAX SDK): a code (MaxErrorCode) and a message.
package com.applovin.mediation;

public interface MaxError {

    int getCode();

    String getMessage();
}
