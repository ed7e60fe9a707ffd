/*
 * Extends BaseApp with static helpers that choose backend settings from the locale and stored
 * preferences. The international flag is computed once from the device language and persisted; it
 * then drives the domain, the app id and the assist id, while a staging switch in prefs overrides
 * the domain entirely. The class also builds a device identifier, policy and agreement URLs, and
 * support-user checks, and it lazily creates one PNDSign. onCreate runs a SafeDK hook, then
 * reaches BaseApp.onCreate through a static helper and superOnCreate.
 */
package com.galbeto.core.application;

import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.galbeto.core.R;
import com.galbeto.core.utils.BaseUtils;
import com.galbeto.core.utils.SharedPrefs;
import com.panda.signapp.PNDSign;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CoreApp extends BaseApp {
    public static final String INTERNATIONAL_WEB_SOCKET_CHAT_PORT = "8443";
    public static final String DOMAIN_MSG_PORT = "8188";
    public static final String SUB_DOMAIN_MSG = "uc.";
    public static final String FS_DOMAIN = "partner-social.example";

    public static final int GET_GIFTS_API_V = 2;
    public static final boolean RESTORE_SESSION_WITH_SECRET = false;

    private static final String INTERNATIONAL_SUPPORT_USER_ID = "5";
    private static final String FS_SUPPORT_USER_ID = "81319455";
    private static final String FS_SUPPORT_USER2_ID = "2";
    /**
     * Created on the first getPndSign call from a key string and an integer seed in resources,
     * then reused.
     */
    private static PNDSign pndSign;


    public static String getSupportUserId() {
        return SharedPrefs.getInstance().get("supportID");
    }


    /**
     * Returns false for a null id or when no supportID is stored; otherwise it requires an exact
     * string match.
     */
    public static boolean isSupportUser(String id) {
        if (id == null)
            return false;
        if (getSupportUserId() == null)
            return false;
        return id.equals(getSupportUserId());
    }

    /**
     * Compares the id with the stored assistID integer, which defaults to the getSweetyId
     * constant. For example, with nothing stored and an international setup, only "330135"
     * matches.
     */
    public static boolean isSweety(String id) {
        if (id == null)
            return false;
        return id.equals(String.valueOf(SharedPrefs.getInstance().getInt("assistID", Integer.parseInt(getSweetyId()))));
    }

    public static List<String> getCISLanguages() {
        return Arrays.asList("ru", "uk", "be", "kk", "az", "hy", "tg", "uz", "ro");
    }

    /**
     * Only Russian gets the RU policy; every other language, including the other CIS ones, gets
     * EN, whereas getAgreementUrl gives RU to the whole CIS list.
     */
    public static String getPolicyUrl() {
        String language = BaseUtils.getLocale().getLanguage();

        switch (language) {
            case "ru":
                return "https://legal.app.example/policy_RU.html";
            default:
                return "https://legal.app.example/policy_EN.html";
        }
    }

    public static String getAgreementUrl() {
        Locale locale = BaseUtils.getLocale();
        if (getCISLanguages().contains(locale.getLanguage()))
            return "https://legal.app.example/agreements_RU.html";
        return "https://legal.app.example/agreements_EN.html";
    }

    /**
     * The first call, when international_set is absent, computes and persists the flag. Later
     * calls return the stored value, so a locale change does not move it unless setInternational
     * is called again.
     */
    public static boolean isInternational() {
        return SharedPrefs.getPersistInstance().getBoolean("international_set") ?
                SharedPrefs.getPersistInstance().getBoolean("international")
                : setInternational();
    }

    /**
     * A language in the CIS list makes the result non-international: "ru" gives false and "en"
     * gives true. For one specific package, while no token is stored and international_frozen is
     * unset, the result is forced to true whatever the language.
     */
    public static boolean setInternational() {
        Locale locale = BaseUtils.getLocale();
        boolean international = getCISLanguages().contains(locale.getLanguage());

        if (getAppContext().getPackageName().contains("talkielive") &&
                SharedPrefs.getInstance().getToken() == null &&
                !SharedPrefs.getPersistInstance().getBoolean("international_frozen"))
            international = true;
        else
            international = !international;

        return setInternational(international);
    }

    /**
     * apply writes to disk in the background, but SharedPreferences updates its in-memory copy at
     * once, so the next isInternational call sees the new value.
     */
    public static boolean setInternational(boolean international) {
        SharedPreferences.Editor persist = SharedPrefs.getPersistInstance().edit();
        persist.putBoolean("international_set", true);
        persist.putBoolean("international", international);
        persist.apply();
        return international;
    }

    /**
     * Resolution order: when stage_enable is set, the stage pattern is filled with stage_domain.
     * Otherwise non-international users get the RU domain. International users get the RU domain
     * when internationalBackendId is 2 and the world domain otherwise, including when no id is
     * stored (default 1).
     */
    public static String getDomain() {
        boolean stageEnable = SharedPrefs.getInstance().getBoolean("stage_enable", false);
        if (stageEnable) {
            String stageDomain = SharedPrefs.getInstance().get("stage_domain");
            return String.format(Locale.ENGLISH, getAppContext().getString(R.string.stage_domain), stageDomain);
        }

        boolean international = isInternational();
        if (!international)
            return getAppContext().getString(R.string.ru_domain);

        int internationalBackendId = SharedPrefs.getPersistInstance().getInt("internationalBackendId", 1);
        if (internationalBackendId == 2)
            return getAppContext().getString(R.string.ru_domain);
        return getAppContext().getString(R.string.world_domain);
    }

    /**
     * Unlike getDomain, a missing backend id defaults to -1 here, and then no prefix is added. A
     * user id "123" gives "123" with no stored backend and "B2:123" with backend 2; the result is
     * null when no user_id is stored.
     */
    public static String getUserIdString() {
        String userId = SharedPrefs.getInstance().get("user_id");
        if (userId == null)
            return null;
        int internationalBackendId = SharedPrefs.getPersistInstance().getInt("internationalBackendId", -1);
        if (internationalBackendId < 0) {
            return String.format(Locale.getDefault(), "%s", userId);
        }
        return String.format(Locale.getDefault(), "B%d:%s", internationalBackendId, userId);
    }

    /**
     * Also serves as the client_id in getTermsUrl, so switching the international flag changes
     * both.
     */
    public static int getAppId() {
        return isInternational() ? 4 : 479582;
    }

    public static String getTermsUrl() {
        return "http://" + getDomain() + "/oauth/authorize/agreement/?from=native&client_id=" + getAppId() + "&response_type=token";
    }

    public static String deviceParams() {
        return "&uuid=" + getDeviceIdentifier();
    }


    public static String getSweetyId() {
        return isInternational() ? INTERNATIONAL_ASSIST_SWEETY_ID : FS_ASSIST_SWEETY_ID;
    }

    // айди из серийного номера (или ANDROID_ID) и времени создания, сохраняется в SharedPrefs
    public static String getDeviceIdentifier() {

        String identifier = SharedPrefs.getInstance().get("rl_user_id");

        // Built only once and then reused from rl_user_id. For apps targeting Android O and up,
        // Build.SERIAL reads as UNKNOWN, so ANDROID_ID is used, giving for example
        // "<androidId>:1700000000000".
        if (identifier == null) {
            String androidId = Build.SERIAL;
            // The fixed placeholder serial is treated the same as an unknown one.
            if (androidId.equals(Build.UNKNOWN) || androidId.equals("0123456789ABCDEF")) {
                androidId = Settings.Secure.getString(CoreApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            identifier = androidId + ":" + System.currentTimeMillis();
            SharedPrefs.getInstance().saveRlData(identifier, null);
        }

        return identifier;
    }

    /**
     * Both the key and the seed come from resources, so this needs getAppContext to be set
     * already.
     */
    public static PNDSign getPndSign() {
        if (pndSign == null)
            pndSign = new PNDSign(getAppContext().getString(R.string.pnd_sign_key), getAppContext().getResources().getInteger(R.integer.pnd_sign_seed));
        return pndSign;
    }

    public static boolean isPNDTrackerDeviceInfoInited() {
        return isPNDTrackerDeviceInfoInited;
    }

    // SafeDK hook before the application's onCreate
    @Override
    public void onCreate() {
        // The SafeDK hook runs first, and BaseApp.onCreate then runs through the static helper.
        Logger.d("SafeDK|SafeDK: App> Lcom/galbeto/core/application/CoreApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_CoreApp_onCreate_9f38d3c01d6c8602c085cd61398d5858(this);
    }

    public static void safedk_CoreApp_onCreate_9f38d3c01d6c8602c085cd61398d5858(CoreApp app) {
        app.superOnCreate();
    }

    /**
     * The static helper cannot call super.onCreate itself, so this instance method forwards the
     * call to BaseApp.onCreate.
     */
    private void superOnCreate() {
        super.onCreate();
    }


    /**
     * Returned by getSweetyId for international setups; the next constant is returned otherwise.
     */
    private static final String INTERNATIONAL_ASSIST_SWEETY_ID = "330135";

    private static final String FS_ASSIST_SWEETY_ID = "103023053";

    public static final boolean BLACK_CHAT_BUBBLE_CORNER = true;

}
