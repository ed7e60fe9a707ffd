package com.galbeto.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galbeto.core.application.CoreApp;

/**
 * The app's key-value settings. getInstance() holds the user's data and is cleared on logout;
 * getPersistInstance() holds what must survive logout (the international flag, backend id,
 * install track id, ad id cookie).
 */
public class SharedPrefs {
    private static final String PREFS_NAME = "app_prefs";
    private static final String PERSIST_PREFS_NAME = "app_persist_prefs";

    private static SharedPrefs mInstance;
    private static SharedPrefs mPersistInstance;

    private final SharedPreferences mPrefs;

    private SharedPrefs(String name) {
        mPrefs = CoreApp.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefs getInstance() {
        if (mInstance == null)
            mInstance = new SharedPrefs(PREFS_NAME);
        return mInstance;
    }

    public static synchronized SharedPrefs getPersistInstance() {
        if (mPersistInstance == null)
            mPersistInstance = new SharedPrefs(PERSIST_PREFS_NAME);
        return mPersistInstance;
    }

    // Every value is read back with the type it was stored with; a key stored with another type
    // throws ClassCastException, as SharedPreferences does.

    public String get(String key) {
        return mPrefs.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return mPrefs.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    /**
     * The backend session token, null when the user is not logged in. OapiSession keeps it under
     * the same key.
     */
    public String getToken() {
        return get("token");
    }

    public void set(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void set(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public void set(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }

    public void clear() {
        mPrefs.edit().clear().apply();
    }

    public SharedPreferences.Editor edit() {
        return mPrefs.edit();
    }

    /**
     * Stores the device identifier that CoreApp.getDeviceIdentifier() reads back from
     * "rl_user_id", and its companion value (CoreApp passes null, which removes it).
     */
    public void saveRlData(String userId, String userHash) {
        mPrefs.edit()
                .putString("rl_user_id", userId)
                .putString("rl_user_hash", userHash)
                .apply();
    }
}
