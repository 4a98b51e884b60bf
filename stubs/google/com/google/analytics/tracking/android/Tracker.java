// Stand-in for com.google.analytics.tracking.android.Tracker (Google Analytics SDK v3 for
// Android), which no registry serves. Hits are kept in memory; nothing leaves the device.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /**
     * Test hook: every hit sent, oldest first, each with the tracker's fields set at the time.
     */
    public static final List<Map<String, String>> SENT_HITS =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Map<String, String> mFields = new HashMap<String, String>();

    /**
     * The field goes with every later hit; null removes it.
     */
    public synchronized void set(String key, String value) {
        if (value == null) {
            mFields.remove(key);
        } else {
            mFields.put(key, value);
        }
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(mFields);
        hit.putAll(params);
        SENT_HITS.add(hit);
    }
}
