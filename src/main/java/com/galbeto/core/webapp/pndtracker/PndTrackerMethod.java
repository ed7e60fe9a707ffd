/*
 * Carries out tracking commands that a web page sends as JSON. Gson maps the text to a command, a
 * user id and a params map, and execEvent picks the PNDTracker call that matches the command. The
 * constructor parses and dispatches at once. The handlers for user properties, events, sign-in and
 * sign-up read the params, convert them into the JSONObject layouts that PNDTracker takes, and
 * finish with destroy, which releases the WebView listener. collectUserProperties is the shared
 * converter from params to the fs_ property keys.
 */
package com.galbeto.core.webapp.pndtracker;

import cloud.pelnevan.api.PNDTracker;

import com.galbeto.core.ui.webview.WebViewListener;
import com.galbeto.core.webapp.WebAppInterface;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It's needed to send different events to special service - PNDTracker
 */
public class PndTrackerMethod {

    /**
     * This is kept only so invokeCallback can reach the page, and destroy sets it to null.
     */
    private WebViewListener     mListener;
    private int                 mCallbackId;
    /**
     * This is null when the JSON text is empty or the literal null. execEvent and each handler
     * check it before use.
     */
    private PndTrackerJson      mEvent;

    //This class uses for Json mapping from webView
     class PndTrackerJson {

        /**
         * Gson fills these fields by name, so the page's JSON keys must be command, userId and
         * params.
         */
        private String                      command;
        private String                      userId;
        /**
         * Gson stores JSON numbers in this map as Double, which is why numeric values are later
         * parsed back from their text.
         */
        private HashMap<String, Object>     params;

         String getCommand() {
            return command;
        }

         String getUserId() {
            return userId;
        }

         HashMap<String, Object> getParams() {
            return params;
        }
    }

    public PndTrackerMethod(WebViewListener listener, int callbackId, String strJson)
    {
        mListener = listener;
        mCallbackId = callbackId;

        // Parsing must come first, because execEvent switches on the command that Gson put into
        // mEvent. Malformed text makes Gson throw here, out of the constructor.
        parseJson(strJson);

        execEvent();
    }

    public void execEvent()
    {
        // An unknown or missing command (or a "null" JSON) only drops the listener. The
        // attribution commands return without calling destroy().
        switch (mEvent == null || mEvent.getCommand() == null ? "" : mEvent.getCommand())
        {
            // set_user_properties and update_user_properties run identical steps: each sends the
            // converted params only when the map has at least one entry.
            case "set_user_properties":
                setUserProperties();
                break;
            case "log_event":
                sendLogEvent();
                break;
            case "signup":
                sendLogSignUp();
                break;
            case "signin":
                sendLogSignIn();
                break;
            case "update_user_properties":
                updateUserProperties();
                break;
            // The attribution calls use nothing from the JSON except the command.
            case "log_attribution_trial":
                PNDTracker.getInstance().logAttributionTrial();
                break;
            case "log_attribution_ads_5":
                PNDTracker.getInstance().logAttributionAds5();
                break;
            case "log_attribution_ads_10":
                PNDTracker.getInstance().logAttributionAds10();
                break;
            case "log_attribution_ads_40":
                PNDTracker.getInstance().logAttributionAds40();
                break;
            case "log_attribution_ads_80":
                PNDTracker.getInstance().logAttributionAds80();
                break;
            case "log_attribution_ads_120":
                PNDTracker.getInstance().logAttributionAds120();
                break;
            case "log_attribution_ads_150":
                PNDTracker.getInstance().logAttributionAds150();
                break;
            default:
                destroy();
                break;
        }

    }

    //auth in PNDTracker system
    private void sendLogSignIn()
    {
        if (mEvent != null)
        {
            PNDTracker.getInstance().logSignIn(mEvent.getUserId());
        }

        destroy();
    }

