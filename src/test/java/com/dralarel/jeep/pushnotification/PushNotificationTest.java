/*
 * Covers push messaging in three cases. A launch whose stored registration was saved by an older
 * app version registers anew. A message that arrives while the app is in front shows a dialog
 * leading to the feed item, and one that arrives after the app has quit posts a notification
 * leading to the service section. The receive helper injects each message as a GCM receive
 * broadcast.
 */
package com.dralarel.jeep.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.TextView;

import com.dralarel.jeep.module.feed.detail.ui.DetailFeedItemActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;
import com.dralarel.jeep.module.service.ui.ServiceFragment;
import com.dralarel.jeeplibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.host.Host;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * The id under which the server's store keeps this device's push registration and other
     * per-device records.
     */
    private static final String DEVICE = "7284c4d8-00cd-38ac-b3b0-fb33982be880";

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app saves its registration id and version in, so the test can
     * seed and read them.
     */
    private final SharedPreferences mPrefs = mApp.getSharedPreferences("jeep.txt", Context.MODE_PRIVATE);
    private StandInServer mServer;
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mServer = Host.servers();
        mHost = new Host();
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7a8b");
    }

    @Test
    public void launchRegistersANewIdWhenTheStoredOneIsFromAnotherVersion() {
        // Seeds a registration saved by version 103; the launch must treat it as stale, register
        // again and save the new id with version 104.
        mPrefs.edit().putString("registration_id", "old-id").putInt("appVersion", 103).commit();
        mHost.launch();
        mHost.runUntil(3000, () -> mServer.store().pushRegistrations().containsKey(DEVICE));
        String id = mServer.store().pushRegistrations().get(DEVICE);
        assertNotEquals("old-id", id);
        assertEquals(id, mPrefs.getString("registration_id", ""));
        assertEquals(104, mPrefs.getInt("appVersion", 0));
    }

    @Test
    public void pushInFrontShowsADialogWhoseOkOpensTheItem() {
        NavigationActivityTest.launchHome(mHost);
        mHost.run(1000);
        // A message with no item shows no dialog at all.
        receive("Not for anyone", null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        receive("Free first service", "104");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Free first service", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mHost.run(500);
        assertTrue(mHost.current() instanceof DetailFeedItemActivity);
        assertTrue(mHost.texts().contains("Free first service"));
    }

    @Test
    public void pushInBackgroundShowsANotificationWhoseTapOpensTheServiceSection() throws Exception {
        NavigationActivityTest.launchHome(mHost);
        mHost.run(1000);
        // Quitting the host puts the app in the background, so the next message is posted as a
        // notification.
        mHost.quit();
        receive("Your service is due", "108");
        List<Notification> notifications = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Your service is due", shadowOf(notifications.get(0)).getContentTitle());

        // Sending the notification's pending intent stands for the user's tap; it must bring up
        // the navigation screen with the service section shown.
        notifications.get(0).contentIntent.send();
        mHost.runUntil(3000, () -> mHost.current() instanceof NavigationActivity);
        mHost.run(500);
        NavigationActivity navigation = (NavigationActivity) mHost.current();
        assertTrue(navigation.getSupportFragmentManager().findFragmentById(R.id.content_activity) instanceof ServiceFragment);
        assertEquals("Service", ((TextView) navigation.findViewById(R.id.bar_title)).getText().toString());
    }


    private void receive(String alert, String item) {
        // Builds the broadcast the GCM receiver listens for; item may be null, which still puts
        // the key, holding no value.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("alert", alert);
        message.putExtra("item", item);
        mApp.sendBroadcast(message);
        // Lets the receiver, and any dialog or notification it starts, run before the caller
        // checks.
        mHost.run(100);
    }
}
