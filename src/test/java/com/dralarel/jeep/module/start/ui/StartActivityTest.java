/*
 * Robolectric tests of the start screen. With no first_time flag, the launch shows the loader, and
 * after 8500 ms the same screen shows a three-page tour whose last page's register button opens
 * VIN registration. With the flag set, the launch reaches the navigation screen. Quitting during
 * the splash must leave no activity open afterwards.
 */
package com.dralarel.jeep.module.start.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dralarel.jeep.module.account.ui.VinRegistrationActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeeplibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Host mHost;

    @Before
    public void setUp() throws Exception {
        Host.servers();
        mHost = new Host();
    }

    @Test
    public void firstLaunchShowsSplashThenTourWhoseLastPageOpensVinRegistration() {
        Activity start = mHost.launch();
        assertTrue(start instanceof StartActivity);
        assertEquals(View.VISIBLE, start.findViewById(R.id.layout_loader).getVisibility());

        mHost.run(8500);
        assertTrue(mHost.current() instanceof StartActivity);
        View tour = start.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, tour.getVisibility());
        // The tour view wraps the ViewPager, which is found inside its first child under the same
        // id as the outer view.
        ViewPager pager = (ViewPager) ((ViewGroup) tour).getChildAt(0).findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());

        // Index 2 is the last of the three pages.
        pager.setCurrentItem(2);
        mHost.run(500);
        View register = null;
        // A ViewPager also keeps neighbouring pages as children, and child order need not match
        // page order, so the button is taken from whichever child shows it; if none does, register
        // stays null and the click throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.button_register);
            if (button.getVisibility() == View.VISIBLE) {
                register = button;
            }
        }
        register.performClick();
        mHost.run(200);
        assertTrue(mHost.current() instanceof VinRegistrationActivity);
    }

    @Test
    public void returningLaunchGoesToTheHomeSection() {
        RuntimeEnvironment.getApplication().getSharedPreferences("jeep.txt", Context.MODE_PRIVATE)
                .edit().putString("first_time", "1").commit();
        mHost.launch();
        mHost.runUntil(3000, () -> mHost.current() instanceof NavigationActivity);
        mHost.run(500);
        assertTrue(mHost.texts().contains("Home"));
    }

    @Test
    public void closingTheAppDuringTheSplashOpensNoScreenLater() {
        RuntimeEnvironment.getApplication().getSharedPreferences("jeep.txt", Context.MODE_PRIVATE)
                .edit().putString("first_time", "1").commit();
        mHost.launch();
        mHost.run(500);
        mHost.quit();
        // 3000 ms matches the wait a returning launch is given, so a delayed start of the next
        // screen would have shown up by then.
        mHost.run(3000);
        assertNull(mHost.current());
    }
}
