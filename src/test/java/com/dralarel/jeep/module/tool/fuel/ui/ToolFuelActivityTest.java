/*
 * Drives the fuel tool end to end on the seed data: three stations are pinned around the location
 * fix, the filter screen turns two fuels off and makes Diesel the default price, and the test then
 * checks the stored fuel types, the smaller set of pins, the info window's price and the detail
 * screen. Each step acts on the screen the step before left on top, so their order matters.
 */
package com.dralarel.jeep.module.tool.fuel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarel.jeep.module.tool.fuel.data.FuelType;
import com.dralarel.jeep.module.tool.fuel.database.FuelTypeSqlite;
import com.dralarel.jeep.module.tool.ui.ToolScreens;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ToolFuelActivityTest extends ToolScreens {

    /**
     * Opens the info window of the pin at that latitude, requires it to be the Coastal station and
     * returns its price line, so both calls below check the same station before and after
     * filtering.
     */
    private String price(double lat) {
        View window = map().clickMarker(pin(map(), lat));
        assertEquals("Coastal", ((TextView) window.findViewById(R.id.name)).getText().toString());
        return ((TextView) window.findViewById(R.id.price)).getText().toString();
    }

    @Test
    public void stationsNearTheFixArePinnedByTheChosenFuelsAndShowTheirFilteredPrices() {
        openTool("Fuel Finder");
        mHost.runUntil(3000, () -> map().getMarkers().size() == 3);
        assertEquals(Set.of("-33.864,151.216", "-33.8731,151.2041", "-33.879,151.218"), places(map()));
        LatLng camera = map().getCameraPosition().target;
        // The camera centres on the middle of the pins' extremes, not on their average: latitudes
        // from -33.879 to -33.864 give -33.8715.
        assertEquals((-33.879 - 33.864) / 2, camera.latitude, 1e-9);
        assertEquals((151.2041 + 151.218) / 2, camera.longitude, 1e-9);
        assertEquals("ULP 1.399", price(-33.8731));

        // Filter: PULP 95 and E10 off, then Diesel as the default price.
        mHost.current().findViewById(R.id.bar_text_right).performClick();
        mHost.run(100);
        ViewGroup rows = (ViewGroup) mHost.current().findViewById(R.id.listview);
        // The filter list has one row per fuel type; rows 1 and 3 are the second and fourth types,
        // which the stored check below shows are PULP 95 and E10.
        assertEquals(4, rows.getChildCount());
        rows.getChildAt(1).performClick();
        rows.getChildAt(3).performClick();
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.checked).getVisibility());
        mHost.current().findViewById(R.id.default_price).performClick();
        mHost.run(100);
        ListView prices = (ListView) mHost.current().findViewById(R.id.listview);
        assertEquals("Diesel", ((FuelType) prices.getAdapter().getItem(1)).getName());
        prices.getAdapter().getView(1, null, prices).performClick();
        mHost.back();
        assertEquals("Diesel", ((TextView) mHost.current().findViewById(R.id.text_price)).getText().toString());
        List<String> stored = new ArrayList<>();
        for (FuelType type : new FuelTypeSqlite(RuntimeEnvironment.getApplication()).getAll()) {
            // Encodes each stored type as its name, then + if it is filtered in or - if out, then
            // * if it is the default price.
            stored.add(type.getName() + (type.isFiltered() ? "+" : "-") + (type.isDefaultPrice() ? "*" : ""));
        }
        assertEquals(List.of("ULP+", "PULP 95-", "Diesel+*", "E10-"), stored);

        mHost.back();
        mHost.run(1000);
        // Back on the map, the pin at -33.879 is gone once only ULP and Diesel remain chosen.
        assertEquals(Set.of("-33.864,151.216", "-33.8731,151.2041"), places(map()));
        assertEquals("Diesel 1.459", price(-33.8731));
        map().clickInfoWindow(pin(map(), -33.8731));
        mHost.run(300);
        assertTrue(mHost.current() instanceof ToolFuelDetailActivity);
        List<String> texts = mHost.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Coastal", "12 Harbour St, Sydney NSW", "ULP", "1.399", "Diesel", "1.459")));
        assertFalse(texts.contains("PULP 95"));
    }
}
