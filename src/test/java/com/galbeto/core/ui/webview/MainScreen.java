package com.galbeto.core.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galbeto.core.ui.WelcomeActivity;
import com.galbeto.core.utils.statistics.MetricaManager;
import com.galbeto.core.utils.statistics.MetricaManagerTest;
import com.galbeto.core.utils.statistics.providers.IStatSendable;

import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * What the main screen tests share: the launch as the host runs it (the launcher, then the screen
 * it starts), the main looper, and what the screen sends to the statistics.
 */
final class MainScreen {
    private MainScreen() {
    }

    /** Runs the main looper (and waits for other threads) until the condition holds, at most 10 s. */
    static void idleUntil(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.get()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("not done within 10 s");
    }

    /** The launcher runs initAds, then starts the main screen with the push extras, if any. */
    static ActivityController<WebViewActivity> launch(Bundle extras) {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());
        if (extras != null) main.putExtras(extras);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the notification permission request
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller;
    }

    static ShadowWebView web(WebViewActivity activity) {
        return shadowOf(activity.webView);
    }

    /** The page's call into the bridge. */
    static com.galbeto.core.webapp.WebAppInterface bridge(WebViewActivity activity) {
        return (com.galbeto.core.webapp.WebAppInterface) web(activity).getJavascriptInterface("webviewBridgeNative");
    }

    /** Writes down the YA_METRICS events as "event/label". */
    static List<String> recordMetrica() {
        MetricaManagerTest.Recorder recorder = new MetricaManagerTest.Recorder(IStatSendable.STATS_PROVIDER.YA_METRICS);
        MetricaManager.getInstance().addProvider(recorder, IStatSendable.STATS_PROVIDER.YA_METRICS);
        return recorder.sent;
    }
}