    private void sendLogSignUp()
    {
        if (mEvent != null)
        {
            JSONObject userData = collectUserProperties();

            // Properties that the tracker already holds are copied over the fresh ones, so on a
            // shared key the stored value wins. For example, a new fs_age of 30 against a stored
            // fs_age of 25 signs up with 25.
            JSONObject oldData = PNDTracker.getInstance().getUserProperties();
            if (oldData != null) {
                Iterator<String> keys = oldData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        userData.put(key, oldData.get(key));
                    } catch (JSONException ignored) {}
                }
            }

            PNDTracker.getInstance().logSignUp(mEvent.getUserId(), userData);
        }

        destroy();
    }

    private void setUserProperties()
    {
        if (mEvent != null && mEvent.getParams().size() > 0)
        {
            PNDTracker.getInstance().updateUserProperties(collectUserProperties());
        }

        destroy();
    }

    private void updateUserProperties()
    {
        if (mEvent != null && mEvent.getParams().size() > 0)
        {
            PNDTracker.getInstance().updateUserProperties(collectUserProperties());
        }

        destroy();
    }

    private void sendLogEvent()
    {
        if (mEvent != null)
        {
            HashMap<String, Object> params = mEvent.getParams();
            JSONObject res = new JSONObject();

            if (params.size() > 0) // event_name must be in all events
            {
                String eventName = null;
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String key = entry.getKey();
                    // Each value is sent as text, and a JSON number arrives as a Double. For
                    // example, {"event_name":"open","count":3} logs the event open with
                    // {"count":"3.0"}.
                    String val = String.valueOf(entry.getValue());

                    if (key.equals("event_name"))
                        eventName = val;
                    else {
                        try {
                            res.put(key, val);
                        } catch (JSONException ignored) { }
                    }
                }

                // Without an event_name key nothing is logged, although the listener is still
                // released below.
                if (eventName != null)
                    PNDTracker.getInstance().logEvent(eventName, res);
            }
        }

        destroy();
    }

    private JSONObject collectUserProperties()
    {
        JSONObject res = new JSONObject();

        // params must be present in the JSON, because the get calls below run on this map without
        // a null check.
        HashMap<String, Object> params = mEvent.getParams();

        String gender = (params.get("gender") != null) ? String.valueOf(params.get("gender")) : null;
        // A bare JSON number comes from Gson as a double ("25.0"); text such as "25" parses too.
        int age = (params.get("age") != null) ? (int) Double.parseDouble(String.valueOf(params.get("age"))) : 0;
        // The int cast truncates fractions, so 2.9 becomes 2. Text that is not a number makes
        // Double.parseDouble throw NumberFormatException out of this method.
        int photo = (params.get("photo") != null) ? (int) Double.parseDouble(String.valueOf(params.get("photo"))) : -1;
        String installTarget = (params.get("install_target") != null) ? String.valueOf(params.get("install_target")) : null;

        try {
            // An age of 0 and a photo count of -1 mean absent, so those exact values are never
            // written. For example, {"age":25,"gender":"m"} yields {"fs_age":25,"fs_gender":"m"}.
            if (age != 0) res.put("fs_age", age);
            if (gender != null) res.put("fs_gender", gender);
            if (photo != -1) res.put("fs_photo", photo);
            if (installTarget != null) res.put("fs_install_target", installTarget);
        } catch (JSONException ignored) { }

        return res;
    }

    private void parseJson(String jsonStr)
    {
        mEvent = new Gson().fromJson(jsonStr, PndTrackerJson.class);
    }

    private void destroy()
    {
        // Passing null means no script is sent, so only the listener is released.
        destroy(null);
    }

    private void destroy(String res)
    {
        // A result goes to the page only when it is non-null and the callback id is not 0.
        if (res != null && mCallbackId != 0)
            invokeCallback(mCallbackId, res);
        mListener = null;
    }

    private void invokeCallback(int callbackId, String result)
    {
        if (mListener != null)
        {
            // Locale.ENGLISH keeps the formatted script independent of the device locale.
            String fullStr = String.format(Locale.ENGLISH, WebAppInterface.JS_TEMPLATE, callbackId, result);
            mListener.evaluateJavascript(fullStr);
        }
    }
}
