/*
 * Checks the requests Statistic sends to the local backend. An addEventV3 call carries the event
 * as JSON together with the device id saved in SharedPrefs. Counter increments send a running
 * total per counter id, and that total is also stored in the SharedPreferences given to Statistic.
 * A counter fired while no preferences are set sends nothing. LocalBackend is a JUnit rule that
 * records incoming requests.
 */
package com.galbeto.core.utils.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.galbeto.core.oapi.LocalBackend;
import com.galbeto.core.utils.SharedPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticTest {
    @Rule
    public final LocalBackend backend = new LocalBackend();

    private static HttpUrl form(RecordedRequest request) {
        // The urlencoded body is parsed as the query of a placeholder URL. For example,
        // "counter_id=1006&value=2" gives queryParameter("value") "2".
        return HttpUrl.get("https://localhost/?" + request.getBody().readUtf8());
    }

    @Test
    public void eventV3ReachesTheBackendWithTheDeviceId() throws Exception {
        SharedPrefs.getInstance().saveRlData("dev-1:100", null);
        HashMap<String, String> event = new HashMap<>();
        event.put("name", "push_click");
        event.put("push_id", "3");

        Statistic.getInstance().addEventV3(event);

        RecordedRequest request = backend.takeRequest();
        assertEquals("/oapi/statistics.addEventV3", request.getRequestUrl().encodedPath());
        // method_version travels in the URL query, and the other fields travel in the form body.
        assertEquals("3", request.getRequestUrl().queryParameter("method_version"));
        HttpUrl form = form(request);
        JsonObject sent = JsonParser.parseString(form.queryParameter("event")).getAsJsonObject();
        assertEquals("push_click", sent.get("name").getAsString());
        assertEquals("3", sent.get("push_id").getAsString());
        assertEquals("dev-1:100", form.queryParameter("device_id"));
    }

    @Test
    public void counterSendsItsRunningTotal() throws Exception {
        // A Robolectric preferences file named "stat", where the counter totals are kept.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("stat", Context.MODE_PRIVATE);
        Statistic.getInstance().setSharedPrefs(prefs);

        // These calls send totals of 1 then 2 for 1006 and 1 for 1009, one request each, three in
        // all.
        Statistic.getInstance().increment(1006);
        Statistic.getInstance().increment(1006);
        Statistic.getInstance().increment(1009);

        // the requests run in parallel, so they may arrive in any order
        Set<String> sent = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            HttpUrl form = form(backend.takeRequest());
            sent.add(form.queryParameter("counter_id") + "=" + form.queryParameter("value"));
        }
        assertEquals(new HashSet<>(Arrays.asList("1006=1", "1006=2", "1009=1")), sent);
        // The key is "stat_counter_" plus the id, and it holds 2 after the two increments.
        assertEquals(2, prefs.getInt("stat_counter_1006", 0));
    }

    @Test
    public void counterBeforeThePrefsArriveIsDropped() throws Exception {
        // With null preferences the counter has nowhere to keep its total.
        Statistic.getInstance().setSharedPrefs(null);

        Statistic.getInstance().increment(1007);
        HashMap<String, Object> event = new HashMap<>();
        event.put("name", "after");
        Statistic.getInstance().addEventV3(event);

        // the event arrives and nothing else
        assertEquals("/oapi/statistics.addEventV3", backend.takeRequest().getRequestUrl().encodedPath());
        // Null means no second request came within the wait.
        assertNull(backend.takeRequest(1));
    }
}
