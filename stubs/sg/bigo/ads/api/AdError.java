// Local stand-in for the Bigo Ads SDK (not the SDK): lets the project's code run; no network.
package sg.bigo.ads.api;

/** Why a load or a show failed: a code and a message. */
public class AdError {

    // The stand-in's own codes: a load before BigoAdSdk.initialize, a load with no slot id, and a
    // show of an ad that was already shown or destroyed.
    static final int ERROR_NOT_INITIALIZED = 1;
    static final int ERROR_NO_SLOT_ID = 2;
    static final int ERROR_AD_UNAVAILABLE = 3;

    private final int mCode;
    private final String mMessage;

    AdError(int code, String message) {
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
