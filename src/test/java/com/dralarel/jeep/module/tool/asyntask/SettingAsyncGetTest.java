/*
 * Robolectric test that settings and reference data are stored, and that a later launch fetches
 * only what is missing. It extends ToolScreens, whose launch, tapTool, mServer and mHost it uses.
 * downloads reads the server's request log and keeps only the settings call and the six reference
 * calls. The first launch must fetch all reference data and fetch settings once. After a quit and
 * the deletion of stored models, the next launch must fetch the models alone, while the drawer,
 * the refresh time, the service text and a tool still work from stored data.
 */
package com.dralarel.jeep.module.tool.asyntask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.module.account.database.ModelSqlite;
import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;
import com.dralarel.jeep.module.tool.ui.ToolScreens;
import com.dralarel.jeeplibs.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.host.Host;
import standin.server.StandInServer;

public class SettingAsyncGetTest extends ToolScreens {

    /**
     * Method and path pairs, compared with the text that downloads builds from each request.
     */
    private static final List<String> REFERENCE = List.of("GET /api/tools", "GET /api/sponsors", "GET /api/surf/spots",
            "GET /api/fuel", "GET /api/dealers", "GET /api/models");

    @Before
    public void setUp() {
        // A device without a service reminder, so the service section shows the default text.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");
    }

    /** The reference and settings downloads since the given request count. */
    private List<String> downloads(int from) {
        List<String> found = new ArrayList<>();
        for (StandInServer.Request request : mServer.requests().subList(from, mServer.requests().size())) {
            String call = request.method + " " + request.path;
            // Requests outside these seven calls are ignored, so other traffic does not affect the
            // comparisons.
            if (REFERENCE.contains(call) || call.equals("GET /api/settings")) {
                found.add(call);
            }
        }
        return found;
    }

    @Test
    public void settingsAndReferenceDataAreKeptAndOnlyMissingOnesDownloadedOnReturn() {
        launch();
        // Waits until each reference call has been made at least once since the first request.
        mHost.runUntil(3000, () -> downloads(0).containsAll(REFERENCE));
        NavigationActivityTest.openSection(mHost, 4);
        // Polls the stored setting until getIdDb no longer returns -1.
        mHost.runUntil(3000, () -> CoreApp.getSetting().getIdDb() != -1);
        // Settings must be fetched exactly once in the first process, even with the tools section
        // opened.
        assertEquals(1, downloads(0).stream().filter("GET /api/settings"::equals).count());

        // A new process, with the stored models lost: only the models are downloaded again.
        mHost.quit();
        // Deleting the model rows while the app is not running leaves the models empty and the
        // rest of the stored data in place.
        new ModelSqlite(RuntimeEnvironment.getApplication()).deleteAllRows();
        mHost = new Host();
        // Requests before this index belong to the first process and are skipped by
        // downloads(before).
        int before = mServer.requests().size();
        launch();
        // Waits for the first download, then 500 ms more so any later ones are logged too.
        mHost.runUntil(3000, () -> !downloads(before).isEmpty());
        mHost.run(500);
        assertEquals(List.of("GET /api/models"), downloads(before));
        ListView rows = (ListView) mHost.current().findViewById(R.id.drawer_global_navigation).findViewById(R.id.listview);
        assertEquals("Car Brand Club", ((TextView) rows.getAdapter().getView(6, null, rows).findViewById(R.id.text)).getText().toString());
        // 5000 comes from the stored settings, since this process has made no settings call.
        assertEquals(5000, CoreApp.getSetting().getMapDownloadData().getTimeRefresh());

        NavigationActivityTest.openSection(mHost, 2);
        mHost.run(500);
        // texts() as the message lists the screen's texts if the check fails.
        assertTrue(mHost.texts().toString(),
                mHost.texts().contains("Set a reminder and we will tell you when your next service is due."));
        NavigationActivityTest.openSection(mHost, 4);
        tapTool("Parking");
        assertTrue(mHost.texts().contains("Before you start"));
        // Even opening a tool does not fetch settings again in the second process.
        assertFalse(downloads(before).contains("GET /api/settings"));
    }
}
