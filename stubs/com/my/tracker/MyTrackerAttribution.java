// Local stand-in for the MyTracker SDK (com.my.tracker): an attribution with its deeplink.
package com.my.tracker;

public class MyTrackerAttribution {
    private final String deeplink;

    public MyTrackerAttribution(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
