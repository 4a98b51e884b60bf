package com.dralarel.jeep.util;

import android.text.TextUtils;

import com.dralarel.jeep.module.feed.data.FeedItem;

import java.util.Comparator;

import org.joda.time.DateTime;

/**
 * Comparator to sort feed item
 */
public final class FeedItemComparator implements Comparator<Object> {


    @Override
    public int compare(Object objLeft, Object objRight) {

        // Pairs that are not both FeedItems, and pairs without both times set, compare as equal.
        int sort = 0;

        if (objLeft instanceof FeedItem && objRight instanceof FeedItem) {

            FeedItem dataLeft = (FeedItem) objLeft;
            FeedItem dataRight = (FeedItem) objRight;
            // A higher priority sorts after a lower one. For equal priorities, when both times are
            // set, the time order decides.
            if (dataLeft.getPriority() > dataRight.getPriority()) {
                sort = 1;
            } else if (dataLeft.getPriority() < dataRight.getPriority()) {
                sort = -1;
            } else if (!TextUtils.isEmpty(dataLeft.getTime()) && !TextUtils.isEmpty(dataRight.getTime())) {
                DateTime dateTimeLeft = new DateTime(dataLeft.getTime());
                DateTime dateTimeRight = new DateTime(dataRight.getTime());
                // The result is negated so that later times sort first, e.g. 10:00 comes before
                // 09:00.
                sort = dateTimeLeft.compareTo(dateTimeRight) * -1;
            }

        }

        return sort;
    }
}
