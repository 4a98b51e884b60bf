/*
 * Robolectric test of how the app picks and reports its device id across launches. launch runs one
 * returning launch in a new Host and checks that every request made during it carries the id then
 * stored under uuid in device_id.xml. The test launches twice with no ANDROID_ID and once with one
 * set, checking the stored id and the server's token store between launches.
 */
package com.dralarel.jeep.module.start.asyntask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.host.Host;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdPostAsynTest {

    /** A returning launch in a new process; every request it makes must carry the stored id. */
    private static void launch(StandInServer server, SharedPreferences ids) {
        Host host = new Host();
        // Only requests after this count belong to this launch, because all launches share one
        // server.
        int before = server.requests().size();
        host.launch();
        host.runUntil(4000, () -> host.current() instanceof NavigationActivity);
        host.run(1000);
        List<StandInServer.Request> requests = server.requests();
        // At least one request must be made, or the loop below would check nothing.
        assertTrue(requests.size() > before);
        for (StandInServer.Request request : requests.subList(before, requests.size())) {
            // request.toString() is the failure message. The stored id is read after the launch,
            // so every request must carry the id in force at its end.
            assertEquals(request.toString(), ids.getString("uuid", ""), request.device);
        }
        // Quitting lets each call of launch stand for a separate process.
        host.quit();
    }

    @Test
    public void aFakeIdIsReplacedOnTheNextLaunchAndTheServerGetsBoth() throws Exception {
        StandInServer server = Host.servers();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("jeep.txt", Context.MODE_PRIVATE).edit().putString("first_time", "1").commit();
        SharedPreferences ids = app.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);

        // No ANDROID_ID and no IMEI: the app makes up a FAKE id and posts no token.
        launch(server, ids);
        String fake = ids.getString("uuid", "");
        assertTrue(fake, fake.startsWith("FAKE"));
        assertEquals(0, server.store().tokens().size());
        // Still none to be had: the next process keeps that FAKE id, so the server sees one device.
        launch(server, ids);
        assertEquals(fake, ids.getString("uuid", ""));

        // Setting ANDROID_ID before the third launch gives the app a real id to use in place of
        // the FAKE one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7a8b");
        launch(server, ids);
        assertEquals("7284c4d8-00cd-38ac-b3b0-fb33982be880", ids.getString("uuid", ""));
        List<JsonObject> tokens = server.store().tokens();
        assertEquals(1, tokens.size());
        // The single token record holds the new id under new and the FAKE id it replaces under
        // old.
        assertEquals("7284c4d8-00cd-38ac-b3b0-fb33982be880", tokens.get(0).get("new").getAsString());
        assertEquals(fake, tokens.get(0).get("old").getAsString());
    }
}
