/*
 * Opens the traffic tool, checks the three report pins near the fix, shows the status key and
 * checks how its six labels wrap, then opens one report's detail with its description, road and
 * time.
 */
package com.dralarel.jeep.module.tool.traffic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralarel.jeep.module.tool.ui.ToolScreens;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.GoogleMap;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Set;

public class ToolTrafficActivityTest extends ToolScreens {

    /** Native graphics: the key's labels are measured and broken into lines with real fonts. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportsNearTheFixArePinnedWithTheStatusKeyAndShowTheirDetail() {
        openTool("Traffic");
        GoogleMap map = map();
        mHost.runUntil(3000, () -> map.getMarkers().size() == 3);
        assertEquals(Set.of("-33.86,151.205", "-33.872,151.21", "-33.88,151.215"), places(map));

        ViewGroup key = (ViewGroup) mHost.current().findViewById(R.id.key);
        // The key starts hidden, and the right bar button, labelled Show key, reveals it.
        assertEquals(View.GONE, key.getVisibility());
        TextView keyButton = (TextView) mHost.current().findViewById(R.id.bar_text_right);
        assertEquals("Show key", keyButton.getText().toString());
        keyButton.performClick();
        assertEquals(View.VISIBLE, key.getVisibility());
        assertEquals(6, key.getChildCount());
        assertEquals("Heavy\nCongestion", ((TextView) key.getChildAt(0)).getText().toString());
        // Each label keeps its words whole on the 320 px screen: one line per word.
        mHost.run(100);
        for (int i = 0; i < key.getChildCount(); i++) {
            TextView label = (TextView) key.getChildAt(i);
            // For a label like Heavy\nCongestion, splitting on newlines gives 2, so the view must
            // lay out exactly 2 lines; a word broken across lines would raise the count.
            assertEquals(label.getText().toString(), label.getText().toString().split("\n").length, label.getLineCount());
        }

        View window = map.clickMarker(pin(map, -33.872));
        assertEquals("Heavy traffic", ((TextView) window.findViewById(R.id.name)).getText().toString());
        assertEquals("Congestion", ((TextView) window.findViewById(R.id.description)).getText().toString());
        map.clickInfoWindow(pin(map, -33.872));
        mHost.run(100);
        assertTrue(mHost.current() instanceof ToolTrafficDetailActivity);
        // The expected time is formatted at run time with the same pattern, in the JVM's default
        // zone, rather than written as a fixed string whose clock time would depend on that zone.
        String time = new DateTime("2015-03-10T08:15:00Z").toString("h:mm a, d MMM yyyy");
        assertTrue(mHost.texts().toString(), mHost.texts().containsAll(Set.of("Heavy Congestion", "Congestion",
                "Cahill Expy, Sydney NSW", "Heavy traffic towards the bridge", time, "Cahill Expressway")));
    }
}
