// Local stand-in for the MyTracker SDK (com.my.tracker), written from PNDTracker's calls. No network:
// it keeps what it is given, and reports the attribution set in standInAttribution (none by
// default) once per initTracker, posted to the main thread.
package com.my.tracker;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MyTracker {
    /** Stand-in only: the attribution this stand-in reports after initTracker; null reports none. */
    public static volatile MyTrackerAttribution standInAttribution;

    public interface AttributionListener {
        void onReceiveAttribution(MyTrackerAttribution attribution);
    }

    private static final MyTrackerConfig trackerConfig = new MyTrackerConfig();
    private static final MyTrackerParams trackerParams = new MyTrackerParams();
    private static final List<Object[]> trackedEvents = new ArrayList<>();
    private static String instanceId;
    private static String appId;
    private static Application application;
    private static boolean debugMode;
    private static AttributionListener attributionListener;

    /** One id per process: the stand-in has no server that would hand one out. */
    public static synchronized String getInstanceId(Context context) {
        if (instanceId == null) {
            instanceId = UUID.randomUUID().toString();
        }
        return instanceId;
    }

    public static MyTrackerConfig getTrackerConfig() {
        return trackerConfig;
    }

    public static MyTrackerParams getTrackerParams() {
        return trackerParams;
    }

    public static synchronized void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static synchronized void setAttributionListener(AttributionListener listener) {
        attributionListener = listener;
    }

    public static synchronized void initTracker(String trackerAppId, Application app) {
        appId = trackerAppId;
        application = app;
        final MyTrackerAttribution attribution = standInAttribution;
        final AttributionListener listener = attributionListener;
        if (attribution != null && listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onReceiveAttribution(attribution));
        }
    }

    public static synchronized void trackEvent(String name, Map<String, String> params) {
        trackedEvents.add(new Object[]{name, params});
    }

    /** The kept events have nowhere to go: there is no network here. */
    public static void flush() {
    }
}
