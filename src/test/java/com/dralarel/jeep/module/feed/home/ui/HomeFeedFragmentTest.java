/*
 * Checks the home feed list across relaunches, with deletions on the server, and the image cache.
 * setUp fixes the device id and stores first_time as "1" in the jeep.txt preferences, so each
 * launch is a returning one. rows() renders every row after the hero, relaunchHome() starts a new
 * Host against the same server, and fetches() counts how often an image path was requested. The
 * tests compare rendered rows and request counts between launches.
 */
package com.dralarel.jeep.module.feed.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralarel.jeep.module.feed.detail.ui.DetailFeedItemActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;
import com.dralarel.jeeplibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.host.Host;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedFragmentTest {

    private StandInServer mServer;
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mServer = Host.servers();
        mHost = new Host();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7a8b");
        // commit writes the preference before any launch reads it.
        app.getSharedPreferences("jeep.txt", Context.MODE_PRIVATE).edit().putString("first_time", "1").commit();
    }

    /** A returning launch up to the home list. */
    private ListView launchHome() {
        NavigationActivityTest.launchHome(mHost, 4000);
        mHost.run(500);
        return (ListView) mHost.current().findViewById(R.id.content_activity).findViewById(R.id.listview);
    }

    /** The app ends and starts again, in a new process. */
    private ListView relaunchHome() {
        // Only the Host is replaced; mServer keeps its store and its request log, so deletions and
        // fetch counts carry over to the new process.
        mHost.quit();
        mHost = new Host();
        return launchHome();
    }

    /** The texts of every row after the hero row, as the list draws them. */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        // Starts at 1 to skip the hero row, and builds each row through getView so rows off screen
        // are counted too.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            rows.add(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    @Test
    public void homeListsTheServerFeedKeepsItAcrossLaunchesAndDropsDeletedAndExpiredItems() {
        ListView list = launchHome();
        List<List<String>> rows = rows(list);
        // 101 and 102 (priority 3) are in the hero slider; 104 is a banner (image only); the
        // expired 106 is not shown.
        assertEquals(Arrays.asList("Video", "On the beach with the Surf Club", "Watch the club take the Trail 4x4 onto the sand."), rows.get(0));
        // An empty list of texts is the banner row, item 104, which shows only an image.
        assertEquals(Arrays.asList(), rows.get(1));
        assertEquals(Arrays.asList("Mar 4, 2015", "Accessories: 20% off", "Roof racks, tow bars and mats at 20% off."), rows.get(2));
        assertEquals("Trail Riders open day", rows.get(3).get(1));
        assertEquals(Arrays.asList("Service", "Service reminder", "Your next service is due on 1 June 2015"), rows.get(4));
        assertEquals(5, rows.size());
        ViewPager hero = (ViewPager) list.getChildAt(0).findViewById(R.id.pager);
        // The hero slider holds 2 items, and tapping its first page opens that item's detail.
        assertEquals(2, hero.getAdapter().getCount());
        hero.getChildAt(0).findViewById(R.id.hightlight).performClick();
        mHost.run(200);
        assertTrue(mHost.texts().contains("The new range has arrived"));
        mHost.back();

        // Deleted on the server: the app hears of it on its next launch online, not before.
        mServer.store().deleteFeedItem(105);
        mServer.store().deleteFeedItem(107);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Offline, the relaunch keeps all 5 rows from local data even though 105 and 107 are gone
        // from the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(5, rows(relaunchHome()).size());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, the relaunch drops them: 5 - 2 = 3 rows, with 103 first and the service
        // reminder last.
        rows = rows(relaunchHome());
        assertEquals(3, rows.size());
        assertEquals("On the beach with the Surf Club", rows.get(0).get(1));
        assertEquals("Service reminder", rows.get(2).get(1));
    }

    /**
     * Counts matching requests over the whole log, including those from earlier launches in the
     * same test.
     */
    private int fetches(String image) {
        int count = 0;
        for (StandInServer.Request request : mServer.requests()) {
            count += request.path.equals(image) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aRowImageIsFetchedOnceThenServedFromTheCache() {
        ListView list = launchHome();
        // Child 1 is the first row after the hero, and its image loads asynchronously.
        ImageView thumbnail = (ImageView) list.getChildAt(1).findViewById(R.id.image);
        mHost.runUntil(2000, () -> thumbnail.getDrawable() != null);
        // Each view of the row made before the image arrived asked for it once.
        int fetched = fetches("/img/video.png");
        assertTrue(fetched > 0);

        // Item 103's detail shows the same image first (from the cache), then main.png.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(1).findViewById(R.id.hightlight).performClick();
            mHost.run(200);
            ViewPager slider = (ViewPager) mHost.current().findViewById(R.id.slider_bar).findViewById(R.id.pager);
            ImageView second = (ImageView) slider.getChildAt(1).findViewById(R.id.image);
            mHost.runUntil(2000, () -> second.getDrawable() != null);
            assertTrue(((ImageView) slider.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
            mHost.back();
            mHost.run(200);
            // After back, the list is looked up again before the next click.
            list = (ListView) mHost.current().findViewById(R.id.content_activity).findViewById(R.id.listview);
        }
        assertEquals(fetched, fetches("/img/video.png"));
        assertEquals(1, fetches("/img/main.png"));

        // A new process reads the image from the SD card instead of fetching it again.
        ImageView again = (ImageView) relaunchHome().getChildAt(1).findViewById(R.id.image);
        mHost.runUntil(2000, () -> again.getDrawable() != null);
        // The count is unchanged after the relaunch, so the new process does not request video.png
        // again.
        assertEquals(fetched, fetches("/img/video.png"));
    }
}
