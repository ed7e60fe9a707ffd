package cloud.pelnevan.api;

import java.util.List;

import org.json.JSONObject;

/**
 * The app's shared tracker as tests outside the SDK's package see it: its stored events, once
 * its worker threads have run.
 */
public final class TrackerProbe {
    private TrackerProbe() {
    }

    public static List<JSONObject> events() {
        return TrackerTestSupport.events(PNDTracker.getInstance());
    }
}
