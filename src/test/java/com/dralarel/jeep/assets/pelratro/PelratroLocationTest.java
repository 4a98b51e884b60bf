/*
 * Exercises the SDK's location path end to end under Robolectric: signing in, simulated positions
 * sent to the LocationManager, and hand-built Bluetooth LE advertisements fed to the scan
 * callback. arriveNearCityMotors signs in, moves to the point near the first dealer and waits
 * until its geofences and beacon group are stored and a scan has started, and every test builds on
 * it. The assertions read what the test server stored (geopositions, triggers, posted beacon
 * events) and what the app side stored or showed as toasts.
 */
package com.dralarel.jeep.assets.pelratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.module.account.data.Account;
import com.dralarel.jeep.module.account.data.PurchasedTime;
import com.dralarel.jeep.module.account.data.Vehicle;
import com.google.gson.JsonObject;
import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.locationsdk.entities.ApiBeaconGroup;
import com.pelratro.locationsdk.entities.ApiGeofence;
import com.pelratro.locationsdk.entities.KSPBeaconGroupScanMode;
import com.pelratro.locationsdk.services.KSPMicroLocationService;
import com.pelratro.locationsdk.storage.KSPLocationDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.host.Host;
import standin.host.SdkApp;
import standin.server.StandInServer;

import java.util.List;

