/*
 * Robolectric tests of the navigation screen, plus the static helpers launchHome and openSection
 * that other test classes use to reach a section. launchHome writes the first_time preference
 * before launching, so the start screen takes the returning path, then waits for the navigation
 * screen. openSection clicks a drawer row by position and waits 500 ms. The tests check the
 * drawer's seven labels and layout, and that rows 0 to 5 swap the fragment and title while row 6
 * opens the in-app web screen. Offline, stored data must show with one no-network dialog and no
 * new server requests.
 */
package com.dralarel.jeep.module.navigation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarel.jeep.core.inweb.InwebActivity;
import com.dralarel.jeep.module.account.ui.AccountFragment;
import com.dralarel.jeep.module.feed.home.ui.HomeFeedFragment;
import com.dralarel.jeep.module.feed.offer.ui.OfferFragment;
import com.dralarel.jeep.module.service.ui.ServiceFragment;
import com.dralarel.jeep.module.sponsorship.ui.SponsorshipFragment;
import com.dralarel.jeep.module.tool.ui.ToolFragment;
import com.dralarel.jeeplibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.host.Host;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    private StandInServer mServer;
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mServer = Host.servers();
        mHost = new Host();
    }

    @Test
    public void drawerListsTheSectionsAndTheMenuRowAndOpensEach() {
        // A first launch in its own process leaves stored data behind, so the launch below runs as
        // a returning user.
        relaunchAfterFirstLaunch();
        NavigationActivity navigation = launchHome(mHost);
        View menu = navigation.findViewById(R.id.drawer_global_navigation);
        ListView rows = (ListView) menu.findViewById(R.id.listview);
        List<String> labels = new ArrayList<>();
        // getView with a null convertView inflates each row, so every label is read from the
        // adapter, including rows not yet laid out.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            labels.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.text)).getText().toString());
        }
        assertEquals(Arrays.asList("Home", "Offers", "Service", "Ambassadors", "Tools", "Account", "Car Brand Club"), labels);

        // "Menu" opens the drawer (its slide advances only through computeScroll): the seven rows
        // under the logo are laid out whole on screen.
        DrawerLayout drawer = (DrawerLayout) navigation.findViewById(R.id.drawer_layout);
        navigation.findViewById(R.id.bar_button_left).performClick();
        // Polls at most 100 times, 20 ms apart (2 s in all), calling computeScroll each time
        // because the drawer's slide only moves on that call; the loop stops as soon as the drawer
        // reports open.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(menu); i++) {
            mHost.run(20);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(menu));
        assertEquals(7, rows.getChildCount());
        for (int i = 0; i < 7; i++) {
            View row = rows.getChildAt(i);
            Rect shown = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is on screen, and a
            // visible height equal to the full height means the row is not clipped.
            assertTrue(row.getHeight() > 0 && row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
        }

        TextView title = (TextView) navigation.findViewById(R.id.bar_title);
        // Fragment classes in drawer order; index 6 is left out because that row opens an
        // activity, not a fragment.
        Class<?>[] sections = { HomeFeedFragment.class, OfferFragment.class, ServiceFragment.class,
                SponsorshipFragment.class, ToolFragment.class, AccountFragment.class };
        for (int i = 0; i < sections.length; i++) {
            openSection(mHost, i);
            assertTrue(sections[i].isInstance(navigation.getSupportFragmentManager().findFragmentById(R.id.content_activity)));
            assertEquals(labels.get(i), title.getText().toString());
        }
        // Back after six section switches must land on home rather than the previous section; 500
        // ms lets the change finish.
        mHost.back();
        mHost.run(500);
        assertTrue(navigation.getSupportFragmentManager().findFragmentById(R.id.content_activity) instanceof HomeFeedFragment);
        assertEquals("Home", title.getText().toString());

        // Row 6 starts a separate activity, whose link extra and title are checked.
        openSection(mHost, 6);
        assertTrue(mHost.current() instanceof InwebActivity);
        assertEquals("http://m.carbrand.example/", mHost.current().getIntent().getStringExtra(InwebActivity.EXTRA_LINK));
        assertTrue(mHost.texts().contains("Car Brand Club"));
    }

    @Test
    public void offlineTheSplashIsShortAndScreensShowStoredDataWithOneNoNetworkDialog() {
        relaunchAfterFirstLaunch();
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see no connection for the rest of this test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Request count before the launch; the last assertion needs it unchanged, so nothing in
        // this test may reach the server.
        int requests = mServer.requests().size();
        // The offline launch must reach the navigation screen within 1900 ms, less than the 3000
        // ms that launchHome(Host) allows.
        launchHome(mHost, 1900);
        mHost.run(500);
        assertTrue(mHost.texts().contains("On the beach with the Surf Club"));
        // The positive button dismisses the dialog before the sections are switched.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(mHost.texts().contains("No internet connection"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        openSection(mHost, 4);
        assertTrue(mHost.texts().contains("Fuel Finder"));
        // Opening row 6 and coming back must not raise the dialog again, which the isShowing check
        // on the latest dialog covers.
        openSection(mHost, 6);
        mHost.back();
        mHost.run(500);
        assertTrue(mHost.current() instanceof NavigationActivity);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(requests, mServer.requests().size());
    }

    /** A first launch fetches the settings and the reference data; then a new process. */
    private void relaunchAfterFirstLaunch() {
        // 8500 ms covers the first-launch splash and downloads; quit ends that process and a new
        // Host starts the next one.
        mHost.launch();
        mHost.run(8500);
        mHost.quit();
        mHost = new Host();
    }

    /** A returning launch (registration done), as far as the home section. */
    public static NavigationActivity launchHome(Host host) {
        // 3000 ms is the default wait for a returning launch.
        return launchHome(host, 3000);
    }

    public static NavigationActivity launchHome(Host host, long maxMillis) {
        // commit writes first_time = 1 before the launch, so the start screen finds it when it
        // reads jeep.txt.
        RuntimeEnvironment.getApplication().getSharedPreferences("jeep.txt", Context.MODE_PRIVATE)
                .edit().putString("first_time", "1").commit();
        host.launch();
        // If another activity is current after maxMillis, the cast below throws
        // ClassCastException.
        host.runUntil(maxMillis, () -> host.current() instanceof NavigationActivity);
        return (NavigationActivity) host.current();
    }

    /** Taps a row of the drawer and lets the section switch. */
    public static void openSection(Host host, int index) {
        // The drawer list is looked up in the current activity, so this works only while a
        // navigation screen is in front.
        ListView rows = (ListView) host.current().findViewById(R.id.drawer_global_navigation).findViewById(R.id.listview);
        // performItemClick with a null view passes index as both position and id to the list's
        // click listener, as a tap on that row would.
        rows.performItemClick(null, index, index);
        host.run(500);
    }
}
