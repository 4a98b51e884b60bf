/*
 * Checks that data the app downloads and the account it saves are kept in local tables and read
 * back by a new process, and that park texts survive a database round trip. The first test runs
 * one launch, saves an account through CoreApp.getLocalData(), quits, and then starts a fresh Host
 * up to the home screen. It then checks that none of the listed download paths was requested again
 * while each cached list still has its expected size. The second test writes one Park through
 * ParkSqlite and reads it back field by field.
 */
package com.dralarel.jeep.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.data.CachedData;
import com.dralarel.jeep.module.account.data.Account;
import com.dralarel.jeep.module.account.data.Vehicle;
import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;
import com.dralarel.jeep.module.tool.park.data.Park;
import com.dralarel.jeep.module.tool.park.database.ParkSqlite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.host.Host;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    /**
     * Host.servers() hands back the server whose request log runs across both launches of the
     * first test, so the second launch is judged by slicing that log from a saved size.
     */
    private StandInServer mServer;
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mServer = Host.servers();
        mHost = new Host();
    }

    @Test
    public void everyTableIsCreatedOnFirstUseAndItsRowsSurviveARelaunch() {
        // The first launch stores what it downloads; the account is stored as the account screen does.
        mHost.launch();
        // Gives the first launch 8500 ms of Host time to store its downloads before the account is
        // saved and the process quits.
        mHost.run(8500);
        Vehicle vehicle = new Vehicle("1C4BJWDG5FL123456", 5, null, 12, "");
        CoreApp.getLocalData().saveAccount(new Account("Jo Driver", "jo@mail.example", "0400000000", "", false, vehicle));
        mHost.quit();

        mHost = new Host();
        // Marks where the second launch's requests begin, so subList(before, size) below holds
        // only requests made after the relaunch.
        int before = mServer.requests().size();
        NavigationActivityTest.launchHome(mHost);
        CachedData cached = CoreApp.getCachedData();
        // Waits up to 3000 ms for models to reach the cache, since the relaunched app fills it
        // asynchronously.
        mHost.runUntil(3000, () -> !cached.getModels().isEmpty());
        List<String> downloads = Arrays.asList("/api/settings", "/api/tools", "/api/sponsors", "/api/models",
                "/api/dealers", "/api/surf/spots", "/api/fuel");
        // If any of these paths shows up again, the relaunch downloaded instead of reading its
        // tables; the request's toString becomes the failure message.
        for (StandInServer.Request request : mServer.requests().subList(before, mServer.requests().size())) {
            assertFalse(request.toString(), downloads.contains(request.path));
        }
        assertFalse(cached.getFeedItems().isEmpty());
        assertEquals("jo@mail.example", CoreApp.getMainAccount().getEmail());
        assertEquals("1C4BJWDG5FL123456", CoreApp.getMainAccount().getVehicle().getVin());
        // The sizes equal what the first launch downloaded, so each table kept all its rows, e.g.
        // 4 dealers spread over 2 regions.
        assertEquals(4, cached.getDealers().size());
        assertEquals(2, cached.getDealerRegions().size());
        assertEquals(3, cached.getModels().size());
        assertEquals(2, cached.getSponsors().size());
        assertEquals(6, cached.getTools().size());
        assertEquals("Car Brand Club", CoreApp.getSetting().getMenuName());
        assertEquals(4, cached.getFuelTypes().size());
        assertEquals(4, cached.getSurfs().size());
    }

    @Test
    public void aParksServiceAndRateTextsReadBackWholeWhenTheyHoldTheSeparators() {
        Park park = new Park();
        park.getServices().add("EV charging | 2 bays");
        // Rate and Detail are inner classes, so they are built through park.new and rate.new; the
        // heading and description hold both ';' and '|'.
        Park.Rate rate = park.new Rate("Weekday; early bird", "In by 9am | out after 3pm", new ArrayList<>());
        rate.getDetails().add(rate.new Detail("0-1 hr; max", "$12"));
        park.getRates().add(rate);
        ParkSqlite db = new ParkSqlite(RuntimeEnvironment.getApplication());
        db.insertWithClear(Collections.singletonList(park));

        // Reads back the first stored row, which must hold every text unchanged even though it
        // contains the separator characters.
        Park stored = db.getAll().get(0);
        assertEquals(Collections.singletonList("EV charging | 2 bays"), stored.getServices());
        assertEquals(1, stored.getRates().size());
        Park.Rate storedRate = stored.getRates().get(0);
        assertEquals("Weekday; early bird", storedRate.getHeading());
        assertEquals("In by 9am | out after 3pm", storedRate.getDescription());
        assertEquals("0-1 hr; max", storedRate.getDetails().get(0).getLeft());
        assertEquals("$12", storedRate.getDetails().get(0).getRight());
    }
}
