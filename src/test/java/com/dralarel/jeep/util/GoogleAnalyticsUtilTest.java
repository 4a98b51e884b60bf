/*
 * Launches to the home feed, taps a menu section and checks that the launch event, the home feed
 * view and the menu tap event were recorded as hits in the tracker's in-memory list.
 */
package com.dralarel.jeep.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;
import com.dralarel.jeeplibs.R;
import com.google.analytics.tracking.android.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsUtilTest {

    private Host mHost;

    @Before
    public void setUp() throws Exception {
        Host.servers();
        mHost = new Host();
        // The hit list is static, so it is emptied before each test to count only that test's
        // hits.
        Tracker.SENT_HITS.clear();
    }

    @Test
    public void launchHomeAndAMenuTapSendTheirHits() {
        Activity home = NavigationActivityTest.launchHome(mHost);
        mHost.run(500);
        NavigationActivityTest.openSection(mHost, 1);

        assertTrue(sent("&t", "event", "&ec", "App", "&ea", "Launch"));
        assertTrue(sent("&t", "appview", "&cd", "Home Feed"));
        assertTrue(sent("&t", "event", "&ec", "Main Menu", "&ea", "Home Clicked", "&el", "Offers"));
    }

    /** Whether some hit carries all the given field/value pairs. */
    private static boolean sent(String... fields) {
        // Iterates a copy, so hits added meanwhile do not disturb the loop. Fields come in key and
        // value pairs: sent("&t", "appview", "&cd", "Home Feed") needs one hit whose &t is appview
        // and whose &cd is Home Feed.
        for (Map<String, String> hit : new ArrayList<>(Tracker.SENT_HITS)) {
            boolean all = true;
            for (int i = 0; i < fields.length; i += 2) {
                all &= fields[i + 1].equals(hit.get(fields[i]));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
