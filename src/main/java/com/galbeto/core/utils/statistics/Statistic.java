package com.galbeto.core.utils.statistics;

import android.content.SharedPreferences;
import android.util.Log;

import com.galbeto.core.application.CoreApp;
import com.galbeto.core.oapi.OapiRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

/**
 * The app's own statistics on its backend: v3 events (a "name" plus string fields) and numbered
 * counters. Nothing is queued: a request that fails is logged and lost, like the other
 * statistics.
 */
public class Statistic {
    private static final String TAG = "Statistic";
    private static final int API_VERSION = 3;

    private static Statistic mInstance;

    private final Gson mGson = new Gson();
    // Set by BaseApp on a background thread at start; counters are kept in it
    private volatile SharedPreferences mPrefs;

    public static synchronized Statistic getInstance() {
        if (mInstance == null)
            mInstance = new Statistic();
        return mInstance;
    }

    public void setSharedPrefs(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * Sends one event, e.g. {"name": "push_click", "push_id": "3"}, with the device id.
     */
    public void addEventV3(Map<String, ?> event) {
        OapiRequest.Parameters parameters = new OapiRequest.Parameters();
        parameters.put("event", mGson.toJson(event));
        parameters.put("device_id", getDeviceId());
        new OapiRequest("statistics.addEventV3", parameters, API_VERSION).send(new LoggingCallback("event " + event.get("name")));
    }

    /**
     * Counts one more of counterId. The running total is kept in the prefs and sent whole, so a
     * lost request is made up by the next one. Before BaseApp hands over the prefs there is
     * nowhere to count, and the increment is dropped.
     */
    public void increment(int counterId) {
        SharedPreferences prefs = mPrefs;
        if (prefs == null) {
            Log.w(TAG, "counter " + counterId + " dropped: no prefs yet");
            return;
        }
        int value;
        synchronized (this) {
            value = prefs.getInt("stat_counter_" + counterId, 0) + 1;
            prefs.edit().putInt("stat_counter_" + counterId, value).apply();
        }
        OapiRequest.Parameters parameters = new OapiRequest.Parameters();
        parameters.put("counter_id", counterId);
        parameters.put("value", value);
        parameters.put("device_id", getDeviceId());
        new OapiRequest("statistics.setCounter", parameters, API_VERSION).send(new LoggingCallback("counter " + counterId));
    }

    /**
     * The device identifier the backend knows this device by (the "uuid" of every request); made
     * on first use.
     */
    public static String getDeviceId() {
        return CoreApp.getDeviceIdentifier();
    }

    private static class LoggingCallback extends OapiRequest.OapiCallback {
        private final String mWhat;

        LoggingCallback(String what) {
            mWhat = what;
        }

        @Override
        public void onSuccess(JsonElement result) {
        }

        @Override
        public void onError(OapiRequest.OapiError error) {
            Log.w(TAG, mWhat + " not sent: " + error);
        }
    }
}
