/*
 * Drives the page's get_location bridge call end to end. Each test sets the app's location
 * permission and the fixes the shadow LocationManager holds, builds the web screen, calls the
 * bridge with a callback id, and compares the last evaluated JS with the answer template filled
 * for that id. Granting the permission up front means no system dialog is needed. Leaving it out
 * makes the screen ask, and the refusal is fed back through onRequestPermissionsResult before the
 * answer is read.
 */
package com.galbeto.core.webapp.location;

import static com.galbeto.core.webapp.PageTestSupport.answer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.galbeto.core.webapp.PageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Location for the page: the page calls get_location and gets the coordinates,
 * or '' when the permission is refused or no location is known.
 */
@RunWith(RobolectricTestRunner.class)
public class GetLocationMethodTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Feeds one fix for the given provider into the shadow LocationManager; the time lets a test
     * order fixes that come from different providers.
     */
    private void fix(String provider, double lat, double lon, long time) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(time);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @Test
    public void aGrantedPageGetsTheNewestKnownLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // GPS at time 1000 and network at 2000: the expected answer carries the network
        // coordinates, so the newer fix wins even across providers.
        fix(LocationManager.GPS_PROVIDER, 10.5, 20.5, 1_000);
        fix(LocationManager.NETWORK_PROVIDER, 55.75, 37.62, 2_000);
        PageTestSupport page = new PageTestSupport();

        page.bridge().get_location(7);

        assertEquals(answer(7, "{'coordinates':{'lat':55.75,'lon':37.62}}"), page.lastJs());
    }

    @Test
    public void aGrantedPageWithoutAKnownLocationGetsEmpty() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No fix is simulated, so even with the permission the page gets the quoted empty string
        // rather than coordinates.
        PageTestSupport page = new PageTestSupport();

        page.bridge().get_location(8);

        assertEquals(answer(8, "''"), page.lastJs());
    }

    @Test
    public void aRefusedPageGetsEmptyEvenWithAKnownLocation() {
        // A fix is known but no permission is granted, so the bridge call has to ask for it.
        fix(LocationManager.GPS_PROVIDER, 55.75, 37.62, 1_000);
        PageTestSupport page = new PageTestSupport();

        page.bridge().get_location(9);
        // Runs what the call posted to the main thread, so the shadow activity has recorded the
        // permission request before it is looked up.
        PageTestSupport.idle();
        // the user refuses the system dialog
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Calling the activity's result callback with PERMISSION_DENIED plays the user's refusal;
        // the page then gets '' under id 9 although a GPS fix exists.
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(answer(9, "''"), page.lastJs());
    }
}
