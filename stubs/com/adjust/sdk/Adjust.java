// Local stand-in for the Adjust SDK (com.adjust.sdk), written from PNDTracker's calls. No network:
// it keeps what it is given, and reports the attribution set in standInAttribution (none by
// default) once per onCreate, posted to the main thread.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Adjust {
    /** Stand-in only: the attribution this stand-in reports after onCreate; null reports none. */
    public static volatile AdjustAttribution standInAttribution;

    private static AdjustConfig config;
    private static boolean resumed;
    private static AdjustThirdPartySharing thirdPartySharing;
    private static final Map<String, String> sessionCallbackParameters = new LinkedHashMap<>();
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        final AdjustAttribution attribution = standInAttribution;
        final OnAttributionChangedListener listener = adjustConfig.onAttributionChangedListener;
        if (attribution != null && listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAttributionChanged(attribution));
        }
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static synchronized void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
    }

    public static synchronized void resetSessionCallbackParameters() {
        sessionCallbackParameters.clear();
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }

    public static synchronized void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        thirdPartySharing = sharing;
    }
}
