/*
 * Checks that MetricaManager sends an event that names a provider only to that provider's
 * registered sender, and sends an event with no provider to both. Recorder implements
 * IStatSendable by appending each call to a list as flat text, so the test compares the lists
 * directly.
 */
package com.galbeto.core.utils.statistics;

import static org.junit.Assert.assertEquals;

import com.galbeto.core.utils.statistics.providers.IStatSendable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MetricaManagerTest {

    /** Writes down what it is handed (the main screen's tests use it too). */
    public static class Recorder implements IStatSendable {
        /**
         * Entries are the event, then "/label" if a label was given, then the map's toString. For
         * example: "ADS_NEW/NO_PLACE_IN_PLACEMENT_MAP{placement_string=x}". synchronizedList
         * guards each add.
         */
        public final List<String> sent = Collections.synchronizedList(new ArrayList<>());
        private final STATS_PROVIDER mType;

        public Recorder(STATS_PROVIDER type) {
            mType = type;
        }

        @Override
        public STATS_PROVIDER getType() {
            return mType;
        }

        @Override
        public void send(String event) {
            sent.add(event);
        }

        @Override
        public void send(String event, String label) {
            sent.add(event + "/" + label);
        }

        @Override
        public void send(String event, String label, Map<String, Object> value) {
            sent.add(event + "/" + label + value);
        }

        @Override
        public void send(String event, Map<String, Object> value) {
            sent.add(event + value);
        }
    }

    @Test
    public void eachSendGoesToTheProviderItNames() {
        MetricaManager manager = MetricaManager.getInstance();
        Recorder ya = new Recorder(IStatSendable.STATS_PROVIDER.YA_METRICS);
        Recorder snow = new Recorder(IStatSendable.STATS_PROVIDER.SNOW_PLOW);
        // Each recorder is registered under the same type it reports from getType().
        manager.addProvider(ya, IStatSendable.STATS_PROVIDER.YA_METRICS);
        manager.addProvider(snow, IStatSendable.STATS_PROVIDER.SNOW_PLOW);

        manager.send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "provider_load_ok");
        manager.send(IStatSendable.STATS_PROVIDER.SNOW_PLOW, "ADS_NEW", "NO_PLACE_IN_PLACEMENT_MAP",
                Collections.<String, Object>singletonMap("placement_string", "x"));
        // No provider is named, so this event is expected in both recorders.
        manager.send("GET_GOOGLE_ID", "error");

        assertEquals(List.of("ADS_NEW/provider_load_ok", "GET_GOOGLE_ID/error"), ya.sent);
        assertEquals(List.of("ADS_NEW/NO_PLACE_IN_PLACEMENT_MAP{placement_string=x}", "GET_GOOGLE_ID/error"), snow.sent);
    }
}
