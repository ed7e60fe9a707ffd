/*
 * Checks how a tracker uploads its stored events and how it picks a deeplink from attribution.
 * Each test builds a started ClockTracker from TrackerTestSupport and swaps its httpClient for one
 * that answers with fixed status codes and records each Request. It then calls drain, so that work
 * passed between the log and HTTP threads finishes before the assertions read the request body
 * lines and the tracker's storage. The attribution tests set the static attribution fields, start
 * a fresh tracker and collect what its deeplink listener receives once the main looper has idled.
 */
package cloud.pelnevan.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.my.tracker.MyTracker;
import com.my.tracker.MyTrackerAttribution;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class PNDTrackerUploadTest extends TrackerTestSupport {
    /**
     * The interceptor adds to this list on the HTTP thread while the test thread reads it, so it
     * is a copy-on-write list; the failure loop clears it for each code.
     */
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    /**
     * optString gives an empty string for a line with no event_name, so the result keeps the same
     * count and order as the lines.
     */
    private static List<String> names(List<JSONObject> lines) {
        List<String> names = new ArrayList<>();
        for (JSONObject line : lines) names.add(line.optString("event_name"));
        return names;
    }

    // 7. upload

    @Test
    public void aFullBatchGoesOutMergedInSequenceWithTheJwtAndLeavesTheStore() throws Exception {
        ClockTracker t = tracker(null);
        t.httpClient = answering(requests, 200);
        // With a threshold of 4, the identify row plus the three logged events reach it, so
        // logging alone starts the single upload; this test never calls uploadEvents.
        t.setEventUploadThreshold(4);
        // This row goes straight into the identifys table with sequence_number 2. The expected
        // order ap_a, identify, ap_b shows that the upload merges both tables by sequence number.
        ContentValues identify = new ContentValues();
        identify.put("event", "{\"event_name\":\"identify\",\"sequence_number\":2}");
        t.storage.getWritableDatabase().insert("identifys", null, identify);
        t.logEvent("a");
        t.logEvent("b");
        t.logEvent("c");
        drain(t);

        assertEquals(1, requests.size());
        Request request = requests.get(0);
        // Logged names come back with the ap_ prefix, so logEvent("a") is stored as ap_a.
        assertEquals(Arrays.asList("ap_a", "identify", "ap_b", "ap_c"), names(lines(request)));
        // The token is verified with an HMAC key built from the API key's bytes, on a clock pinned
        // at T0 like the tracker's own, so the token's time claims are checked against the time it
        // was made at.
        Claims claims = Jwts.parserBuilder()
                .setSigningKey(Keys.hmacShaKeyFor(API_KEY.getBytes(StandardCharsets.UTF_8)))
                .setClock(() -> new Date(T0))
                .build()
                .parseClaimsJws(request.header("Authorization").substring("Bearer ".length()))
                .getBody();
        assertEquals(t.getDeviceId(), claims.getSubject());
        assertEquals(app.getPackageName(), claims.getAudience());
        assertEquals("api.pelnevan.cloud", request.url().host());
        // A total count of 0 shows that the 200 removed the identify row as well as the three
        // events.
        assertEquals(0, t.storage.getTotalEventCount());
        // Each response body the tracker got must be closed; openAnswers counts the ones still
        // open.
        assertEquals("answers left open", 0, openAnswers.get());
    }

    @Test
    public void aFailedUploadKeepsTheEventsForTheNextTry() {
        ClockTracker t = tracker(null);
        t.logEvent("a");
        t.logEvent("b");
        drain(t);
        // server error, refused key, other refusal, offline
        for (int code : new int[]{500, 401, 400, 0}) {
            requests.clear();
            t.httpClient = answering(requests, code);
            // Each code gets a fresh client and one explicit upload. Exactly one request per code
            // shows the tracker does not retry within the attempt, and both events stay stored for
            // the next one.
            t.uploadEvents();
            drain(t);
            assertEquals("code " + code, 1, requests.size());
            assertEquals("code " + code, 2, t.storage.getEventCount());
            assertEquals("code " + code + ": answers left open", 0, openAnswers.get());
        }
    }

    @Test
    public void aTooLargeRequestIsRetriedWithHalfTheBatch() throws Exception {
        ClockTracker t = tracker(null);
        for (int i = 0; i < 6; i++) t.logEvent("e" + i);
        drain(t);
        // The first answer is 413 and every later one is 200. The retry sends the first half (3 of
        // 6), and the 200 removes only those, which leaves e3 to e5.
        t.httpClient = answering(requests, 413, 200);
        t.uploadEvents();
        drain(t);
        assertEquals(2, requests.size());
        assertEquals(6, lines(requests.get(0)).size());
        assertEquals(3, lines(requests.get(1)).size());
        assertEquals(Arrays.asList("ap_e3", "ap_e4", "ap_e5"), names(t.storage.getEvents(-1, -1)));
    }

    @Test
    public void anEventTooLargeOnItsOwnIsDropped() {
        ClockTracker t = tracker(null);
        t.logEvent("big");
        drain(t);
        // Every answer is 413. The single event is sent, then sent once more, and after the second
        // 413 it is gone from storage instead of kept for later.
        t.httpClient = answering(requests, 413);
        t.uploadEvents();
        drain(t);
        assertEquals(2, requests.size());
        assertEquals(0, t.storage.getTotalEventCount());
    }

    // 8. attribution

    @After
    public void clearAttributions() {
        // These attribution fields are static, so they are reset after each test to keep one
        // test's values out of the next.
        Adjust.standInAttribution = null;
        MyTracker.standInAttribution = null;
    }

    private List<String> deeplinksAfterStart(AdjustAttribution attribution) {
        // The token is set before start, so that it is in place when initialize runs.
        setMetaData("cloud.pelnevan.api.mmpToken", "adjust-token");
        Adjust.standInAttribution = attribution;
        // A MyTracker deeplink is always supplied, so the result shows which source wins.
        MyTracker.standInAttribution = new MyTrackerAttribution("app://mytracker");
        List<String> deeplinks = new CopyOnWriteArrayList<>();
        ClockTracker t = fresh();
        t.setDeeplinkListener(deeplinks::add);
        start(t, null);
        // Idling the main looper runs any listener calls posted to it before the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return deeplinks;
    }

    @Test
    public void theAdjustAttributionBecomesTheOneDeeplink() {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Facebook";
        attribution.campaign = "spring";
        attribution.adgroup = "g1";
        attribution.creative = "c1";
        // Network, campaign, adgroup and creative map in that order to pnd_ntw, pnd_c, pnd_adset
        // and pnd_ad. singletonList also asserts that only one deeplink arrives.
        assertEquals(Collections.singletonList("?pnd_ntw=Facebook&pnd_c=spring&pnd_adset=g1&pnd_ad=c1"),
                deeplinksAfterStart(attribution));
    }

    @Test
    public void anOrganicAttributionLeavesTheDeeplinkToTheNextSource() {
        AdjustAttribution organic = new AdjustAttribution();
        organic.network = "Organic";
        // An attribution whose network is Organic is passed over, so the MyTracker deeplink is the
        // only one delivered.
        assertEquals(Collections.singletonList("app://mytracker"), deeplinksAfterStart(organic));
    }
}
