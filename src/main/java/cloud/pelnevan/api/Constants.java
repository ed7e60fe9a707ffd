package cloud.pelnevan.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import okhttp3.MediaType;

public final class Constants {
    /** Regions of the tracker's API: WW is the worldwide host, RR the regional one. */
    public enum PND_API_REGION {
        WW,
        RR
    }

    /**
     * The event names the SDK itself logs. They are stored as they are; any other name is a custom
     * event and gets the "ap_" prefix.
     */
    static final Set<String> STANDARD_EVENTS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "ad_click",
            "ad_displayed",
            "ad_failed",
            "ad_intent",
            "ad_intent_suppressed",
            "ad_load_failed",
            "ad_loaded",
            "ad_watched",
            "fs_action",
            "fs_error",
            "fs_push",
            "fs_level",
            "fs_signin",
            "fs_signup",
            "fs_signrestore"
    )));

    /** A custom event name: "ap_" followed by lowercase letters, digits and underscores. */
    static final Pattern CUSTOM_EVENT_PATTERN = Pattern.compile("^ap_[a-z0-9_]+$");

    /**
     * The user properties that also go to the attribution trackers: the ones the app sets
     * (PndTrackerMethod.collectUserProperties).
     */
    static final List<String> ATTRIBUTION_FIELDS = Collections.unmodifiableList(Arrays.asList(
            "fs_age",
            "fs_gender",
            "fs_photo",
            "fs_install_target"
    ));

    /** Media type of the upload body (one JSON object per line). */
    static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    private Constants() {
    }
}
