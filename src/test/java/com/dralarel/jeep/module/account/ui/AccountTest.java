/*
 * Drives the first-launch registration flow: splash, tour, VIN screen, and the account form shown
 * in NavigationActivity. firstLaunchToVinRegistration and verifyVin are the shared steps, and each
 * test then follows one branch: empty, short, unknown and known VINs, Skip, Verify with no
 * connection, and the full Done flow. In the Done flow the form is validated, one registration is
 * sent and later updated, a second VIN lookup returns to the same screen, and a relaunch goes home
 * without registering again. The tests see what the app sent through mServer.requests() and
 * mServer.store().
 */
package com.dralarel.jeep.module.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;
import com.dralarel.jeeplibs.R;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.host.Host;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A 17-character VIN the server answers with a vehicle, which fills the form with Roadster,
     * March 2015 and City Motors.
     */
    private static final String KNOWN_VIN = "1C4BJWDG5FL123456";

    private Host mHost;
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Host.servers();
        mHost = new Host();
    }

    /** First launch: splash, tour to its last page, register button. */
    private Activity firstLaunchToVinRegistration() {
        Activity start = mHost.launch();
        mHost.run(8500);
        // The tour is nested: the first child of the outer R.id.pager holds another R.id.pager,
        // and that inner pager holds the pages.
        ViewPager pager = (ViewPager) ((ViewGroup) start.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.pager);
        pager.setCurrentItem(2);
        mHost.run(500);
        // Several pages can be laid out at once, each with its own register button, so only
        // buttons that are VISIBLE are clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.button_register);
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
        }
        mHost.run(200);
        // The 200 ms above lets the click's activity start before this check.
        assertTrue(mHost.current() instanceof VinRegistrationActivity);
        return mHost.current();
    }

    private void verifyVin(String vin) {
        ((EditText) mHost.current().findViewById(R.id.text_vin)).setText(vin);
        mHost.tap("Verify");
    }

    @Test
    public void vinRegistrationChecksTheVinThenOpensTheAccountWithTheServersVehicle() {
        Activity activity = firstLaunchToVinRegistration();
        mHost.tap("Verify");
        // An empty field is reported as an error on the EditText itself, with no dialog.
        assertEquals("Please enter your VIN.", ((EditText) activity.findViewById(R.id.text_vin)).getError().toString());

        // A 16-character VIN, one short of KNOWN_VIN's 17, brings up a "Wrong VIN" dialog, which
        // "Try again" closes.
        verifyVin("1C4BJWDG5FL12345");
        assertTrue(mHost.texts().contains("Wrong VIN"));
        mHost.tap("Try again");

        // A 17-character VIN the server does not know; the message arrives in text_invalid
        // asynchronously, so the test waits up to 3000 ms.
        verifyVin("1C4BJWDG5FL999999");
        TextView invalid = (TextView) activity.findViewById(R.id.text_invalid);
        mHost.runUntil(3000, () -> invalid.getText().length() > 0);
        assertEquals(activity.getString(R.string.vin_invalid), invalid.getText().toString());

        verifyVin(KNOWN_VIN);
        mHost.runUntil(3000, () -> mHost.current() instanceof NavigationActivity);
        mHost.run(300);
        // The known VIN is looked up with GET /api/vehicle?VIN=..., and the returned vehicle fills
        // the model, date and dealer on the account form.
        assertTrue(mServer.requests().toString().contains("GET /api/vehicle?VIN=" + KNOWN_VIN));
        assertTrue(mHost.texts().containsAll(Arrays.asList("Complete registration", "Roadster", "March 2015", "City Motors")));
    }

    @Test
    public void skipGoesOnToTheAccountWithoutAVehicle() {
        firstLaunchToVinRegistration();
        mHost.tap("Skip");
        mHost.run(300);
        assertTrue(mHost.current() instanceof NavigationActivity);
        assertTrue(mHost.texts().contains("Complete registration"));
        // After Skip the model view is empty and no vehicle lookup was sent.
        assertEquals("", ((TextView) mHost.current().findViewById(R.id.model)).getText().toString());
        assertFalse(mServer.requests().toString().contains("vehicle?VIN"));
    }

    @Test
    public void okWithoutAConnectionGoesOnToTheAccountAndLeavesTheVinScreen() {
        firstLaunchToVinRegistration();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so Verify brings up a dialog whose OK goes on
        // to the account form.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        verifyVin(KNOWN_VIN);
        mHost.tap("OK");
        mHost.run(300);
        assertTrue(mHost.current() instanceof NavigationActivity);
        assertTrue(mHost.texts().contains("Complete registration"));
        mHost.back();
        // Back from the account form must not reach the VIN screen again.
        assertFalse(mHost.current() instanceof VinRegistrationActivity);
    }

    @Test
    public void doneChecksTheFormSavesAndRegistersOnceThenARelaunchGoesHome() {
        firstLaunchToVinRegistration();
        verifyVin(KNOWN_VIN);
        mHost.runUntil(3000, () -> mHost.current() instanceof NavigationActivity);
        mHost.run(300);
        Activity account = mHost.current();
        mHost.tap("Done");
        // A blank name stops Done with a dialog; "ann@mail" then fails the email check before a
        // valid address is typed.
        assertTrue(mHost.texts().contains("Please enter your name."));
        mHost.tap("OK");
        ((EditText) account.findViewById(R.id.name)).setText("Ann Driver");
        ((EditText) account.findViewById(R.id.email)).setText("ann@mail");
        mHost.tap("Done");
        assertTrue(mHost.texts().contains("Please enter a valid email address."));
        mHost.tap("OK");
        ((EditText) account.findViewById(R.id.email)).setText("ann@example.com");

        // Model, dealer and purchase date are each changed through their pickers, and back returns
        // from each picker to the form.
        mHost.tap("Roadster");
        mHost.tap("Tourer");
        mHost.back();
        mHost.tap("City Motors");
        ((EditText) mHost.current().findViewById(R.id.search)).setText("yarra");
        mHost.run(100);
        // The dealer search for "yarra" must hide Bayside Motors before Yarra Cars is picked.
        assertFalse(mHost.texts().contains("Bayside Motors"));
        mHost.tap("Yarra Cars");
        mHost.back();
        mHost.tap("March 2015");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2014, 10, 15);
        mHost.tap("OK");
        assertTrue(mHost.texts().containsAll(Arrays.asList("Tourer", "Yarra Cars", "November 2014")));

        mHost.tap("Done");
        mHost.run(300);
        assertTrue(mHost.texts().contains("Home"));
        mHost.runUntil(3000, () -> CoreApp.getMainAccount().isRegistered());
        // Reads the first registration the server stored; model 6 and preferred_dealer_id 22 are
        // the values expected after picking Tourer and Yarra Cars.
        JsonObject registration = mServer.store().registrations().values().iterator().next();
        assertEquals("ann@example.com", registration.get("email").getAsString());
        assertEquals(6, registration.get("model").getAsInt());
        assertEquals(22, registration.get("preferred_dealer_id").getAsInt());
        assertEquals(2014, registration.getAsJsonObject("purchased").get("year").getAsInt());

        // A second Done in the same run: Account from the drawer, a new phone number.
        NavigationActivityTest.openSection(mHost, 5);
        account.findViewById(R.id.phone).requestFocus();
        ((EditText) account.findViewById(R.id.phone)).setText("0400 111 222");
        mHost.tap("Done");
        // After the second Done the stored registration carries the new phone number.
        mHost.runUntil(3000, () -> CoreApp.getMainAccount().isRegistered());
        assertEquals("0400 111 222", mServer.store().registrations().values().iterator().next().get("phone").getAsString());

        // A later VIN lookup in the same run comes back to this Account screen, the edit kept.
        NavigationActivityTest.openSection(mHost, 5);
        ((EditText) account.findViewById(R.id.phone)).setText("0400 333 444");
        // Opens the VIN screen from the form; after the new VIN is verified, the same Account
        // activity instance comes back with the unsaved phone edit and the new vehicle's dealer.
        account.findViewById(R.id.layout_vin).performClick();
        mHost.run(200);
        verifyVin("1C4RJFAG0FC654321");
        mHost.runUntil(3000, () -> mHost.current() == account);
        mHost.run(300);
        assertTrue(mHost.texts().containsAll(Arrays.asList("0400 333 444", "Bayside Motors")));

        mHost.quit();
        // Taken after quit, so the slice below holds only the relaunch's requests; none mentions
        // registration because the account was already registered.
        int before = mServer.requests().size();
        mHost = new Host();
        NavigationActivityTest.launchHome(mHost);
        mHost.run(1000);
        assertTrue(mHost.texts().contains("Home"));
        assertFalse(mServer.requests().subList(before, mServer.requests().size()).toString().contains("registration"));
    }
}
