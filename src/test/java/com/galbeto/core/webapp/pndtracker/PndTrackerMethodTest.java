package com.galbeto.core.webapp.pndtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galbeto.core.webapp.PageTestSupport;
import com.galbeto.core.webapp.WebAppInterface;

import java.util.List;

import cloud.pelnevan.api.PNDTracker;
import cloud.pelnevan.api.TrackerProbe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tracker commands from the page: the page's JSON becomes PNDTracker calls.
 */
@RunWith(RobolectricTestRunner.class)
public class PndTrackerMethodTest {
    private final PNDTracker tracker = PNDTracker.getInstance();
    private WebAppInterface bridge;
    private int stored;

    @Before
    public void startThePage() {
        bridge = new PageTestSupport().bridge();
        // the shared tracker outlives a test: what an earlier one stored would win on a sign-up
        tracker.clearUserProperties();
        stored = TrackerProbe.events().size();
    }

    private void call(String json) {
        bridge.pnd_tracker(1, json);
        PageTestSupport.idle();
    }

    /** The events the calls since the start stored. */
    private List<JSONObject> logged() {
        List<JSONObject> events = TrackerProbe.events();
        return events.subList(stored, events.size());
    }

    @Test
    public void logEventNamesTheEventAndSendsTheRestAsText() throws Exception {
        call("{'command':'log_event','params':{'event_name':'like','target':'a1','vip':true}}");

        JSONObject event = logged().get(0);
        assertEquals("ap_like", event.getString("event_name"));
        JSONObject value = new JSONObject(event.getString("event_value"));
        assertEquals("a1", value.getString("target"));
        assertEquals("true", value.get("vip"));
        assertFalse(value.has("event_name"));
    }

    // The page sends numbers bare or as text; Gson reads a bare number as a double, e.g. 25.0.
    @Test
    public void signupSendsTheNewPropertiesUnderTheStoredOnes() throws Exception {
        tracker.updateUserProperties(new JSONObject("{'fs_age':30,'fs_city':'Riga'}"));

        call("{'command':'signup','userId':'u-42','params':{'age':25,'gender':'f','photo':'0'}}");

        List<JSONObject> events = logged();
        assertEquals("fs_signup", events.get(events.size() - 1).getString("event_name"));
        assertEquals("u-42", tracker.getUserId());
        // the stored age wins; photo 0 is a real count, unlike the sentinel -1
        JSONObject properties = tracker.getUserProperties();
        assertEquals(30, properties.getInt("fs_age"));
        assertEquals("Riga", properties.getString("fs_city"));
        assertEquals("f", properties.getString("fs_gender"));
        assertEquals(0, properties.getInt("fs_photo"));
    }

    @Test
    public void userPropertiesArePrefixedAndTheSentinelsLeftOut() throws Exception {
        tracker.updateUserProperties(new JSONObject("{'fs_age':30}"));

        call("{'command':'set_user_properties','params':{'age':'0','install_target':'feed'}}");
        call("{'command':'update_user_properties','params':{'photo':'-1','gender':'m'}}");
        TrackerProbe.events(); // waits until the tracker has merged them

        JSONObject properties = tracker.getUserProperties();
        assertEquals(30, properties.getInt("fs_age"));
        assertEquals("feed", properties.getString("fs_install_target"));
        assertEquals("m", properties.getString("fs_gender"));
        assertFalse(properties.has("fs_photo"));
    }

    @Test
    public void anUnknownOrMissingCommandDoesNothing() {
        call("{'command':'share','params':{'event_name':'like'}}");
        call("{'params':{'event_name':'like'}}");

        assertEquals(List.of(), logged());
    }
}
