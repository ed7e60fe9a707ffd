package cloud.pelnevan.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class Utils {
    private static final String TAG = "cloud.pelnevan.api.Utils";
    // The Facebook SDK's own manifest key for the app id, which an app with Facebook already has.
    private static final String FACEBOOK_APP_ID_KEY = "com.facebook.sdk.ApplicationId";
    private static final String SHARED_PREFERENCES_NAME = "cloud.pelnevan.api";

    private Utils() {
    }

    /** A copy that later changes to either object don't reach; null stays null. */
    static JSONObject cloneJSONObject(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            Logger.getInstance().error(TAG, e.toString());
            return null;
        }
    }

    static String getFacebookAppId(Context context) {
        return getManifestString(context, FACEBOOK_APP_ID_KEY);
    }

    /**
     * A manifest meta-data value of the form "key1:value1,key2:value2" as a map; an empty map when
     * the value is missing. Entries without a colon are skipped.
     */
    static Map<String, String> getManifestMap(Context context, String metaKey) {
        Map<String, String> map = new HashMap<>();
        String value = getManifestString(context, metaKey);
        if (isEmptyString(value)) {
            return map;
        }
        for (String entry : value.split(",")) {
            String[] pair = entry.split(":", 2);
            if (pair.length == 2 && !isEmptyString(pair[0])) {
                map.put(pair[0].trim(), pair[1].trim());
            }
        }
        return map;
    }

    /** A manifest meta-data value as text (numbers too), or null when it is missing. */
    static String getManifestString(Context context, String metaKey) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(metaKey)) {
                return null;
            }
            Object value = metaData.get(metaKey);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.getInstance().error(TAG, e.toString());
            return null;
        }
    }

    static String getSharedPreference(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    static void putSharedPreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** Null, empty, or only whitespace. */
    static boolean isEmptyString(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * An id that names nobody: empty, or only zeros and dashes (the advertising id reads
     * "00000000-0000-0000-0000-000000000000" when the user limits ad tracking).
     */
    static boolean isInvalidId(String id) {
        return isEmptyString(id) || id.matches("^[0-]+$");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME + "." + context.getPackageName(), Context.MODE_PRIVATE);
    }
}
