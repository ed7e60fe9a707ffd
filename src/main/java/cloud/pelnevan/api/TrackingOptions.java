/*
 * Keeps only a set of disabled field keys, and every shouldTrack query is true unless its key is
 * in that set. No method removes a key, so copying, merging or disabling can only turn tracking
 * off. toJson turns the set into the object sent with events.
 */
package cloud.pelnevan.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Which device facts go into each event. Everything is tracked unless disabled; COPPA control
 * disables the device's location.
 */
public class TrackingOptions {
    private static final String TAG = "cloud.pelnevan.api.TrackingOptions";
    private static final String API_LEVEL = "api_level";
    private static final String CARRIER = "carrier";
    private static final String COUNTRY = "country";
    private static final String DEVICE_BRAND = "device_brand";
    private static final String DEVICE_MODEL = "device_model";
    private static final String LANGUAGE = "language";
    private static final String LAT_LNG = "lat_lng";
    private static final String OS_NAME = "os_name";
    private static final String OS_VERSION = "os_version";
    private static final String PLATFORM = "platform";
    private static final String VERSION_NAME = "version_name";

    /**
     * The only state: a key is present when its field is disabled, and as a HashSet a key disabled
     * twice (for example after merge) is held once.
     */
    private final Set<String> disabledFields = new HashSet<>();

    /**
     * The copy gets its own set, so disabling later on either instance does not reach the other.
     */
    static TrackingOptions copyOf(TrackingOptions other) {
        TrackingOptions copy = new TrackingOptions();
        copy.disabledFields.addAll(other.disabledFields);
        return copy;
    }

    /**
     * Starts from all-tracked and adds only lat_lng, so shouldTrackLatLng is false while the other
     * ten fields stay true.
     */
    static TrackingOptions forCoppaControl() {
        TrackingOptions options = new TrackingOptions();
        options.disabledFields.add(LAT_LNG);
        return options;
    }

    /** Disables here whatever the other options disable; nothing is enabled again. */
    void merge(TrackingOptions other) {
        disabledFields.addAll(other.disabledFields);
    }

    /** The disabled fields, each with false. */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        // For example, forCoppaControl gives {"lat_lng": false}, and an instance with nothing
        // disabled gives {}. A failed put is logged and the loop goes on.
        for (String field : disabledFields) {
            try {
                json.put(field, false);
            } catch (JSONException e) {
                Logger.getInstance().error(TAG, e.toString());
            }
        }
        return json;
    }

    boolean shouldTrackApiLevel() {
        return shouldTrackField(API_LEVEL);
    }

    boolean shouldTrackCarrier() {
        return shouldTrackField(CARRIER);
    }

    boolean shouldTrackCountry() {
        return shouldTrackField(COUNTRY);
    }

    boolean shouldTrackDeviceBrand() {
        return shouldTrackField(DEVICE_BRAND);
    }

    boolean shouldTrackDeviceModel() {
        return shouldTrackField(DEVICE_MODEL);
    }

    boolean shouldTrackLanguage() {
        return shouldTrackField(LANGUAGE);
    }

    boolean shouldTrackLatLng() {
        return shouldTrackField(LAT_LNG);
    }

    boolean shouldTrackOsName() {
        return shouldTrackField(OS_NAME);
    }

    boolean shouldTrackOsVersion() {
        return shouldTrackField(OS_VERSION);
    }

    boolean shouldTrackPlatform() {
        return shouldTrackField(PLATFORM);
    }

    boolean shouldTrackVersionName() {
        return shouldTrackField(VERSION_NAME);
    }

    /**
     * Any key not in the set counts as tracked, unknown keys included.
     */
    private boolean shouldTrackField(String field) {
        return !disabledFields.contains(field);
    }
}
