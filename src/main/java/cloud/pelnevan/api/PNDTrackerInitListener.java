package cloud.pelnevan.api;

/**
 * Hears the tracker's start-up steps and session changes. A listener set after a step has
 * happened receives that step's callback at once.
 */
public interface PNDTrackerInitListener {
    /** initialize() has loaded the stored state and set up the attribution trackers. */
    void onAttributionInit();

    /** DeviceInfo.prefetch() has finished (the advertising id is known, or known to be missing). */
    void onDeviceInfoInit();

    /** A new session started. */
    void onSessionStart();

    /** The previous session ended, just before the next one starts (not for the first session). */
    void onSessionEnd();
}
