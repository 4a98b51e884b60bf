/*
 * Drives the bundled SDK through app launch against the test server: sign-in and device
 * registration, notification sync, push handling and purge, profile sync, forced logout, and the
 * Bluetooth messages. Pushes are simulated as GCM receive broadcasts whose collapse_key carries
 * the action code, and results are checked in the SDK's settings and databases, the server's store
 * and request log, toasts and shown notifications. launchSignedIn is shared with
 * PelratroLocationTest as the common starting point.
 */
package com.dralarel.jeep.assets.pelratro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.kspnotificationsdk.storage.KSPNotificationDatabase;
import com.pelratro.kspnotificationsdk.storage.KSPNotificationSettings;
import com.pelratro.profilesdk.storage.KSPProfileDatabase;
import com.pelratro.profilesdk.storage.KSPProfileSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import standin.host.Host;
import standin.host.SdkApp;
import standin.server.StandInServer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

/** The bundled SDK as the app starts it: sign-in, notifications, profile, housekeeping. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkApp.class)
public class PelratroSdkTest {

    /**
     * The uid the server assigns to the demo user; the tests expect it in the settings, the
     * session and the profile.
     */
    static final String USER = "a0000000-0000-4000-8000-000000000001";
    /**
     * Only the notification number is missing: stored(4) checks the uid
     * "c0000000-0000-4000-8000-000000000004".
     */
    private static final String NOTIFICATION = "c0000000-0000-4000-8000-00000000000";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private StandInServer mServer;
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mServer = Host.servers();
        mHost = new Host();
    }

    /** Launches the app and waits until the SDK has signed in and synced the user's notifications. */
    static void launchSignedIn(Host host, Context app) {
        host.launch();
        // A nonzero last-sync timestamp means sign-in has finished and the notification sync has
        // run.
        host.runUntil(8000, () -> KSPNotificationSettings.getLastSyncTimeStamp(app) != 0);
    }

    /** A GCM message as the GCM service delivers it. */
    private void push(int actionCode, String data) {
        // Addressed to the app's package; collapse_key carries the action code as text and data
        // carries the JSON payload, which may be null.
        mApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(mApp.getPackageName())
                .putExtra("collapse_key", String.valueOf(actionCode)).putExtra("data", data));
    }

    private boolean stored(int notification) {
        KSPNotificationDatabase db = new KSPNotificationDatabase(mApp, DatabaseMode.ReadOnly);
        boolean exists = db.KSPNotificationExists(UUID.fromString(NOTIFICATION + notification));
        db.close();
        return exists;
    }

    @Test
    public void startRegistersTheDeviceAndSignsInOnceTheRefusedPasswordIsRight() {
        // The server refuses the current password, so the first launch must fail to sign in.
        mServer.store().changeSdkPassword("demo.user@mail.example", "changed elsewhere");
        mHost.launch();
        mHost.runUntil(5000, () -> ShadowToast.showedToast("Login Failed: Invalid username or password."));
        String device = KSPBaseSettings.getDeviceUid(mApp);
        // The device is registered with the server even though the sign-in failed.
        assertEquals(1, mServer.store().sdkDevices().size());
        assertTrue(mServer.store().sdkDevices().containsKey(device));
        // No user uid is stored after the refused sign-in.
        assertNull(KSPBaseSettings.getUserUid(mApp));

        // Restoring the password and relaunching is what makes the second attempt succeed.
        mServer.store().changeSdkPassword("demo.user@mail.example", "PASSWORD_PLACEHOLDER");
        mHost.quit();
        mHost.launch();
        mHost.runUntil(3000, () -> KSPBaseSettings.getAuthenticationId(mApp) != null);
        JsonObject session = mServer.store().sessions().get(0);
        assertEquals(USER, KSPBaseSettings.getUserUid(mApp));
        // The stored authentication id is the one the server issued for this session.
        assertEquals(session.get("auth_id").getAsString(), KSPBaseSettings.getAuthenticationId(mApp));
        assertEquals(device, session.get("device_id").getAsString());
        // The device record on the server now belongs to the signed-in user.
        assertEquals(USER, mServer.store().sdkDevices().get(device).get("user_id").getAsString());
        // The server accepts the signed-in requests that follow.
        mHost.runUntil(3000, () -> new KSPProfileDatabase(mApp, DatabaseMode.ReadOnly).userExist(USER));
    }

    @Test
    public void pushedNotificationIsFetchedStoredAndShownSyncsAskSinceTheLastAndExpiredOnesArePurged() throws Exception {
        launchSignedIn(mHost, mApp);
        // Gives the purge time to run after the sync.
        mHost.run(500);
        assertTrue(stored(1) && stored(2));
        // The sync brought the expired one too; the purge alarm removed it.
        assertFalse(stored(5));

        // A simple offer is not synced (rich ones are); its push fetches it.
        assertFalse(stored(4));
        // Action code -1000 with the notification id in extra makes the SDK fetch that
        // notification and show it.
        push(-1000, "{\"sound\":\"default\",\"extra\":{\"id\":\"" + NOTIFICATION + "4\"}}");
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        mHost.runUntil(3000, () -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Test drive weekend", shadowOf(shown).getContentTitle().toString());
        KSPNotificationDatabase db = new KSPNotificationDatabase(mApp, DatabaseMode.ReadOnly);
        // The stored thumbnail must equal, byte for byte, the image the server serves.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/img/notification.png")),
                db.getKSPNotificationByUid(UUID.fromString(NOTIFICATION + "4")).getThumbnail());
        db.close();

        // The next update sync must ask for changes since the last sync, as first_load=false plus
        // the URL-encoded last-sync time in the server's format.
        String since = "first_load=false&from=" + URLEncoder.encode(KSPBaseUtilities.getServerDateFormatFromLong(
                KSPNotificationSettings.getLastSyncTimeStamp(mApp)), StandardCharsets.UTF_8);
        // Action code -1001 without data is expected to trigger that update sync.
        push(-1001, null);
        mHost.runUntil(3000, () -> mServer.requests().stream().anyMatch(r -> r.path.contains("notifications/updates?")
                && r.path.contains(since)));
    }

    @Test
    public void signInSyncsTheProfileTheSettingsAndTheProperties() throws Exception {
        launchSignedIn(mHost, mApp);
        // The user settings sync has its own timestamp, waited on separately.
        mHost.runUntil(3000, () -> KSPProfileSettings.getUserSettingLastSyncTimeStamp(mApp) != 0);
        KSPProfileDatabase db = new KSPProfileDatabase(mApp, DatabaseMode.ReadOnly);
        // The profile image and the second property arrive later than the user record, so the test
        // waits for both.
        mHost.runUntil(3000, () -> db.getUserProfileImageByUid(USER) != null
                && db.getUserPropertyByUid(UUID.fromString("b0000000-0000-4000-8000-000000000002")) != null);
        assertEquals("Demo", db.getUserByUid(USER).mFirstName);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/img/profile.png")), db.getUserProfileImageByUid(USER));
        assertEquals("favourite_model", db.getPropertyByUid(UUID.fromString("b0000000-0000-4000-8000-000000000001")).mName);
        // Property values are stored as text: "5" and "1".
        assertEquals("5", db.getUserPropertyByUid(UUID.fromString("b0000000-0000-4000-8000-000000000001")).mValue);
        assertEquals("1", db.getUserPropertyByUid(UUID.fromString("b0000000-0000-4000-8000-000000000002")).mValue);
        db.close();
        // The synced settings turn on the push feature.
        assertTrue(KSPNotificationSettings.getKSPNotificationPushFeatureEnabled(mApp));
    }

    @Test
    public void forcedLogoutClearsTheSdkUserAndDataAndStopsLocationUpdates() throws Exception {
        launchSignedIn(mHost, mApp);
        LocationManager locations = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        // Sign-in has registered at least one location listener.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // The server forgets every sign-in; the next signed-in request is refused.
        Host.servers();
        // Action code -1010 makes the SDK send a signed-in request, which the server now refuses.
        push(-1010, null);
        mHost.runUntil(3000, () -> ShadowToast.showedToast("Authentication failed, please re-login."));
        // Lets the logout finish clearing data after the toast.
        mHost.run(200);
        assertNull(KSPBaseSettings.getUserUid(mApp));
        assertNull(KSPBaseSettings.getAuthenticationId(mApp));
        assertFalse(stored(1));
        assertFalse(new KSPProfileDatabase(mApp, DatabaseMode.ReadOnly).userExist(USER));
        // Logout removes the location listeners as well.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void bluetoothThatCannotScanShowsWhy() {
        // The phone's Bluetooth is off when the sign-in starts beacon monitoring.
        launchSignedIn(mHost, mApp);
        // Unlike PelratroLocationTest, this setUp never turns Bluetooth on, so the enabled check
        // fails and its message appears.
        mHost.runUntil(1000, () -> ShadowToast.showedToast("Bluetooth is disabled."));

        // A start (here at boot) on a phone that declares Bluetooth LE but has no adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // The boot broadcast starts beacon monitoring again, which runs the Bluetooth checks.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        mHost.runUntil(1000, () -> ShadowToast.showedToast("This device does not support Bluetooth."));
    }
}
