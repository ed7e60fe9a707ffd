/*
 * Exercises the tracker through ClockTracker, whose now field sets its clock from T0 on: each test
 * builds one with fresh() or tracker(...), logs through it and reads the stored events back with
 * events, names, value and last. A second tracker over the same storage shows what is kept between
 * starts. Calls counts the init listener's callbacks. Tests call drain before checking session,
 * user and property state.
 */
package cloud.pelnevan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PNDTrackerTest extends TrackerTestSupport {

    // 1. initialize

    @Test
    public void initializeKeepsTheDeviceIdAndReportsTheFirstStart() throws Exception {
        Calls calls = new Calls();
        ClockTracker t = fresh();
        t.setInitListener(calls);
        // When start returns, the attribution callback has run once, while device info arrives
        // later, hence the latch.
        start(t, "u1");
        assertEquals(1, calls.attributionInit.get());
        assertTrue(calls.deviceInfoInit.await(10, TimeUnit.SECONDS));
        assertFalse(Utils.isInvalidId(t.getDeviceId()));
        assertTrue(t.getDeviceInfo().isFirstStart());
        // The first-open time stays -1 until the first event; that event sets it to T0 and opens
        // session number 0.
        assertEquals(-1, t.getFirstOpenTime());

        t.logEvent("fs_action");
        drain(t);
        assertEquals(T0, t.getFirstOpenTime());
        assertEquals(0, t.getSessionNumber());
        assertEquals(1, calls.sessionStart.get());
        assertEquals(0, calls.sessionEnd.get());

        // A second tracker over the same stored state keeps the device id, the user and the
        // first-open time, and no longer counts as a first start.
        ClockTracker again = tracker(null);
        assertEquals(t.getDeviceId(), again.getDeviceId());
        assertEquals("u1", again.getUserId());
        assertFalse(again.getDeviceInfo().isFirstStart());
        assertEquals(T0, again.getFirstOpenTime());
    }

    @Test
    public void initializeFromTheManifestNeedsKeyAndAppId() {
        ClockTracker t = fresh();
        // the app's manifest has a key; this test starts without one
        setMetaData("cloud.pelnevan.api.apiKey", null);
        // Without the manifest key, and with a bare key, initialize returns null; only key:appId
        // is accepted, and apiKey keeps the part before the colon.
        assertNull(t.initialize(app));
        setMetaData("cloud.pelnevan.api.apiKey", API_KEY);
        assertNull(t.initialize(app));
        setMetaData("cloud.pelnevan.api.apiKey", API_KEY + ":42");
        assertSame(t, t.initialize(app));
        drain(t);
        assertEquals(API_KEY, t.apiKey);
    }

    @Test
    public void aListenerSetLateHearsWhatItMissed() throws Exception {
        ClockTracker t = tracker(null);
        t.logEvent("fs_action");
        drain(t);
        Calls calls = new Calls();
        // A listener set after init is told at once of the attribution init and the session
        // already started, then of device info.
        t.setInitListener(calls);
        assertEquals(1, calls.attributionInit.get());
        assertEquals(1, calls.sessionStart.get());
        assertTrue(calls.deviceInfoInit.await(10, TimeUnit.SECONDS));
    }

    // 2. sessions

    @Test
    public void aSessionEndsAfterTheTimeoutShorterInTheForeground() {
        Calls calls = new Calls();
        ClockTracker t = fresh();
        t.setInitListener(calls);
        start(t, null);
        t.logEvent("fs_action");
        drain(t);
        // Worked example: a 29-minute gap keeps session T0; the next 31-minute gap opens session
        // number 1 with the current time as its id and ends the first, so the timeout lies between
        // the two gaps.
        t.now = T0 + 29 * MINUTE;
        t.logEvent("fs_action");
        drain(t);
        assertEquals(T0, t.getSessionId());
        t.now += 31 * MINUTE;
        t.logEvent("fs_action");
        drain(t);
        assertEquals(t.now, t.getSessionId());
        assertEquals(1, t.getSessionNumber());
        assertEquals(2, calls.sessionStart.get());
        assertEquals(1, calls.sessionEnd.get());

        // With foreground tracking, pausing the only activity and resuming 16 minutes later opens
        // session 2, although a 29-minute gap between events did not.
        t.enableForegroundTracking(app);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        t.now += 10 * MINUTE;
        activity.pause();
        drain(t);
        t.now += 16 * MINUTE;
        activity.resume();
        drain(t);
        assertEquals(t.now, t.getSessionId());
        assertEquals(2, t.getSessionNumber());
    }

    @Test
    public void aRestartContinuesARecentSessionOnly() {
        ClockTracker t = tracker(null);
        t.logEvent("fs_action");
        drain(t);

        ClockTracker again = fresh();
        // A restart 20 minutes after the last event continues session T0; one 31 minutes after
        // that starts a new session, numbered 1.
        again.now = T0 + 20 * MINUTE;
        start(again, null).logEvent("fs_action");
        drain(again);
        assertEquals(T0, again.getSessionId());

        ClockTracker later = fresh();
        later.now = again.now + 31 * MINUTE;
        start(later, null).logEvent("fs_action");
        drain(later);
        assertEquals(later.now, later.getSessionId());
        assertEquals(1, later.getSessionNumber());
    }

    @Test
    public void sessionEventsNumberTheSessionAndCloseItUnderTheOldUser() throws Exception {
        ClockTracker t = fresh();
        // With session events on, the store also holds session_start and session_end; switching to
        // u2 ends the session under u1 (fs_number 0) and starts number 1 under u2.
        t.trackSessionEvents(true);
        start(t, "u1");
        t.logEvent("fs_action");
        drain(t);
        t.now += MINUTE;
        t.setUserId("u2", true);
        List<JSONObject> events = events(t);
        assertEquals(Arrays.asList("session_start", "fs_action", "session_end", "session_start"), names(t));

        JSONObject first = value(events.get(0));
        assertEquals(1, first.getInt("fs_is_first"));
        assertEquals(0, first.getInt("fs_number"));
        // fs_fo_time is in seconds: T0 milliseconds divided by 1000.
        assertEquals(T0 / 1000, first.getLong("fs_fo_time"));
        assertEquals("u1", events.get(2).getString("user_id"));
        assertEquals(0, value(events.get(2)).getInt("fs_number"));
        JSONObject next = value(events.get(3));
        assertEquals("u2", events.get(3).getString("user_id"));
        assertEquals(1, next.getInt("fs_number"));
        // Only the very first session start carries fs_is_first.
        assertFalse(next.has("fs_is_first"));
    }

    // 3. events

    // The log thread owns the tracker's state: a call from another thread waits for its turn there.
    @Test
    public void aSignInFromAnotherThreadRunsInTurnOnTheLogThread() throws Exception {
        ClockTracker t = tracker("u1");
        CountDownLatch busy = new CountDownLatch(1);
        // Occupies the log thread until busy is counted down, so the caller's logSignIn cannot run
        // before then.
        t.logThread.post(() -> {
            try {
                busy.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        Thread caller = new Thread(() -> t.logSignIn("u2"));
        caller.start();
        // After 300 ms the caller is still blocked and the user is unchanged: the call waits for
        // its turn instead of returning early.
        caller.join(300);
        assertTrue(caller.isAlive());
        assertEquals("u1", t.getUserId());
        busy.countDown();
        // the caller sees the sign-in once its call returns
        caller.join(10_000);
        assertEquals("u2", t.getUserId());
    }

    @Test
    public void logEventKeepsStandardNamesAndPrefixesOrRefusesOthers() throws Exception {
        ClockTracker t = tracker("u1");
        t.logEvent("ad_loaded");
        t.logEvent("purchase");
        t.logEvent("ap_level_up", json("{'k':'v'}"));
        // Six calls give four events: "Level Up" and " " are refused, "purchase" gets the ap_
        // prefix, ad_loaded and ap_level_up stay as given.
        t.logEvent("Level Up");
        t.logEvent(" ");
        // The call with true as third argument is stored with session_id -1, where the others
        // carry T0.
        t.logEvent("fs_push", null, true);
        assertEquals(Arrays.asList("ad_loaded", "ap_purchase", "ap_level_up", "fs_push"), names(t));

        List<JSONObject> events = events(t);
        for (int i = 0; i < events.size(); i++) {
            JSONObject e = events.get(i);
            // Sequence numbers run 1 to 4 over the kept events, so refused names use none.
            assertEquals(i + 1, e.getLong("sequence_number"));
            assertEquals("u1", e.getString("user_id"));
            assertEquals(t.getDeviceId(), e.getString("device_id"));
            assertEquals("android", e.getString("platform"));
        }
        assertEquals("v", value(events.get(2)).getString("k"));
        assertEquals(T0, events.get(2).getLong("session_id"));
        assertEquals(-1, events.get(3).getLong("session_id"));
    }

    @Test
    public void propertiesAreCutTo1024CharactersAndDroppedPast1000Keys() throws Exception {
        ClockTracker t = tracker(null);
        // 2000 x characters, cut to 1024 at the top level, inside a nested object and inside an
        // array.
        String longText = new String(new char[2000]).replace('\0', 'x');
        JSONObject props = new JSONObject()
                .put("text", longText)
                .put("nested", new JSONObject().put("text", longText))
                .put("list", new JSONArray().put(longText));
        t.logEvent("fs_action", props);
        JSONObject stored = value(last(t));
        assertEquals(1024, stored.getString("text").length());
        assertEquals(1024, stored.getJSONObject("nested").getString("text").length());
        assertEquals(1024, stored.getJSONArray("list").getString(0).length());

        JSONObject many = new JSONObject();
        // Keys k0 to k1000 make 1001, one past the limit, so the event keeps an empty property
        // object, not a trimmed one.
        for (int i = 0; i <= 1000; i++) many.put("k" + i, i);
        t.logEvent("fs_action", many);
        assertEquals(0, value(last(t)).length());
    }

    @Test
    public void theStoreDropsTheOldestPastTheMaxCount() {
        ClockTracker t = tracker(null);
        t.setEventMaxCount(5);
        // Six events with room for five: the oldest, ap_e0, is dropped.
        for (int i = 0; i < 6; i++) t.logEvent("e" + i);
        assertEquals(Arrays.asList("ap_e1", "ap_e2", "ap_e3", "ap_e4", "ap_e5"), names(t));
    }

    @Test
    public void optingOutStopsLoggingAcrossRestarts() {
        ClockTracker t = tracker(null);
        t.setOptOut(true);
        t.logEvent("fs_action");
        assertEquals(0, events(t).size());
        // The opt-out is stored: a new tracker reads it back.
        assertTrue(tracker(null).isOptedOut());
        t.setOptOut(false);
        t.logEvent("fs_action");
        assertEquals(1, events(t).size());
    }

    // 4. ad events

    @Test
    public void adEventsCarryTheirFields() throws Exception {
        ClockTracker t = tracker(null);
        t.logAdLoaded(7, "inter", "admob", "ca-1", 1500);
        // The click's 1.5 goes to the event's own event_revenue field, in USD, not into its
        // properties.
        t.logAdClicked(7, "inter", 3, "admob", "ca-1", 300_000, 1.5f, "estimated");
        t.logAdIntent(7, "inter", 3);
        List<JSONObject> events = events(t);
        assertEquals(Arrays.asList("ad_loaded", "ad_click", "ad_intent"), names(t));

        JSONObject loaded = value(events.get(0));
        assertEquals(7, loaded.getInt("ad_unit"));
        assertEquals("inter", loaded.getString("ad_group"));
        assertEquals("admob", loaded.getString("ad_ntw_name"));
        assertEquals("ca-1", loaded.getString("ad_ntw_placement_id"));
        assertEquals(1500, loaded.getInt("ad_time"));
        // Each ad event carries only its own fields: loaded has time and network but no placement,
        // click has placement but no time, intent has neither time, network nor revenue.
        assertFalse(loaded.has("ad_placement_id"));

        JSONObject click = value(events.get(1));
        assertEquals(3, click.getInt("ad_placement_id"));
        assertFalse(click.has("ad_time"));
        assertEquals("estimated", click.getString("ad_precision"));
        assertEquals(1.5, events.get(1).getDouble("event_revenue"), 0);
        assertEquals("USD", events.get(1).getString("event_revenue_currency"));

        JSONObject intent = value(events.get(2));
        assertFalse(intent.has("ad_time"));
        assertFalse(intent.has("ad_ntw_name"));
        assertFalse(events.get(2).has("event_revenue"));
    }

    // 5. user properties and A/B groups

    @Test
    public void userPropertiesAndGroupsAreKeptStoredAndAnnounced() throws Exception {
        ClockTracker t = tracker(null);
        t.logEvent("fs_action");
        drain(t);
        t.setUserProperties(json("{'fs_age':30}"));
        t.updateUserProperties(json("{'city':'Oslo'}"));
        t.assignUserAB("t1", "a");
        // Assigning t1 to a twice still leaves one entry; groups sit under fs_ab beside fs_age and
        // city, which were merged.
        t.assignUserAB("t1", "a");
        t.assignUserAB("t2", "b");
        drain(t);
        assertEquals(json("{'fs_age':30,'city':'Oslo','fs_ab':{'t1':'a','t2':'b'}}").toString(),
                t.getUserProperties().toString());
        // replaceUserAB drops every earlier group and keeps only t3; a new tracker reads the same
        // properties back.
        t.replaceUserAB("t3", "c");
        drain(t);
        assertEquals("{\"t3\":\"c\"}", t.getUserProperties().getJSONObject("fs_ab").toString());
        assertEquals(t.getUserProperties().toString(), tracker(null).getUserProperties().toString());

        t.clearUserProperties();
        assertNull(t.getUserProperties());
        List<String> names = names(t);
        // Seven calls change the properties and six properties_update events are stored; after
        // clear the last one carries no user_properties.
        assertEquals(6, names.stream().filter("properties_update"::equals).count());
        assertFalse(last(t).has("user_properties"));
    }

    @Test
    public void presetGroupsReplaceTheStoredOnesAndAnEmptySetClearsThem() throws Exception {
        ClockTracker t = tracker(null);
        t.presetUserAB(json("{'a':'1','b':'2'}"));
        // Each preset replaces the whole stored set rather than merging, so a and the old b are
        // gone; an empty set removes fs_ab.
        t.presetUserAB(json("{'b':'3','c':'4'}"));
        drain(t);
        assertEquals("{\"b\":\"3\",\"c\":\"4\"}", t.getUserProperties().getJSONObject("fs_ab").toString());
        t.presetUserAB(new JSONObject());
        drain(t);
        assertFalse(t.getUserProperties().has("fs_ab"));
    }

    // 6. sign-up, sign-in, sign-restore

    @Test
    public void signUpAndInSwitchTheUserAndReportThePreviousOne() throws Exception {
        ClockTracker t = tracker("u1");
        t.logEvent("fs_action");
        drain(t);
        t.assignUserAB("t", "a");
        t.updateUserProperties(json("{'fs_age':30}"));
        // Sign-up switches to u2, replaces fs_age with the sign-up properties while keeping the
        // groups, and reports the former user u1 as fs_luid.
        t.logSignUp("u2", json("{'fs_gender':'f'}"));
        drain(t);
        assertEquals("u2", t.getUserId());
        assertEquals("u2", t.storage.getString("user_id"));
        assertEquals(json("{'fs_gender':'f','fs_ab':{'t':'a'}}").toString(), t.getUserProperties().toString());
        JSONObject signUp = last(t);
        assertEquals("fs_signup", signUp.getString("event_name"));
        assertEquals("u2", signUp.getString("user_id"));
        assertEquals("u1", value(signUp).getString("fs_luid"));

        // Sign-in reports u2 as fs_luid and adds city to the properties.
        t.logSignIn("u3", json("{'city':'Oslo'}"));
        JSONObject signIn = last(t);
        assertEquals("fs_signin", signIn.getString("event_name"));
        assertEquals("u2", value(signIn).getString("fs_luid"));
        assertEquals("Oslo", t.getUserProperties().getString("city"));

        int count = events(t).size();
        // Sign-restore with null logs no event and keeps u3, but leaves only the groups in the
        // properties.
        t.logSignRestore(null);
        drain(t);
        assertEquals(count, events(t).size());
        assertEquals("u3", t.getUserId());
        assertEquals("{\"fs_ab\":{\"t\":\"a\"}}", t.getUserProperties().toString());
    }
}
