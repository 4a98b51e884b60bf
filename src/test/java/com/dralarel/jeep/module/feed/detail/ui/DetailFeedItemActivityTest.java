/*
 * Checks the feed item detail screen that opens from rows of the home list. open() taps a row,
 * waits for the detail's web content and confirms the item was fetched by id, and shownText()
 * reads the HTML given to that web view. The first test follows item 103's slider, video and
 * sponsor author, then item 107's action link into the in-app web screen. The second test adds an
 * item whose author is not a sponsor and checks that the name is shown.
 */
package com.dralarel.jeep.module.feed.detail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dralarel.jeep.core.inweb.InwebActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;
import com.dralarel.jeep.module.sponsorship.ui.SponsorDetailActivity;
import com.dralarel.jeeplibs.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.host.Host;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DetailFeedItemActivityTest {

    private StandInServer mServer;
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mServer = Host.servers();
        mHost = new Host();
    }

    /** Taps a row of the home list (after the hero row) and waits for the item's content. */
    private Activity open(int row, String id) {
        ListView list = (ListView) mHost.current().findViewById(R.id.content_activity).findViewById(R.id.listview);
        // getView with a null convertView builds a fresh row view, so any row can be tapped even
        // if it is not on screen; the click goes to the row's hightlight view.
        list.getAdapter().getView(row, null, list).findViewById(R.id.hightlight).performClick();
        // The wait ends only when the detail is current and its description holds a child, i.e.
        // the web view has been added.
        mHost.runUntil(2000, () -> mHost.current() instanceof DetailFeedItemActivity
                && ((ViewGroup) mHost.current().findViewById(R.id.description)).getChildCount() > 0);
        assertTrue(mServer.requests().toString().contains("GET /api/feed?id=" + id));
        return mHost.current();
    }

    private static String shownText(Activity detail) {
        // The description's first child is the WebView, and Robolectric's shadow keeps the data
        // last passed to loadDataWithBaseURL.
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.description)).getChildAt(0);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void rowsOpenTheirDetailWithSliderContentVideoActionAndAuthor() {
        NavigationActivityTest.launchHome(mHost, 4000);
        // The author link needs the sponsors, which the home screen fetches.
        mHost.runUntil(2000, () -> mServer.requests().stream().anyMatch(r -> r.path.equals("/api/sponsors")));
        mHost.run(500);

        // Row 1, just after the hero row, holds item 103.
        Activity detail = open(1, "103");
        assertTrue(mHost.texts().containsAll(Arrays.asList(
                "6 March 2015", "On the beach with the Surf Club", "By Surf Club")));
        assertTrue(shownText(detail).contains("The Surf Club spent a day on the beach with us."));
        ViewPager slider = (ViewPager) detail.findViewById(R.id.slider_bar).findViewById(R.id.pager);
        // The slider has 2 pages, and the first page's play button opens PlayVideoActivity with
        // the video link as an extra.
        assertEquals(2, slider.getAdapter().getCount());
        slider.getChildAt(0).findViewById(R.id.play).performClick();
        mHost.run(100);
        assertTrue(mHost.current() instanceof PlayVideoActivity);
        assertEquals("http://media.carbrand.example/video/beach-day.mp4",
                mHost.current().getIntent().getStringExtra(PlayVideoActivity.VIDEO_LINK));
        mHost.back();
        // The author is a sponsor, so the author link opens SponsorDetailActivity.
        detail.findViewById(R.id.author).performClick();
        mHost.run(100);
        assertTrue(mHost.current() instanceof SponsorDetailActivity);
        assertTrue(mHost.texts().contains("Surf Club"));
        mHost.back();
        // Two backs leave the sponsor screen and then the detail, so open() finds the home list
        // again.
        mHost.back();

        // 107 has an action: the button opens its link in the in-app web screen, over the excerpt.
        detail = open(4, "107");
        assertTrue(mHost.texts().containsAll(Arrays.asList("Trail Riders open day", "By Trail Riders")));
        assertTrue(shownText(detail).contains("An open day off the road."));
        detail.findViewById(R.id.action).performClick();
        mHost.run(100);
        assertTrue(mHost.current() instanceof InwebActivity);
        assertEquals("http://m.carbrand.example/events/open-day",
                mHost.current().getIntent().getStringExtra(InwebActivity.EXTRA_LINK));
    }

    @Test
    public void anAuthorWhoIsNoSponsorIsShownByName() {
        // Takes feed item 6 from the store, sets id 109, a new title and author "Club Editor" with
        // author_id 9, and adds it before the app launches.
        JsonObject item = mServer.store().feedItems().get(6);
        item.addProperty("id", 109);
        item.addProperty("title", "Letters from readers");
        item.addProperty("author", "Club Editor");
        item.addProperty("author_id", 9);
        mServer.store().addFeedItem(item);
        NavigationActivityTest.launchHome(mHost, 4000);
        mHost.runUntil(2000, () -> mServer.requests().stream().anyMatch(r -> r.path.equals("/api/sponsors")));
        mHost.run(500);

        ListView list = (ListView) mHost.current().findViewById(R.id.content_activity).findViewById(R.id.listview);
        int row = 1;
        // The new item's row depends on the feed order, so it is found by scanning rendered rows
        // for its title.
        while (!Host.texts(list.getAdapter().getView(row, null, list)).contains("Letters from readers")) {
            row++;
        }
        open(row, "109");
        // The author appears as "By Club Editor", showing the name itself.
        assertTrue(mHost.texts().containsAll(Arrays.asList("Letters from readers", "By Club Editor")));
    }
}
