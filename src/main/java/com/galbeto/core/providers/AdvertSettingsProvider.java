package com.galbeto.core.providers;

import android.util.Log;

import com.galbeto.core.oapi.OapiRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad settings from the backend: the numeric id of each placement string (what the
 * statistics send as placement_id) and whether the AdMob consent form is needed. The first
 * getInstance() asks the backend; until it answers the map is empty and no consent is asked,
 * and callers fall back as they do for an unknown placement. A failed request is asked again
 * on the next getInstance().
 */
public class AdvertSettingsProvider {
    private static final String TAG = "AdvertSettingsProvider";

    private static AdvertSettingsProvider mInstance;

    private volatile Map<String, Integer> mPlacementsMap = Collections.emptyMap();
    private volatile boolean mNeedToShowAdmobConsent;
    private boolean mRequested;

    public static synchronized AdvertSettingsProvider getInstance() {
        if (mInstance == null)
            mInstance = new AdvertSettingsProvider();
        if (!mInstance.mRequested)
            mInstance.request();
        return mInstance;
    }

    public Map<String, Integer> getPlacementsMap() {
        return mPlacementsMap;
    }

    public boolean isNeedToShowAdmobConsent() {
        return mNeedToShowAdmobConsent;
    }

    private void request() {
        mRequested = true;
        new OapiRequest("meeting.getAdvertSettings", new OapiRequest.Parameters(), 1).send(new OapiRequest.OapiCallbackObject() {
            @Override
            public void onSuccess(JsonObject result) {
                Map<String, Integer> placements = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : result.getAsJsonObject("placements").entrySet())
                    placements.put(entry.getKey(), entry.getValue().getAsInt());
                mPlacementsMap = Collections.unmodifiableMap(placements);
                mNeedToShowAdmobConsent = result.get("admob_consent").getAsBoolean();
            }

            @Override
            public void onError(OapiRequest.OapiError error) {
                Log.w(TAG, "settings not loaded: " + error);
                synchronized (AdvertSettingsProvider.class) {
                    mRequested = false;
                }
            }
        });
    }
}
