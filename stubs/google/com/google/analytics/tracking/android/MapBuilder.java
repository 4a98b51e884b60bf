// Stand-in for com.google.analytics.tracking.android.MapBuilder (Google Analytics SDK v3 for
// Android), which no registry serves. It builds hits with the Measurement Protocol's parameter
// names ("&t" hit type, "&ec" event category, "&utt" timing time, ...).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> mMap = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
                .set("&ev", value == null ? null : value.toString());
    }

    public static MapBuilder createTiming(String category, Long intervalInMilliseconds, String name, String label) {
        return new MapBuilder().set("&t", "timing").set("&utc", category)
                .set("&utt", intervalInMilliseconds == null ? null : intervalInMilliseconds.toString())
                .set("&utv", name).set("&utl", label);
    }

    /**
     * A null value leaves the parameter out.
     */
    public MapBuilder set(String key, String value) {
        if (value != null) {
            mMap.put(key, value);
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mMap);
    }
}
