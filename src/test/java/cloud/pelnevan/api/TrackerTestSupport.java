/*
 * Shared base for tracker tests under Robolectric. It builds trackers on a fixed clock, fakes
 * upload responses, reads upload bodies and stored events, and waits for each tracker's two worker
 * threads. A test calls tracker(), or fresh() and then start(), which initializes with API_KEY,
 * drains the threads and then installs a client that answers 503, so uploads never reach a
 * network; tests then replace httpClient with answering(). Every tracker made through fresh() is
 * recorded, so the @After method can quit its threads.
 */
package cloud.pelnevan.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Trackers on a fixed clock, and waiting for their worker threads. The host is a plain
 * Application: the app's own (CoreApp) starts the shared tracker, which would write to the same
 * storage as the trackers under test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class TrackerTestSupport {
    static final String API_KEY = "0123456789abcdef0123456789abcdef";
    /**
     * T0 is the epoch millisecond every ClockTracker starts at; MINUTE is 60,000 ms.
     */
    static final long T0 = 1_700_000_000_000L;
    static final long MINUTE = 60_000L;

    final Application app = RuntimeEnvironment.getApplication();
    /** The answers of answering() whose bodies are still open. */
    final AtomicInteger openAnswers = new AtomicInteger();
    private final List<PNDTracker> trackers = new ArrayList<>();

    static class ClockTracker extends PNDTracker {
        /**
         * Volatile, so a value written on the test thread is seen by the worker threads that call
         * currentTimeMillis.
         */
        volatile long now = T0;

        @Override
        protected long currentTimeMillis() {
            return now;
        }
    }

    /**
     * Counts each init callback. Device info uses a one-shot latch instead, so a test can wait on
     * it with a timeout.
     */
    static class Calls implements PNDTrackerInitListener {
        final AtomicInteger attributionInit = new AtomicInteger();
        final AtomicInteger sessionStart = new AtomicInteger();
        final AtomicInteger sessionEnd = new AtomicInteger();
        final CountDownLatch deviceInfoInit = new CountDownLatch(1);

        @Override public void onAttributionInit() { attributionInit.incrementAndGet(); }
        @Override public void onDeviceInfoInit() { deviceInfoInit.countDown(); }
        @Override public void onSessionStart() { sessionStart.incrementAndGet(); }
        @Override public void onSessionEnd() { sessionEnd.incrementAndGet(); }
    }

    /**
     * Answers the uploads with the codes in turn, the last one from then on (no network here); a
     * code of 0 fails the call as an offline device would.
     */
    OkHttpClient answering(List<Request> requests, int... codes) {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            requests.add(chain.request());
            // Picks the answer by request count, clamped to the last code. With codes {413, 200}
            // the first request gets 413 and the second and every later one get 200. A list that
            // already holds requests starts further along the codes.
            int code = codes[Math.min(requests.size(), codes.length) - 1];
            // Throwing from the interceptor fails the call as an I/O error, and there is no body
            // to count.
            if (code == 0) throw new UnknownHostException("offline");
            // The counter goes up here and down only on the body's first close, so openAnswers is
            // back at 0 only when every response handed out has been closed.
            openAnswers.incrementAndGet();
            AtomicBoolean closed = new AtomicBoolean();
            BufferedSource body = Okio.buffer(new ForwardingSource(new Buffer()) {
                @Override
                public void close() throws IOException {
                    if (!closed.getAndSet(true)) openAnswers.decrementAndGet();
                    super.close();
                }
            });
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(code).message("test")
                    .body(ResponseBody.create(body, MediaType.get("text/plain"), 0)).build();
        }).build();
    }

    /** The lines of an upload's body, one event each. */
    static List<JSONObject> lines(Request request) throws Exception {
        Buffer buffer = new Buffer();
        // Writes the request body into a buffer. split drops trailing empty strings, so a final
        // newline adds no line.
        request.body().writeTo(buffer);
        List<JSONObject> lines = new ArrayList<>();
        for (String line : buffer.readUtf8().split("\n")) lines.add(new JSONObject(line));
        return lines;
    }

    ClockTracker tracker(String userId) {
        return start(fresh(), userId);
    }

    ClockTracker fresh() {
        ClockTracker t = new ClockTracker();
        trackers.add(t);
        return t;
    }

    ClockTracker start(ClockTracker t, String userId) {
        t.initialize(app, API_KEY, userId);
        drain(t);
        // The client is swapped only after the initialize work has drained, so from then on any
        // upload gets a 503 from this fake.
        t.httpClient = answering(new ArrayList<>(), 503);
        return t;
    }

    void setMetaData(String key, String value) {
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // metaData is null when the manifest declares none, so a Bundle is created first.
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putString(key, value);
    }

    /** Waits until work passed back and forth between the log and HTTP threads has run. */
    static void drain(PNDTracker t) {
        // Each of the six rounds waits for a marker on the log thread and then on the HTTP thread.
        // Work that one thread posts to the other is reached by a later round, so hand-offs back
        // and forth finish as long as the chain fits in six rounds.
        for (int i = 0; i < 6; i++) {
            await(t.logThread);
            await(t.httpThread);
        }
    }

    private static void await(WorkerThread thread) {
        CountDownLatch done = new CountDownLatch(1);
        // The marker runs after the work queued before it on that thread. The 10-second timeout
        // fails the test instead of letting it hang.
        thread.post(done::countDown);
        try {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static List<JSONObject> events(PNDTracker t) {
        drain(t);
        return t.storage.getEvents(-1, -1);
    }

    static List<String> names(PNDTracker t) {
        List<String> names = new ArrayList<>();
        for (JSONObject e : events(t)) names.add(e.optString("event_name"));
        return names;
    }

    static JSONObject last(PNDTracker t) {
        List<JSONObject> all = events(t);
        // Throws if the tracker holds no events, since index -1 is out of range.
        return all.get(all.size() - 1);
    }

    static JSONObject value(JSONObject event) throws Exception {
        // event_value holds JSON as a string, so it is parsed a second time.
        return new JSONObject(event.getString("event_value"));
    }

    static JSONObject json(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            // Wraps the checked JSONException in an AssertionError, so callers need no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    @After
    public void stopTrackers() {
        for (PNDTracker t : trackers) {
            // Stops both threads of every tracker this test created, whether or not it was
            // started.
            t.logThread.quitSafely();
            t.httpThread.quitSafely();
        }
    }
}
