/*
 * Checks that a device location fix becomes the app's current location. After the home screen
 * launches, a GPS fix is pushed through Robolectric's LocationManager shadow. The test then runs
 * 100 ms of Host time and compares CoreApp.getCurrentLocation() with the fix to within 1e-9
 * degrees.
 */
package com.dralarel.jeep.core.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

    private Host mHost;

    @Before
    public void setUp() throws Exception {
        Host.servers();
        mHost = new Host();
    }

    @Test
    public void theDevicesFixBecomesTheCurrentLocation() {
        Context app = RuntimeEnvironment.getApplication();
        // The fix is simulated only after the home launch, so whatever the launch sets up is in
        // place when the fix arrives.
        NavigationActivityTest.launchHome(mHost);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.8688);
        fix.setLongitude(151.2093);
        // Gives the fix the current time rather than the default of zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        mHost.run(100);
        LatLng here = CoreApp.getCurrentLocation();
        assertEquals(-33.8688, here.latitude, 1e-9);
        assertEquals(151.2093, here.longitude, 1e-9);
    }
}
