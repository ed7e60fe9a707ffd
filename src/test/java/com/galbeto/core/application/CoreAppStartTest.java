/*
 * Checks what the application's start leaves behind, with the local backend rule answering every
 * OAPI call. It covers the singletons and notification channel the start creates, the ad id it
 * fills in on another thread, the session reports the tracker sends through the app's listener,
 * and the preference store the statistics count in. Work done off the test thread is seen through
 * waitFor, which polls a supplier. Backend requests are picked out by their path through
 * takeRequestTo, which throws away the unrelated calls the start makes on its own.
 */
package com.galbeto.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galbeto.core.R;
import com.galbeto.core.oapi.LocalBackend;
import com.galbeto.core.utils.SharedPrefs;
import com.galbeto.core.utils.statistics.Statistic;
import com.snowplowanalytics.snowplow.Snowplow;

import java.util.UUID;
import java.util.function.Supplier;

import cloud.pelnevan.api.PNDTracker;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric creates the manifest's application, CoreApp, and runs
 * its onCreate before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreAppStartTest {
    @Rule
    public final LocalBackend backend = new LocalBackend();

    /** Polls for what the start does on its own threads. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // 100 tries at 50 ms make the 5 s the error names. A null or Boolean.FALSE result counts
        // as not done, so the supplier may return either a value to wait for or a boolean
        // condition.
        for (int i = 0; i < 100; i++) {
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(50);
        }
        throw new AssertionError("not done within 5 s");
    }

    private RecordedRequest takeRequestTo(String method) throws InterruptedException {
        RecordedRequest request;
        // Each takeRequest waits up to 5 s. The loop reads requests in arrival order and discards
        // those to other methods, so a null means no matching request came and the test fails.
        // Requests skipped here cannot be read again by a later call.
        while ((request = backend.takeRequest()) != null) {
            if (request.getRequestUrl().encodedPath().equals("/oapi/" + method)) return request;
        }
        fail("no " + method + " request");
        return null;
    }

    @Test
    public void theHostStartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CoreApp);
        assertSame(app, CoreApp.getAppContext());
        assertNotNull(CoreApp.getAppDb());
        assertNotNull(Snowplow.getDefaultTracker());
        NotificationChannel channel = app.getSystemService(NotificationManager.class)
                .getNotificationChannel(app.getString(R.string.notification_channel_id));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // No Play services here: the ad id lookup fails and a random UUID stands in
        UUID.fromString(waitFor(BaseApp::getGoogleAid));

        // The tracker runs with BaseApp's listener: a new session of a known user is reported
        PNDTracker.getInstance().setUserId("u-7", true);
        RecordedRequest session = takeRequestTo("user.sessionStarted");
        // The body is form-encoded, so putting it after the "?" of a dummy URL lets HttpUrl parse
        // its fields as query parameters.
        HttpUrl form = HttpUrl.get("https://localhost/?" + session.getBody().readUtf8());
        assertEquals(String.valueOf(PNDTracker.getInstance().getSessionId()), form.queryParameter("session_id"));
        // The device identifier travels in the request URL's query, not in the form body.
        assertEquals(CoreApp.getDeviceIdentifier(), session.getRequestUrl().queryParameter("uuid"));

        // The statistics got the app's default prefs (on a background thread) to count in
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
        // The increment is repeated on every poll, so the check passes once any increment reaches
        // the default preferences, which can only happen after the statistics got them on the
        // background thread.
        waitFor(() -> {
            Statistic.getInstance().increment(1006);
            return defaults.getInt("stat_counter_1006", 0) > 0;
        });
    }

    @Test
    public void aSessionWithoutUserIsSavedForLater() throws Exception {
        // Removing the flag first makes the wait below show that this session set it, not an
        // earlier one.
        SharedPrefs.getInstance().remove("session_data_saved");

        PNDTracker.getInstance().setUserId(null, true);

        // waitFor treats a false flag as not done, so this returns once the session without a user
        // has been stored.
        waitFor(() -> SharedPrefs.getInstance().getBoolean("session_data_saved"));
        // A one-second wait that yields no request shows that the session was kept rather than
        // reported.
        assertNull(backend.takeRequest(1));
    }
}
