/*
 * Robolectric test that starts each remote dealer screen by explicit intent on top of the home
 * section and checks that each becomes current. It then taps the right bar button on the last one,
 * the adventure screen, checks that it opens the about screen, and checks that back returns to the
 * same adventure instance.
 */
package com.dralarel.jeep.module.remotedealer.adventure.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;
import com.dralarel.jeep.module.remotedealer.about.ui.RDAboutActivity;
import com.dralarel.jeep.module.remotedealer.register.ui.RDRegisterActivity;
import com.dralarel.jeep.module.remotedealer.start.ui.RDStartActivity;
import com.dralarel.jeep.module.remotedealer.update.ui.RDUpdateActivity;
import com.dralarel.jeeplibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class RDAdventureActivityTest {

    private Host mHost;

    @Before
    public void setUp() throws Exception {
        // Called only for its setup; the returned server is not read here.
        Host.servers();
        mHost = new Host();
    }

    @Test
    public void remoteDealerScreensOpenAndTheAboutKeyOpensAbout() {
        Context app = RuntimeEnvironment.getApplication();
        NavigationActivityTest.launchHome(mHost);
        // Nothing in the app starts these screens; they are opened as their manifest entries allow.
        Class<?>[] screens = { RDStartActivity.class, RDRegisterActivity.class, RDAboutActivity.class,
                RDUpdateActivity.class, RDAdventureActivity.class };
        for (Class<?> screen : screens) {
            // Each screen is started from whatever is current, so they stack in array order; 100
            // ms lets each become current.
            mHost.current().startActivity(new Intent(app, screen));
            mHost.run(100);
            assertTrue(screen.isInstance(mHost.current()));
        }
        // Kept so the test can check that back returns this exact instance, not a new one.
        Activity adventure = mHost.current();
        TextView about = (TextView) adventure.findViewById(R.id.bar_text_right);
        assertEquals("About", about.getText().toString());
        about.performClick();
        mHost.run(100);
        assertTrue(mHost.current() instanceof RDAboutActivity);
        mHost.back();
        assertEquals(adventure, mHost.current());
    }
}
