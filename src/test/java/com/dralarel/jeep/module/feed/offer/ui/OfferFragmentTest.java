package com.dralarel.jeep.module.feed.offer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import com.dralarel.jeep.module.feed.detail.ui.DetailFeedItemActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeeplibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class OfferFragmentTest {

    private Host mHost;

    @Before
    public void setUp() throws Exception {
        Host.servers();
        mHost = new Host();
        RuntimeEnvironment.getApplication().getSharedPreferences("jeep.txt", Context.MODE_PRIVATE)
                .edit().putString("first_time", "1").commit();
    }

    private ListView list(int id) {
        return (ListView) mHost.current().findViewById(id).findViewById(R.id.listview);
    }

    @Test
    public void offersListsTheOfferItemsAndOpensTheirDetail() {
        mHost.launch();
        mHost.runUntil(4000, () -> mHost.current() instanceof NavigationActivity);
        ListView menu = list(R.id.drawer_global_navigation);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (Host.texts(menu.getAdapter().getView(i, null, menu)).contains("Offers")) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        mHost.run(500);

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
