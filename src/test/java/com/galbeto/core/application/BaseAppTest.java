/*
 * Checks BaseApp's static helpers under Robolectric: time bucket labels, the device info JSON, the
 * version query parameters and logout. The logout test uses Screen, a minimal BaseActivity, as the
 * activity that logout finishes and starts the next screen from.
 */
package com.galbeto.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;

import com.galbeto.core.ui.WelcomeActivity;
import com.galbeto.core.ui.base.BaseActivity;
import com.galbeto.core.utils.SharedPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BaseApp's helpers. */
@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {

    /** A screen of the app to log out from. */
    public static class Screen extends BaseActivity {
        /**
         * The layout Screen shows. The test reads only its started intent and whether it is
         * finishing.
         */
        @Override
        public int getLayoutResource() {
            return com.galbeto.core.R.layout.fragment_inline_ad_placeholder;
        }

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // Set before super.onCreate so the theme is in place for anything that method
            // inflates.
            setTheme(com.galbeto.core.R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void timeRangesIncludeTheirUpperBound() {
        // Buckets include their upper bound. -5 and 100 both give 0-100ms, 101 starts 100-250ms,
        // and 30000 is still in 25000-30000ms; only 30001 and above get the open-ended label.
        assertEquals("0-100ms", BaseApp.getTimeDiaposone(-5));
        assertEquals("0-100ms", BaseApp.getTimeDiaposone(100));
        assertEquals("100-250ms", BaseApp.getTimeDiaposone(101));
        assertEquals("25000-30000ms", BaseApp.getTimeDiaposone(30000));
        assertEquals("30000+ ms", BaseApp.getTimeDiaposone(30001));
    }

    @Test
    public void deviceInfoNamesAppOsDeviceAndNetwork() {
        // getDeviceInfo returns a JSON string. Only app is checked exactly; the other fields are
        // checked for presence.
        JsonObject info = JsonParser.parseString(BaseApp.getDeviceInfo()).getAsJsonObject();
        assertEquals("Likerro 1.1.1 (28)", info.get("app").getAsString());
        assertTrue(info.get("os").getAsString().startsWith("Android "));
        assertTrue(info.has("device") && info.has("operator") && info.has("connection"));
    }

    @Test
    public void versionParamsNameApiAndAppVersion() {
        // It starts with &, so it appends to a query that already has parameters.
        assertEquals("&v=4&app_version=1.1.1", BaseApp.versionParams());
    }

    @Test
    public void logoutClearsTheUserButNotThePersistentPrefsAndOpensWelcome() {
        CookieManager.getInstance().setCookie("https://app.example", "access_token=t-1");
        SharedPrefs.getInstance().set("token", "t-1");
        SharedPrefs.getInstance().set("user_id", "123");
        SharedPrefs.getPersistInstance().set("oapi_cookie_name", "aid-1");
        // Only create() runs, so logout is called on an activity that has not been started or
        // resumed.
        Screen screen = Robolectric.buildActivity(Screen.class).create().get();

        BaseApp.logout(screen);

        assertNull(CookieManager.getInstance().getCookie("https://app.example"));
        assertNull(SharedPrefs.getInstance().getToken());
        assertNull(SharedPrefs.getInstance().get("user_id"));
        // The persist instance keeps its values through logout, while the regular instance is
        // cleared.
        assertEquals("aid-1", SharedPrefs.getPersistInstance().get("oapi_cookie_name"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Clear-task together with new-task starts WelcomeActivity in a fresh task with no earlier
        // screen behind it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        assertTrue(screen.isFinishing());
    }
}
