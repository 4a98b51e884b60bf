/*
 * Checks FeedItemComparator's order on four feed items given in two opposite starting orders, so
 * the result cannot just echo the input.
 */
package com.dralarel.jeep.util;

import static org.junit.Assert.assertEquals;

import com.dralarel.jeep.module.feed.data.FeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedItemComparatorTest {

    /**
     * Only id, priority and time are set; the comparator is expected to need nothing else.
     */
    private static FeedItem item(int id, int priority, String time) {
        FeedItem item = new FeedItem();
        item.setIdServer(id);
        item.setPriority(priority);
        item.setTime(time);
        return item;
    }

    /** Lower priority first, then newest first, whatever order the items come in. */
    @Test
    public void feedItemsSortByPriorityThenTimeFromAnyStartingOrder() {
        FeedItem offer = item(104, 2, "2015-03-05T09:00:00Z");
        FeedItem video = item(103, 1, "2015-03-06T09:00:00Z");
        FeedItem article = item(107, 1, "2015-03-02T09:00:00Z");
        FeedItem service = item(108, 0, "2015-03-01T09:00:00Z");
        for (List<Object> start : Arrays.asList(Arrays.<Object>asList(offer, video, article, service),
                Arrays.<Object>asList(service, article, video, offer))) {
            List<Object> sorted = new ArrayList<>(start);
            Collections.sort(sorted, new FeedItemComparator());
            // Priority 0 comes first; video and article tie at priority 1, and the video, with the
            // later time, goes before the article; priority 2 comes last.
            assertEquals(Arrays.asList(service, video, article, offer), sorted);
        }
    }
}
