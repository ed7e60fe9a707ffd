// Local stand-in for the MyTracker SDK (com.my.tracker): the tracker settings, kept as given.
package com.my.tracker;

/**
 * Each setter only stores its value, which nothing here reads, whereas MyTracker applies these
 * settings when tracking.
 */
public class MyTrackerConfig {
    private String proxyHost;
    private int forcingPeriod;
    private int bufferingPeriod;
    private boolean trackingLocationEnabled;
    private boolean autotrackingPurchaseEnabled;

    public synchronized MyTrackerConfig setProxyHost(String host) {
        proxyHost = host;
        return this;
    }

    public synchronized MyTrackerConfig setForcingPeriod(int seconds) {
        forcingPeriod = seconds;
        return this;
    }

    public synchronized MyTrackerConfig setBufferingPeriod(int seconds) {
        bufferingPeriod = seconds;
        return this;
    }

    public synchronized MyTrackerConfig setTrackingLocationEnabled(boolean enabled) {
        trackingLocationEnabled = enabled;
        return this;
    }

    public synchronized MyTrackerConfig setAutotrackingPurchaseEnabled(boolean enabled) {
        autotrackingPurchaseEnabled = enabled;
        return this;
    }
}
