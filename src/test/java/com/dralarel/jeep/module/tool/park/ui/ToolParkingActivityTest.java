/*
 * Opens the parking tool, checks that three lots are pinned near the fix with their name and
 * description in the info window, then follows one lot to its detail screen, which fetches the lot
 * from the server and lists hours, rates and services.
 */
package com.dralarel.jeep.module.tool.park.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dralarel.jeep.module.tool.ui.ToolScreens;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;

import java.util.Set;

public class ToolParkingActivityTest extends ToolScreens {

    @Test
    public void lotsNearTheFixArePinnedAndTheDetailFetchesHoursRatesAndServices() {
        openTool("Parking");
        // The map is taken once here, while the map screen is on top, because map() reads
        // whichever screen is current.
        GoogleMap map = map();
        mHost.runUntil(3000, () -> map.getMarkers().size() == 3);
        assertEquals(Set.of("-33.862,151.211", "-33.87,151.207", "-33.876,151.201"), places(map));
        View window = map.clickMarker(pin(map, -33.87));
        assertEquals("Wynyard Car Park", ((TextView) window.findViewById(R.id.name)).getText().toString());
        assertEquals("Under Wynyard Park, 600 spaces", ((TextView) window.findViewById(R.id.description)).getText().toString());

        map.clickInfoWindow(pin(map, -33.87));
        mHost.run(100);
        assertTrue(mHost.current() instanceof ToolParkingDetailActivity);
        // The detail fills in only after its request returns; the awaited text marks that moment.
        mHost.runUntil(3000, () -> mHost.texts().contains("City Parking"));
        assertTrue(mServer.requests().toString().contains("GET /api/parking/show?id=P200&day=0"));
        assertTrue(mHost.texts().toString(), mHost.texts().containsAll(Set.of("Wynyard Car Park", "7 York St, Sydney NSW",
                "Mon-Fri", "6am-11pm", "Weekday", "Entry Mon-Fri", "0-1 hr", "$12", "Weekend", "Flat", "$15",
                "EV charging, CCTV, Disabled access")));
    }
}
