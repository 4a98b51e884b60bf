package com.dralarel.jeep.module.tool.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;
import com.dralarel.jeep.module.tool.data.Tool;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Set;
import java.util.TreeSet;

import standin.host.Host;
import standin.server.StandInServer;

/**
 * Base of the tool job tests: the device they run on (the seed's registered device, GPS on, the
 * maps app installed), the taps that reach a tool from the app's start, and the map's pins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ToolScreens {

    protected StandInServer mServer;
    protected Host mHost;

    @Before
    public void setUpDevice() throws Exception {
        mServer = Host.servers();
        mHost = new Host();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7a8b");
        app.getSharedPreferences("jeep.txt", Context.MODE_PRIVATE).edit().putString("first_time", "1").commit();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
    }

    /** A returning launch up to the navigation screen, whose location request gets a fix at the seed's map point. */
    protected void launch() {
        NavigationActivityTest.launchHome(mHost, 4000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.8688);
        fix.setLongitude(151.2093);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        mHost.run(500);
    }

    /** From the start to the tools section, with the server's six tools. */
    protected GridView tools() {
        launch();
        NavigationActivityTest.openSection(mHost, 4);
        GridView grid = (GridView) mHost.current().findViewById(R.id.gridView);
        mHost.runUntil(3000, () -> grid.getAdapter().getCount() == 6);
        return grid;
    }

    /** Taps the named tool in the tools grid, switching from the slider to the grid first. */
    protected void tapTool(String name) {
        GridView grid = (GridView) mHost.current().findViewById(R.id.gridView);
        if (grid.getVisibility() != View.VISIBLE) {
            mHost.current().findViewById(R.id.bar_button_right).performClick();
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Tool) grid.getAdapter().getItem(i)).getName().equals(name)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        mHost.run(100);
    }

    /** From the start to the named tool, agreeing to the policy. */
    protected void openTool(String name) {
        tools();
        tapTool(name);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mHost.run(300);
    }

    /** The map of the map screen on top. */
    protected GoogleMap map() {
        return ((SupportMapFragment) ((FragmentActivity) mHost.current()).getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
    }

    /** Where the map's pins are, as "lat,lon". */
    protected static Set<String> places(GoogleMap map) {
        Set<String> places = new TreeSet<>();
        for (Marker marker : map.getMarkers()) {
            places.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return places;
    }

    /** The latest pin at the given latitude. */
    protected static Marker pin(GoogleMap map, double lat) {
        Marker found = null;
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().latitude == lat) {
                found = marker;
            }
        }
        return found;
    }
}
