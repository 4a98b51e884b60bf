/*
 * Robolectric test of the offers section. It adds five extra offer items to the server's store,
 * launches a returning session and opens the drawer's second row. It then checks the offer list's
 * row count and the texts of one row, and that tapping a row's highlight opens the detail screen
 * for that row's item. The last check scrolls to the end, so the tapped row is one the list view
 * has reused; the tap must follow the item the row now shows.
 */
package com.dralarel.jeep.module.feed.offer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dralarel.jeep.module.feed.detail.ui.DetailFeedItemActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;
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
public class OfferFragmentTest {

    private StandInServer mServer;
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mServer = Host.servers();
        mHost = new Host();
    }

    /**
     * Looks up the list inside the container with the given id in the current activity; it throws
     * if either view is missing or the inner view is not a ListView.
     */
    private ListView list(int id) {
        return (ListView) mHost.current().findViewById(id).findViewById(R.id.listview);
    }

    @Test
    public void offersListsTheOfferItemsAndOpensTheirDetail() {
        // More offers than fit the screen, each older than the one before.
        JsonObject offer = mServer.store().feedItems().get(4);
        // One JsonObject taken from the store is edited and passed to addFeedItem on each turn.
        // The id runs 110 to 114, and the day digit of the timestamp runs from 5 down to 1, so
        // each item is a day older than the one before.
        String[] extra = {"Winter tyres fitted", "Free car wash", "Floor mats included", "Roof box hire", "Tint package deal"};
        for (int i = 0; i < extra.length; i++) {
            offer.addProperty("id", 110 + i);
            offer.addProperty("title", extra[i]);
            offer.addProperty("timestamp", "2015-02-2" + (5 - i) + "T09:00:00Z");
            mServer.store().addFeedItem(offer);
        }
        // 4000 ms is the time allowed for the launch to reach the navigation screen; section 1 is
        // the second drawer row.
        NavigationActivityTest.launchHome(mHost, 4000);
        NavigationActivityTest.openSection(mHost, 1);

        // Row 0 is a spacer; 104 is a banner (image only), 105 and the others content rows.
        ListView offers = list(R.id.content_activity);
        // 8 = the spacer, items 104 and 105, and the five added items.
        assertEquals(8, offers.getAdapter().getCount());
        // getView with no view to reuse builds row 2 afresh, so its texts can be read whether or
        // not it is on screen.
        assertEquals(Arrays.asList("Mar 4, 2015", "Accessories: 20% off", "Roof racks, tow bars and mats at 20% off."),
                Host.texts(offers.getAdapter().getView(2, null, offers)));
        String[] titles = {"Free first service", "Accessories: 20% off"};
        // Rows 1 and 2 are taken from the laid-out children, and titles[row - 1] is the title each
        // should open; going back and waiting lets the next child lookup see the list again.
        for (int row = 1; row <= 2; row++) {
            offers.getChildAt(row).findViewById(R.id.hightlight).performClick();
            mHost.run(200);
            assertTrue(mHost.current() instanceof DetailFeedItemActivity);
            assertTrue(mHost.texts().contains(titles[row - 1]));
            mHost.back();
            mHost.run(200);
        }

        // At the end of the list the rows are recycled ones; a tap opens the item the row shows.
        offers.setSelection(7);
        mHost.run(200);
        View last = offers.getChildAt(offers.getChildCount() - 1);
        assertTrue(Host.texts(last).contains("Tint package deal"));
        last.findViewById(R.id.hightlight).performClick();
        mHost.run(200);
        assertTrue(mHost.current() instanceof DetailFeedItemActivity);
        assertTrue(mHost.texts().contains("Tint package deal"));
    }
}
