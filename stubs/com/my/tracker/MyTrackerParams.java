// Local stand-in for the MyTracker SDK (com.my.tracker): the user parameters, kept as given.
package com.my.tracker;

public class MyTrackerParams {
    private String customUserId;

    public synchronized MyTrackerParams setCustomUserId(String id) {
        customUserId = id;
        return this;
    }
}
