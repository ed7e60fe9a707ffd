package com.galbeto.core.utils.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.Nullable;

import com.galbeto.core.application.CoreApp;

/**
 * The user's location for the page. It asks for no updates: the platform's last known location
 * is enough for the page and comes at once.
 */
public class LocationUtils {

    /**
     * Answered once per check: the location, or null when the platform knows none.
     */
    public interface LocationCallback {
        void onLocation(@Nullable Location location);
    }

    private static LocationUtils mInstance;

    private LocationUtils() {
    }

    public static synchronized LocationUtils getInstance() {
        if (mInstance == null)
            mInstance = new LocationUtils();
        return mInstance;
    }

    public void checkLocation(LocationCallback callback) {
        callback.onLocation(getLastKnownLocation());
    }

    // Each provider (gps, network, passive) keeps its own last fix: the newest one wins.
    @Nullable
    private Location getLastKnownLocation() {
        LocationManager manager = (LocationManager) CoreApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return null;

        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // the permission was taken back after it was granted: this provider tells nothing
                continue;
            }
            if (location != null && (best == null || location.getTime() > best.getTime()))
                best = location;
        }
        return best;
    }
}
