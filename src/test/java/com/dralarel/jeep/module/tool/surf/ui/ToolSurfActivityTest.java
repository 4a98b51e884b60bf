/*
 * Walks the surf tool: the favourites list loads with Bondi, a search for Manly opens its detail
 * with swell and tide figures, starring it is confirmed in a dialog and recorded on the server,
 * the spot's map shows one pin, and going back twice shows Manly added to the favourites.
 */
package com.dralarel.jeep.module.tool.surf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dralarel.jeep.module.tool.surf.data.ElementData;
import com.dralarel.jeep.module.tool.surf.data.Surf;
import com.dralarel.jeep.module.tool.ui.ToolScreens;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ToolSurfActivityTest extends ToolScreens {

    /**
     * Reads the spot names from the favourites list, skipping its first and last adapter items,
     * which are not read as Surf entries here.
     */
    private List<String> favourites() {
        ListView list = (ListView) mHost.current().findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            names.add(((Surf) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void favouritesSearchDetailWithTidesAndTheStarKeptOnTheServer() {
        openTool("Surf Report");
        assertTrue(mHost.current() instanceof ToolSurfActivity);
        mHost.runUntil(3000, () -> favourites().equals(List.of("Bondi")));

        EditText search = (EditText) mHost.current().findViewById(R.id.search);
        search.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        ListView found = (ListView) mHost.current().findViewById(R.id.listview_search);
        search.setText("zz");
        // A query with no match still leaves one item in the search list.
        assertEquals(1, found.getAdapter().getCount());
        search.setText("MAN");
        // Results come grouped: for MAN, item 0 is the region title Sydney and item 1 is the Manly
        // spot, out of three items in all.
        assertEquals("Sydney", ((ElementData) found.getAdapter().getItem(0)).getTitle());
        assertEquals("Manly", ((ElementData) found.getAdapter().getItem(1)).getTitle());
        assertEquals(3, found.getAdapter().getCount());
        found.getAdapter().getView(1, null, found).performClick();
        mHost.run(100);
        assertTrue(mHost.current() instanceof ToolSurfDetailActivity);
        // The detail's figures arrive after a server fetch; waiting on a tide time confirms they
        // are in.
        mHost.runUntil(3000, () -> mHost.texts().contains("10:40"));
        assertTrue(mHost.texts().toString(), mHost.texts().containsAll(List.of("Manly", "Sydney", "2-3ft", "12s", "10km/h",
                "04:20", "0.4", "10:40", "1.6", "16:50", "0.5", "23:05", "1.5")));
        assertEquals(3, ((ViewGroup) mHost.current().findViewById(R.id.listStar)).getChildCount());

        mHost.current().findViewById(R.id.favourite).performClick();
        mHost.run(100);
        assertTrue(mHost.texts().toString(), mHost.texts().contains("Add this surf spot to your favourites?"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The star is checked in the server's store for this device, not on screen, and the spot
        // is stored there under the lowercase id manly.
        mHost.runUntil(2000, () -> mServer.store().favourites("7284c4d8-00cd-38ac-b3b0-fb33982be880").contains("manly"));

        mHost.current().findViewById(R.id.map_image).performClick();
        mHost.run(100);
        assertTrue(mHost.current() instanceof ToolSurfDetailMapActivity);
        GoogleMap map = map();
        assertEquals(Set.of("-33.7969,151.288"), places(map));
        assertEquals(-33.7969, map.getCameraPosition().target.latitude, 1e-9);

        // Two backs leave the map and the detail; the favourites list then reloads and must list
        // Manly after Bondi.
        mHost.back();
        mHost.back();
        mHost.runUntil(3000, () -> favourites().equals(List.of("Bondi", "Manly")));
    }
}
