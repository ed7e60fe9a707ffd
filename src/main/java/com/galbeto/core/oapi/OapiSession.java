package com.galbeto.core.oapi;

import com.galbeto.core.utils.SharedPrefs;

/**
 * The backend session. The token lives in SharedPrefs (user data, cleared on logout), so
 * SharedPrefs.getToken() and this class always agree.
 */
public class OapiSession {
    private static final String KEY_TOKEN = "token";

    private static OapiSession mInstance;

    public static synchronized OapiSession getInstance() {
        if (mInstance == null)
            mInstance = new OapiSession();
        return mInstance;
    }

    /**
     * Null while the user is not logged in.
     */
    public String getToken() {
        return SharedPrefs.getInstance().getToken();
    }

    public void clearToken() {
        SharedPrefs.getInstance().remove(KEY_TOKEN);
    }
}
