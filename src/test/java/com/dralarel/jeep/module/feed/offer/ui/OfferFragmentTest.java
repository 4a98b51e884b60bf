package com.dralarel.jeep.module.feed.offer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dralarel.jeep.module.feed.detail.ui.DetailFeedItemActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;
import com.dralarel.jeeplibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class OfferFragmentTest {

    private Host mHost;

    @Before
    public void setUp() throws Exception {
        Host.servers();
        mHost = new Host();
    }

    private ListView list(int id) {
        return (ListView) mHost.current().findViewById(id).findViewById(R.id.listview);
    }

    @Test
    public void offersListsTheOfferItemsAndOpensTheirDetail() {
        NavigationActivityTest.launchHome(mHost, 4000);
        NavigationActivityTest.openSection(mHost, 1);

        // Row 0 is a spacer; 104 is a banner (image only), 105 a content row.
        ListView offers = list(R.id.content_activity);
        assertEquals(3, offers.getAdapter().getCount());
        assertEquals(Arrays.asList("Mar 4, 2015", "Accessories: 20% off", "Roof racks, tow bars and mats at 20% off."),
                Host.texts(offers.getAdapter().getView(2, null, offers)));
        String[] titles = {"Free first service", "Accessories: 20% off"};
        for (int row = 1; row <= 2; row++) {
            offers.getChildAt(row).findViewById(R.id.hightlight).performClick();
            mHost.run(200);
            assertTrue(mHost.current() instanceof DetailFeedItemActivity);
            assertTrue(mHost.texts().contains(titles[row - 1]));
            mHost.back();
            mHost.run(200);
        }
    }
}
