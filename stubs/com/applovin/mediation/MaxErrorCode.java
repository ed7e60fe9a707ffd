// Local stand-in for com.applovin.mediation.MaxErrorCode (AppLovin MAX SDK): the SDK's error codes the
// stand-ins use and their neighbours.
package com.applovin.mediation;

public final class MaxErrorCode {

    public static final int UNSPECIFIED = -1;
    public static final int NO_FILL = 204;
    public static final int FULLSCREEN_AD_ALREADY_SHOWING = -23;
    public static final int FULLSCREEN_AD_NOT_READY = -24;
    public static final int NO_ACTIVITY = -5601;
    public static final int INVALID_AD_UNIT_ID = -5603;

    private MaxErrorCode() {
    }
}
