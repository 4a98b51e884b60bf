/*
 * Robolectric test of the sponsors section, drawer row 3. It waits for the sponsors to load,
 * checks that the slider's page dots sit under the intro text, switches to the grid with the right
 * bar button and opens one sponsor's detail screen. There the bio arrives later as a WebView
 * inside the description container, and the header image loads. The JavaScript bridge named
 * jsinterface then toggles between the bio's second child and the list of feed items, and a tap on
 * a feed item's highlight opens its detail screen.
 */
package com.dralarel.jeep.module.sponsorship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dralarel.jeep.module.feed.detail.ui.DetailFeedItemActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;
import com.dralarel.jeeplibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SponsorshipTest {

    private Host mHost;

    @Before
    public void setUp() throws Exception {
        Host.servers();
        mHost = new Host();
    }

    @Test
    public void sponsorsShowInSliderAndGridAndOpenTheirDetailAndItsFeedItems() throws Exception {
        NavigationActivityTest.launchHome(mHost);
        mHost.run(500);
        NavigationActivityTest.openSection(mHost, 3);
        mHost.runUntil(3000, () -> mHost.texts().contains("Surf Club") && mHost.texts().contains("Trail Riders"));
        assertTrue(mHost.texts().contains("The Surf Club has kept our beaches safe for a hundred years."));
        // The page dots sit below the intro, not over it.
        View slider = mHost.current().findViewById(R.id.slider_bar);
        // The first pager child's intro and the first dot in the workspace are compared in screen
        // coordinates; index 1 of each location array is the y value.
        View intro = ((ViewPager) slider.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.intro);
        int[] text = new int[2], dot = new int[2];
        intro.getLocationOnScreen(text);
        ((ViewGroup) slider.findViewById(R.id.workspace)).getChildAt(0).getLocationOnScreen(dot);
        // The intro's bottom edge, its top plus its height, must not pass the dot's top.
        assertTrue(text[1] + intro.getHeight() <= dot[1]);

        mHost.current().findViewById(R.id.bar_button_right).performClick();
        mHost.run(100);
        assertEquals(View.VISIBLE, mHost.current().findViewById(R.id.gridView).getVisibility());
        assertTrue(mHost.texts().contains("Off the road with the Trail Riders."));
        mHost.tap("Trail Riders");

        Activity detail = mHost.current();
        assertTrue(detail instanceof SponsorDetailActivity);
        // The list of sponsors carries no bio: it is fetched by id, then shown.
        ViewGroup bio = (ViewGroup) detail.findViewById(R.id.description);
        // The bio view is added only after its fetch, so the test waits for a first child before
        // reading it.
        mHost.runUntil(3000, () -> bio.getChildCount() > 0);
        // The Robolectric shadow records the last loadDataWithBaseURL call, so the HTML given to
        // the WebView can be checked.
        assertTrue(shadowOf((WebView) bio.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("Keeping the tracks open."));
        mHost.runUntil(3000, () -> ((ImageView) detail.findViewById(R.id.header)).getDrawable() != null);
        assertTrue(mHost.texts().contains("Trail Riders open day"));
        // The bio's show more link reaches the screen through a bridge that is not the screen itself.
        Object bridge = shadowOf((WebView) bio.getChildAt(0)).getJavascriptInterface("jsinterface");
        assertFalse(bridge instanceof Activity);
        // The method is found by name and invoked by reflection, as page script would call it. The
        // first call shows the bio's second child and hides the feed list; the second call brings
        // the list back.
        bridge.getClass().getMethod("loadDataWebView").invoke(bridge);
        mHost.run(100);
        assertEquals(View.VISIBLE, bio.getChildAt(1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.list).getVisibility());
        bridge.getClass().getMethod("loadDataWebView").invoke(bridge);
        mHost.run(100);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.list).getVisibility());

        detail.findViewById(R.id.hightlight).performClick();
        mHost.run(100);
        assertTrue(mHost.current() instanceof DetailFeedItemActivity);
        assertTrue(mHost.texts().contains("Trail Riders open day"));
    }
}
