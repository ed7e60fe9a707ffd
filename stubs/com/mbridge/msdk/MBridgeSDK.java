// Local stand-in for the Mintegral SDK (not the SDK): lets the project's code run; no network.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/** Obtained from MBridgeSDKFactory.getMBridgeSDK(). */
public class MBridgeSDK {
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_APP_KEY = "app_key";

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    /** Succeeds when the map names an app id and key; answers on the main looper. */
    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        boolean complete = configuration != null && !TextUtils.isEmpty(configuration.get(KEY_APP_ID))
                && !TextUtils.isEmpty(configuration.get(KEY_APP_KEY));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (complete) listener.onInitSuccess();
            else listener.onInitFail("app id or app key is empty");
        });
    }
}
