// Local stand-in for the Mintegral SDK (not the SDK): lets the project's code run; no network.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public class MBridgeSDKFactory {
    private static MBridgeSDK sSdk;

    public static synchronized MBridgeSDK getMBridgeSDK() {
        if (sSdk == null) sSdk = new MBridgeSDK();
        return sSdk;
    }
}
