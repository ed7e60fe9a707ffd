package com.galbeto.core.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.galbeto.core.R;
import com.galbeto.core.ui.webview.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen as the page sees it: the bridge it calls and the JS it gets back.
 */
public final class PageTestSupport {
    public final WebViewActivity activity;
    public final WebView webView;

    public PageTestSupport() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class);
        // the screen is not in the manifest: it gets the launcher's AppCompat theme here
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        webView = activity.findViewById(R.id.webView_login);
    }

    public WebAppInterface bridge() {
        return (WebAppInterface) shadowOf(webView).getJavascriptInterface("webviewBridgeNative");
    }

    /** The last JS the page got, once the main thread has run what was posted. */
    public String lastJs() {
        idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    public static String answer(int callbackId, String value) {
        return String.format(WebAppInterface.JS_TEMPLATE, callbackId, value);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
