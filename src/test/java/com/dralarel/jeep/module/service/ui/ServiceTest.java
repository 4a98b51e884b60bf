/*
 * Robolectric tests of the service section, reached as drawer row 2 after a returning launch.
 * setUp fixes ANDROID_ID so the app's device id matches DEVICE, whose seeded reminder the store
 * holds, and sets the first_time flag. Each test then launches and reaches sections through open.
 * The tests cover choosing and calling a dealer, the prompt shown when no dealer is set, and
 * reminder choices as posted to the server's reminder store. They also check that a past date is
 * refused and that a reminder chosen offline is posted once the section is reopened online.
 */
package com.dralarel.jeep.module.service.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.EditText;

import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;
import com.dralarel.jeeplibs.R;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.host.Host;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /** X-Device of the seed's ANDROID_ID; it owns service reminder item 108. */
    private static final String DEVICE = "7284c4d8-00cd-38ac-b3b0-fb33982be880";

    private Host mHost;
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Host.servers();
        mHost = new Host();
        Application app = RuntimeEnvironment.getApplication();
        // This ANDROID_ID yields DEVICE as the id the app sends, so reminder() finds this device's
        // entry.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7a8b");
        app.getSharedPreferences("jeep.txt", Context.MODE_PRIVATE).edit().putString("first_time", "1").commit();
    }

    /** Opens a section from the drawer once the returning launch has reached it. */
    private void open(int section) {
        // Waits for the navigation screen, then 500 ms more before tapping the drawer row.
        mHost.runUntil(3000, () -> mHost.current() instanceof NavigationActivity);
        mHost.run(500);
        NavigationActivityTest.openSection(mHost, section);
    }

    private JsonObject reminder() {
        // This device's entry in the server's reminder store; null until the app has posted one.
        return mServer.store().reminders().get(DEVICE);
    }

    @Test
    public void serviceShowsItsItemAndDealerKeepsTheChosenDealerAndCallsIt() {
        mHost.launch();
        // Row 5 is the account section. The verify step waits until the dealer's name is on
        // screen, and the service section then shows that dealer too.
        open(5);
        mHost.tap("VIN");
        ((EditText) mHost.current().findViewById(R.id.text_vin)).setText("1C4BJWDG5FL123456");
        mHost.tap("Verify");
        mHost.runUntil(3000, () -> mHost.texts().contains("City Motors"));

        open(2);
        assertTrue(mHost.texts().contains("Your next service is due on 1 June 2015"));
        assertTrue(mHost.texts().contains("City Motors"));
        // Tapping the dealer's name opens the choice; picking another dealer and going back must
        // keep the new one.
        mHost.tap("City Motors");
        mHost.tap("Harbour Auto");
        mHost.back();
        assertTrue(mHost.texts().contains("Harbour Auto"));
        mHost.tap("Call the service department");
        assertTrue(mHost.texts().contains("02 9000 1013"));
        mHost.tap("Call");
        // The last intent in outside is the one the Call tap produced.
        Intent call = mHost.outside.get(mHost.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02 9000 1013", call.getDataString());

        // Quitting and launching in a new Host checks that the chosen dealer was stored, not only
        // held in memory.
        mHost.quit();
        mHost = new Host();
        mHost.launch();
        open(2);
        assertTrue(mHost.texts().contains("Harbour Auto"));
    }

    @Test
    public void callWithoutADealerAsksToSelectOne() {
        mHost.launch();
        open(2);
        mHost.tap("Call the service department");
        assertTrue(mHost.texts().contains("Please select a dealership first."));
        // No intent leaves the app while no dealer is chosen.
        assertTrue(mHost.outside.isEmpty());
    }

    @Test
    public void reminderChoiceIsPostedAndTheServersItemShownDontRemindDropsIt() {
        mHost.launch();
        open(2);
        mHost.tap("Remind me later");
        mHost.tap("In three months");
        mHost.back();
        // Computed from today, so the test holds on any day; plusMonths clamps to the month's last
        // day when that month is shorter than the start day.
        LocalDate due = LocalDate.now().plusMonths(3);
        // The post is asynchronous, so the test waits for the store entry; id 108 is the seeded
        // item this device owns.
        mHost.runUntil(3000, () -> reminder() != null);
        assertEquals(108, reminder().get("id").getAsInt());
        assertEquals(due.getDayOfMonth(), reminder().get("day").getAsInt());
        assertEquals(due.getMonthValue(), reminder().get("month").getAsInt());
        assertEquals(due.getYear(), reminder().get("year").getAsInt());
        // Day without padding, full English month name, then year, matching the format the screen
        // shows.
        String shown = "Your next service is due on " + due.format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.ENGLISH));
        mHost.runUntil(3000, () -> mHost.texts().contains(shown));

        mHost.tap("Remind me later");
        mHost.tap("Don't remind me again");
        mHost.back();
        // Don't remind me again leaves the stored entry in place, marked with a never key; the 500
        // ms lets the screen reload.
        mHost.runUntil(3000, () -> reminder().has("never"));
        mHost.run(500);
        assertTrue(mHost.texts().contains("No service is due for your vehicle."));
        assertTrue(mHost.texts().contains("Create a reminder"));
    }

    @Test
    public void aPastReminderDateIsRefusedAndAFutureOnePosted() {
        mHost.launch();
        open(2);
        mHost.tap("Remind me later");
        mHost.tap("On a specific date");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2015, 0, 10);
        mHost.tap("OK");
        assertEquals("Please choose a date in the future.", ShadowToast.getTextOfLatestToast());
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 4, 20);
        mHost.tap("OK");
        assertTrue(mHost.texts().contains("20 May 2030"));
        mHost.back();
        mHost.runUntil(3000, () -> mHost.texts().contains("Your next service is due on 20 May 2030"));
        assertEquals(5, reminder().get("month").getAsInt());
    }

    @Test
    public void aReminderChosenOfflineIsPostedOnceBackOnline() {
        mHost.launch();
        open(2);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back later; setting null makes the app see
        // no connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        mHost.tap("Remind me later");
        mHost.tap("In three months");
        mHost.back();
        // After 1000 ms a post would have reached the store, so a null entry shows the choice was
        // held back offline.
        mHost.run(1000);
        assertNull(reminder());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Leaving for home and reopening the service section while online is followed by the held
        // reminder being posted.
        NavigationActivityTest.openSection(mHost, 0);
        NavigationActivityTest.openSection(mHost, 2);
        mHost.runUntil(3000, () -> reminder() != null);
        assertEquals(LocalDate.now().plusMonths(3).getMonthValue(), reminder().get("month").getAsInt());
    }
}
