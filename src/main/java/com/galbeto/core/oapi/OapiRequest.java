package com.galbeto.core.oapi;

import android.util.Log;

import com.galbeto.core.application.BaseApp;
import com.galbeto.core.application.CoreApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One call of a backend method: POST https://&lt;domain&gt;/oapi/&lt;method&gt; with the parameters as
 * a form and the session token as the access_token cookie (as the chat socket sends it). The
 * backend answers {"response": ...} or {"error": {"code": .., "message": ..}}.
 */
public class OapiRequest {
    private static final String TAG = "OapiRequest";

    // Codes of the errors that happen before the backend's own answer is read
    private static final int ERROR_NETWORK = -1;
    private static final int ERROR_BAD_ANSWER = -2;

    // One client for all requests, so connections are reused. Tests replace it with a client
    // that trusts the local backend stand-in's certificate.
    static OkHttpClient sHttpClient = new OkHttpClient();

    private final String mMethod;
    private final Parameters mParameters;
    private final int mVersion;

    public OapiRequest(String method, Parameters parameters, int version) {
        mMethod = method;
        mParameters = parameters;
        mVersion = version;
    }

    /**
     * The address the page also gets (cookie "apiUrl"); a method name is appended to it.
     */
    public static String getOapiUrl() {
        return "https://" + CoreApp.getDomain() + "/oapi/";
    }

    /**
     * Sends the request without blocking. The callback runs on OkHttp's thread, which lets the
     * suspend bridges (OapiRequestSync) resume without a main looper; screens switch threads
     * themselves.
     */
    public void send(final OapiCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (mParameters != null) {
            for (Map.Entry<String, Object> entry : mParameters.entrySet()) {
                // A null value is left out: the backend reads a missing key as null
                if (entry.getValue() != null)
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request.Builder request = new Request.Builder()
                .url(getOapiUrl() + mMethod + "?method_version=" + mVersion + BaseApp.versionParams() + CoreApp.deviceParams())
                .post(form.build());
        String token = OapiSession.getInstance().getToken();
        if (token != null)
            request.addHeader("Cookie", "access_token=" + token);

        sHttpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, mMethod + " failed", e);
                callback.onError(new OapiError(ERROR_NETWORK, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The answer is read first and the callback called after, so an exception thrown
                // by the callback itself is not taken for a bad answer.
                JsonElement result = null;
                OapiError error = null;
                try (ResponseBody body = response.body()) {
                    JsonObject answer = JsonParser.parseString(body.string()).getAsJsonObject();
                    if (answer.has("error")) {
                        JsonObject backendError = answer.getAsJsonObject("error");
                        error = new OapiError(backendError.get("code").getAsInt(), backendError.get("message").getAsString());
                    } else if (answer.has("response")) {
                        result = answer.get("response");
                    } else {
                        error = new OapiError(ERROR_BAD_ANSWER, "HTTP " + response.code() + " without response");
                    }
                } catch (IOException | RuntimeException e) {
                    // Not JSON (an HTML error page) or a broken error object
                    Log.w(TAG, mMethod + ": bad answer", e);
                    error = new OapiError(ERROR_BAD_ANSWER, "HTTP " + response.code() + ": " + e.getMessage());
                }
                if (error != null)
                    callback.onError(error);
                else
                    callback.onSuccess(result);
            }
        });
    }

    /**
     * Values are sent with String.valueOf (numbers and booleans as text).
     */
    public static class Parameters extends HashMap<String, Object> {
    }

    public abstract static class OapiCallback {
        public abstract void onSuccess(JsonElement result);

        public abstract void onError(OapiError error);
    }

    /**
     * For methods that answer an object; any other answer is reported as an error.
     */
    public abstract static class OapiCallbackObject extends OapiCallback {
        public abstract void onSuccess(JsonObject result);

        @Override
        public final void onSuccess(JsonElement result) {
            if (result != null && result.isJsonObject())
                onSuccess(result.getAsJsonObject());
            else
                onError(new OapiError(ERROR_BAD_ANSWER, "object expected: " + result));
        }
    }

    /**
     * For methods that answer an array; any other answer is reported as an error.
     */
    public abstract static class OapiCallbackArray extends OapiCallback {
        public abstract void onSuccess(JsonArray result);

        @Override
        public final void onSuccess(JsonElement result) {
            if (result != null && result.isJsonArray())
                onSuccess(result.getAsJsonArray());
            else
                onError(new OapiError(ERROR_BAD_ANSWER, "array expected: " + result));
        }
    }

    /**
     * The backend's error code and message, or ERROR_NETWORK / ERROR_BAD_ANSWER.
     */
    public static class OapiError {
        private final int mCode;
        private final String mMessage;

        public OapiError(int code, String message) {
            mCode = code;
            mMessage = message;
        }

        @Override
        public String toString() {
            return "OapiError " + mCode + ": " + mMessage;
        }
    }
}