/** The SDK's location updates, geofences, beacon monitoring and the iBeacon token post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkApp.class)
public class PelratroLocationTest {

    /**
     * The monitored group's uid, compared with the ids of the group triggers the server received.
     */
    private static final String GROUP = "f0000000-0000-4000-8000-000000000001";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private StandInServer mServer;
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        // The server whose store the assertions read.
        mServer = Host.servers();
        mHost = new Host();
        // Bluetooth must be on, or the service's Bluetooth check broadcasts a reason and no scan
        // starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private void moveTo(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // A 20 m accuracy, given together with the current time.
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        // Delivered to every location listener the SDK registered with the shadow LocationManager.
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Signs in, and waits until a fix at the Sydney point has brought City Motors' geofences and beacon group. */
    private KSPLocationDatabase arriveNearCityMotors() {
        PelratroSdkTest.launchSignedIn(mHost, mApp);
        moveTo(-33.8688, 151.2093);
        KSPLocationDatabase db = new KSPLocationDatabase(mApp, DatabaseMode.ReadOnly);
        // A registered LE scan callback shows that beacon scanning has started, which frame needs;
        // the wait is bounded at 3000 ms.
        mHost.runUntil(3000, () -> db.getAllApiBeaconGroup() != null && db.getAllApiGeofence() != null
                && !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        return db;
    }

    /** An iBeacon advertisement of City Motors' (and Bayside Motors') proximity uuid, with this major. */
    private void frame(int major) {
        // The first byte, 26, is the count of the bytes after it in this 27-byte record.
        byte[] record = new byte[27];
        record[0] = 26;
        record[1] = (byte) 0xFF;
        record[2] = 0x4C;
        record[4] = 0x02;
        record[5] = 0x15;
        String uuid = "f7826da64fa24e988024bc5b71e0893e";
        // Two hex characters per byte fill bytes 6 to 21.
        for (int i = 0; i < 16; i++) {
            record[6 + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
        }
        // The major goes in high byte first: 100 gives 0x00 then 0x64, 200 gives 0x00 then 0xC8.
        record[22] = (byte) (major >> 8);
        record[23] = (byte) major;
        record[25] = 7;
        record[26] = (byte) -59;
        // The RSSI passed here, -60, is the value rangingStoresTheRangedBeacons expects to find
        // stored.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(null, -60, record);
    }

    @Test
    public void locationUpdateIsShownPostedAndBringsTheNearOwnersGeofencesAndBeaconGroups() {
        KSPLocationDatabase db = arriveNearCityMotors();
        // The app shows each location update as a toast with latitude and longitude.
        assertTrue(ShadowToast.showedToast("LocationUpdate = -33.8688; 151.2093"));
        JsonObject position = mServer.store().geopositions().get(0);
        // The first posted geoposition carries exactly the simulated coordinates, within 1e-6.
        assertEquals(-33.8688, position.get("latitude").getAsDouble(), 1e-6);
        assertEquals(151.2093, position.get("longitude").getAsDouble(), 1e-6);
        ApiGeofence[] geofences = db.getAllApiGeofence();
        assertEquals(2, geofences.length);
        assertEquals("City Motors showroom", geofences[0].mName);
        ApiBeaconGroup[] groups = db.getAllApiBeaconGroup();
        // One nearby group, with major 100: the major that frame(100) advertises.
        assertEquals(1, groups.length);
        assertEquals(100, groups[0].mGroupHardwareId);
        db.close();
    }

    @Test
    public void enteringAGeofenceIsBroadcastAndReported() {
        arriveNearCityMotors().close();
        // Lets the host run 200 ms after arrival before the next move.
        mHost.run(200);
        // This point is expected to lie inside the first stored geofence, whose id the trigger
        // must carry.
        moveTo(-33.8651, 151.2070);
        mHost.runUntil(3000, () -> !mServer.store().triggers().isEmpty());
        JsonObject trigger = mServer.store().triggers().get(0);
        assertEquals("geofence", trigger.get("kind").getAsString());
        assertEquals("e0000000-0000-4000-8000-000000000001", trigger.get("id").getAsString());
        // Direction 1 marks an enter here, as it does for the group trigger in the next test; 2
        // marks an exit.
        assertEquals(1, trigger.get("trigger_direction").getAsInt());
        assertTrue(ShadowToast.showedToast("NOTIFY_GEOFENCE_TRIGGERED."));
    }

    @Test
    public void beaconGroupEnterAndExitPostTheAccountsIBeaconToken() {
        // The account whose name, VIN, model and purchase date the posted event must carry.
        Account account = new Account("Jo Driver", "jo@mail.example", "0400000000", null, true,
                new Vehicle("1C4BJWDG5FL123456", 5, new PurchasedTime(7, 3, 2015), 12, null));
        CoreApp.getLocalData().saveAccount(account);
        CoreApp.setMainAccount(account.clone());
        mApp.getSharedPreferences("jeep.txt", Context.MODE_PRIVATE).edit().putString("first_time", "1").commit();
        arriveNearCityMotors().close();
        // Waits until model code 5 resolves to a name, since the entered event carries the model
        // name.
        mHost.runUntil(3000, () -> CoreApp.getCachedData().getModelName(5).length() > 0);

        frame(200);  // Bayside Motors' group: not near, not monitored
        mHost.run(1200);
        // A frame of an unmonitored major must not produce any event, even after 1200 ms.
        assertTrue(mServer.store().ibeaconEvents().isEmpty());
        frame(100);
        mHost.runUntil(3000, () -> mServer.store().ibeaconEvents().size() == 1);
        JsonObject entered = mServer.store().ibeaconEvents().get(0).getAsJsonObject("data");
        assertEquals("A customer has just enter the dealership", entered.get("message").getAsString());
        assertEquals("Jo Driver", entered.get("name").getAsString());
        assertEquals("1C4BJWDG5FL123456", entered.get("vin").getAsString());
        assertEquals("Roadster", entered.get("model").getAsString());
        assertEquals("March 2015", entered.get("purchased").getAsString());
        assertEquals("City Motors showroom", entered.get("ibeacon_name").getAsString());
        // user_status 0 goes with the entered event, 1 with the left event.
        assertEquals(0, entered.get("user_status").getAsInt());

        // No frame for more than 10 s: the group is left.
        mHost.runUntil(13000, () -> mServer.store().ibeaconEvents().size() == 2);
        JsonObject left = mServer.store().ibeaconEvents().get(1).getAsJsonObject("data");
        assertEquals("A customer has just left the dealership", left.get("message").getAsString());
        assertEquals(1, left.get("user_status").getAsInt());
        List<JsonObject> triggers = mServer.store().triggers();
        // The group trigger goes to the server too: first an enter (1), then an exit (2).
        assertEquals(GROUP, triggers.get(0).get("id").getAsString());
        assertEquals(1, triggers.get(0).get("trigger_direction").getAsInt());
        assertEquals(2, triggers.get(1).get("trigger_direction").getAsInt());
    }

    @Test
    public void rangingStoresTheRangedBeacons() {
        // The scan mode that ranges the beacons of an entered group.
        KSPMicroLocationService.mMode = KSPBeaconGroupScanMode.KSPBeaconGroupScanModeMix;
        arriveNearCityMotors().close();
        frame(100);
        // The app's own database, where the ranged lists the SDK broadcasts end up.
        PelratroDemoDatabase db = new PelratroDemoDatabase(mApp, DatabaseMode.ReadOnly);
        mHost.runUntil(3000, () -> db.getAllBeaconRanged().getCount() > 0);
        Cursor ranged = db.getAllBeaconRanged();
        ranged.moveToFirst();
        assertEquals("City Motors showroom", ranged.getString(ranged.getColumnIndex(PelratroDemoDatabase.BeaconRangedTable.BEACON_GROUP_NAME)));
        // The RSSI of the scan callback, not a byte of the advertisement.
        assertEquals(-60, ranged.getInt(ranged.getColumnIndex(PelratroDemoDatabase.BeaconRangedTable.RSSI_STRENGTH)));
        ranged.close();
        db.close();
    }
}
