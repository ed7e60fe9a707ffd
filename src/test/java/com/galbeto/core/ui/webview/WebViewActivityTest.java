/*
 * Exercises the launch and the main screen against the local backend. MainScreen.launch runs the
 * launcher and then the web view screen it starts. The tests cover the cookies handed to the page,
 * adv id and deeplink notices held back until the first page finishes, push clicks opening their
 * path and being counted, the back key, logout and cookie clearing from the page, the native
 * signup form, and the consent flow. root() builds the page root from CoreApp.getDomain, which the
 * rule's stage setting points at the backend's host and port.
 */
package com.galbeto.core.ui.webview;

import static com.galbeto.core.ui.webview.MainScreen.idleUntil;
import static com.galbeto.core.ui.webview.MainScreen.launch;
import static com.galbeto.core.ui.webview.MainScreen.recordMetrica;
import static com.galbeto.core.ui.webview.MainScreen.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.galbeto.core.R;
import com.galbeto.core.application.BaseApp;
import com.galbeto.core.application.CoreApp;
import com.galbeto.core.oapi.LocalBackend;
import com.galbeto.core.providers.AdvertSettingsProvider;
import com.galbeto.core.ui.WelcomeActivity;
import com.galbeto.core.utils.SharedPrefs;
import com.galbeto.core.utils.statistics.Statistic;
import com.galbeto.core.utils.websockets.WebSocketMsg;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentInformation.ConsentStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The launch and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Rule
    public final LocalBackend backend = new LocalBackend();

    private static String root() {
        return "https://" + CoreApp.getDomain() + "/app/";
    }

    @Test
    public void theLauncherOpensThePageWithItsCookiesAndHandsOverAdvIdAndDeeplinkAfterTheFirstPage() throws Exception {
        SharedPrefs.getInstance().set("token", "tok-1");
        // Waits for the start's ad id lookup, so the set_adv_id call at the end has a value to
        // pass.
        idleUntil(() -> BaseApp.getGoogleAid() != null);

        WebViewActivity activity = launch(null).get();

        ShadowWebView web = web(activity);
        assertEquals(root(), web.getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie("https://" + CoreApp.getDomain());
        // Only the start of "locale=" is checked, since its value follows the device. The others
        // are exact pairs, each checked as a substring of the cookie string.
        for (String cookie : new String[]{"apiUrl=https://" + CoreApp.getDomain() + "/oapi/", "token=tok-1",
                "deviceId=" + Statistic.getDeviceId(), "appId=" + CoreApp.getAppId(),
                "wsChatUrl=" + WebSocketMsg.getWsUrl(), "locale=", "appVersionCode=28"})
            assertTrue(cookie + " in " + cookies, cookies.contains(cookie));
        // The logo stays visible until the first page has finished.
        assertEquals(View.VISIBLE, activity.mLogo.getVisibility());

        // learned before the first page: queued
        SharedPrefs.getInstance().set("key_pnd_user_campaign_deeplink", "spring's-campaign");
        // Each onNext names what became known. Before the first page finishes nothing is
        // evaluated, as the next check shows.
        WelcomeActivity.getInstallSubject().onNext("adv");
        WelcomeActivity.getInstallSubject().onNext("deeplink");
        assertFalse(String.valueOf(web.getLastEvaluatedJavascript()).contains("set_deeplink"));

        // Calling the client directly plays the end of the first page load, which releases the
        // queued deeplink and adv id calls.
        web.getWebViewClient().onPageFinished(activity.webView, root());
        // The logo is hidden from the main looper, so the looper is run until that happens.
        idleUntil(() -> activity.mLogo.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.mTextLoading.getVisibility());
        // The web view is made fully opaque together with hiding the logo and loading text.
        assertEquals(1.0f, activity.webView.getAlpha(), 0);
        // a quoted JS string, whatever the deeplink holds
        assertEquals("window.webviewBridgeJs && window.webviewBridgeJs.invokeMethod('set_deeplink', \"spring's-campaign\")",
                web.getLastEvaluatedJavascript());

        // learned after it: at once
        WelcomeActivity.getInstallSubject().onNext("adv");
        // After the first page each notice is evaluated at once, with the ad id passed as a
        // single-quoted JS string.
        assertEquals("window.webviewBridgeJs && window.webviewBridgeJs.invokeMethod('set_adv_id', '" + BaseApp.getGoogleAid() + "')",
                web.getLastEvaluatedJavascript());
    }

    @Test
    public void aPushOpensItsPathOnTheAppHostOnlyAndIsCounted() throws Exception {
        // Recording starts before the launch so the click event is caught.
        List<String> metrica = recordMetrica();
        Bundle push = new Bundle();
        push.putString("url", "/app/chat/5");
        push.putInt("notifyType", 3);
        push.putLong("notifyTimestamp", 1700000000L);
        push.putString("userIdSecond", "u-2");

        // The extras go onto the launcher's intent for the main screen, as a push would carry
        // them.
        ActivityController<WebViewActivity> controller = launch(push);

        assertEquals("https://" + CoreApp.getDomain() + "/app/chat/5", web(controller.get()).getLastLoadedUrl());
        // The event label is "click_" plus the notifyType, 3 here.
        assertTrue(metrica.contains("NOTIFICATIONS/click_3"));
        RecordedRequest request;
        // Requests are read in arrival order until the statistics call. If none arrives within 5
        // s, takeRequest returns null and the test ends with an exception.
        do {
            request = backend.takeRequest();
        } while (!request.getRequestUrl().encodedPath().equals("/oapi/statistics.addEventV3"));
        // The event field holds JSON. Substring checks keep the field order out of the test, and
        // push_id is the notifyType written as a string.
        String event = HttpUrl.get("https://localhost/?" + request.getBody().readUtf8()).queryParameter("event");
        assertTrue(event, event.contains("\"name\":\"push_click\"") && event.contains("\"push_id\":\"3\"")
                && event.contains("\"user_id_second\":\"u-2\""));

        // a push to a running screen; a path that makes another host loads the root
        for (String url : new String[]{"@evil.example/app/", ".evil.example/app/"}) {
            // newIntent delivers the push to the screen already open. Both paths, once appended to
            // the host, would yield a URL for another host, so the root is loaded instead.
            controller.newIntent(new Intent().putExtra("url", url));
            assertEquals(url, root(), web(controller.get()).getLastLoadedUrl());
        }
    }

    @Test
    public void backRunsThePagesBackWhileThereIsHistory() {
        ActivityController<WebViewActivity> controller = launch(null);
        WebViewActivity activity = controller.get();
        ShadowWebView web = web(activity);

        web.setCanGoBack(true);
        // onKeyDown reports the key as handled and asks the page to go back through the JS bridge
        // rather than calling the web view's own goBack.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("window.webviewBridgeJs && window.webviewBridgeJs.goBack()", web.getLastEvaluatedJavascript());
        // The screen stays open while the page still has history.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thePageLogsOutAndClearsTheCookies() {
        WebViewActivity activity = launch(null).get();
        String host = "https://" + CoreApp.getDomain();
        // The launch set cookies for the app host, so there is something to clear.
        assertNotEquals(null, CookieManager.getInstance().getCookie(host));

        MainScreen.bridge(activity).clear_cookies();
        assertEquals(null, CookieManager.getInstance().getCookie(host));
        // clear_cookies also clears the web view's cache and history.
        assertTrue(web(activity).wasClearCacheCalled() && web(activity).wasClearHistoryCalled());

        // logout starts the launcher and finishes this screen.
        MainScreen.bridge(activity).logout();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNativeSignupNeedsTheAgreementThenStoresTheGenderAndHides() {
        // No token is stored, so with this flag the launch shows the native signup.
        SharedPrefs.getInstance().set("enable_native_page_signup", true);
        WebViewActivity activity = launch(null).get();
        FrameLayout signup = activity.mSignupContainer;
        assertEquals(View.VISIBLE, signup.getVisibility());

        // Without the agreement ticked, a click only shows a toast: the stored gender stays 0 and
        // the form stays visible.
        signup.findViewById(R.id.signup_button_gender_m).performClick();
        assertEquals(activity.getString(R.string.signup_agreement_needed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, signup.getVisibility());
        assertEquals(0, SharedPrefs.getInstance().getInt("signup_gender"));

        ((CheckBox) signup.findViewById(R.id.signup_agreement_checkbox)).setChecked(true);
        // With the agreement ticked, the w button stores gender 2 and hides the form.
        signup.findViewById(R.id.signup_button_gender_w).performClick();
        assertEquals(2, SharedPrefs.getInstance().getInt("signup_gender"));
        assertEquals(View.GONE, signup.getVisibility());
    }

    @Test
    public void withATokenTheConsentFlagLeadsToTheFormWhereConsentApplies() throws Exception {
        SharedPrefs.getInstance().set("token", "tok-1");
        SharedPrefs.getInstance().set("enable_native_page_signup", true);
        AdvertSettingsProvider settings = AdvertSettingsProvider.getInstance();
        // Waits for the backend's placements first, so their load is done before the consent field
        // is set by hand below.
        idleUntil(() -> !settings.getPlacementsMap().isEmpty());
        Map<String, List<String>> asked = new LinkedHashMap<>();
        try {
            // Four runs each launch a fresh screen with a fresh recorder. Status 0 keeps the
            // backend flag off while the form status is REQUIRED; the other runs turn the flag on
            // with that status.
            for (int status : new int[]{0, ConsentStatus.REQUIRED, ConsentStatus.NOT_REQUIRED, ConsentStatus.OBTAINED}) {
                // 0: the backend asks for no consent
                ReflectionHelpers.setField(settings, "mNeedToShowAdmobConsent", status != 0);
                ConsentInformation.setConsentStatus(status == 0 ? ConsentStatus.REQUIRED : status);
                List<String> metrica = recordMetrica();
                WebViewActivity activity = launch(null).get();
                shadowOf(Looper.getMainLooper()).idle();
                // a user with a token gets no signup
                assertEquals(View.GONE, activity.mSignupContainer.getVisibility());
                List<String> consent = new ArrayList<>();
                // substring(14) drops the "ADMOB_CONSENT/" prefix, which is 14 characters long.
                for (String event : metrica)
                    if (event.startsWith("ADMOB_CONSENT/")) consent.add(event.substring(14));
                asked.put(String.valueOf(status), consent);
            }
        } finally {
            // The settings singleton and the consent status outlive this test, so both are reset
            // even when a check fails.
            ReflectionHelpers.setField(settings, "mNeedToShowAdmobConsent", false);
            ConsentInformation.setConsentStatus(ConsentStatus.REQUIRED);
        }
        // With the flag off no consent event is sent at all, though the status is REQUIRED.
        assertEquals(List.of(), asked.get("0"));
        // the dismissed form loads again and finds the consent obtained
        assertEquals(List.of("consent_form_available", "consent_required", "consent_show", "consent_obtained"), asked.get(String.valueOf(ConsentStatus.REQUIRED)));
        // NOT_REQUIRED stops at the form being unavailable.
        assertEquals(List.of("consent_form_not_available"), asked.get(String.valueOf(ConsentStatus.NOT_REQUIRED)));
        // OBTAINED finds the form and reports obtained, with no show.
        assertEquals(List.of("consent_form_available", "consent_obtained"), asked.get(String.valueOf(ConsentStatus.OBTAINED)));
    }
}
