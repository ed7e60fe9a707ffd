package cloud.pelnevan.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Foreground tracking: an activity coming to the front resumes (or starts) the tracker's session,
 * one leaving it pauses the session. Registered by PNDTracker.enableForegroundTracking().
 */
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final PNDTracker tracker;

    ActivityLifecycleTracker(PNDTracker tracker) {
        this.tracker = tracker;
        // From now on the tracker times sessions by the shorter foreground gap.
        tracker.markForegroundTracking();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        tracker.resumeSession(tracker.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        tracker.pauseSession(tracker.currentTimeMillis());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
