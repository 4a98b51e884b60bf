/*
 * Turns feed JSON into FeedItem objects and files them into the shared CachedData lists. parseJson
 * walks the outer "items" groups and passes each inner object to loadFeedItem. classify then
 * clears the cached general, high priority and offer lists and refills them from that result,
 * promoting lower priorities when no priority 3 item exists and sorting with FeedItemComparator.
 * checkExpiry picks out, from a given list, the items due for deletion without changing that list.
 */
package com.dralarel.jeep.util;

import android.text.TextUtils;

import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.NetworkResult;
import com.dralarel.jeep.core.network.data.CachedData;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.feed.data.FeedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FeedItemUtils {

    private static final String TAG = FeedItemUtils.class.getName();

    /**
     * Returns a new list in every case, empty when the entrance has no "items" array, so callers
     * can iterate the result without a null check.
     */
    public static List<Object> parseJson(JsonObject jsonEntrance, NetworkData currentNetworkData) {

        List<Object> feedItems;
        JsonArray jsonItems = jsonEntrance.getJsonArray("items");

        if (jsonItems != null) {

            int itemCount;
            JsonObject jsonItem;
            JsonArray jsonArray;

            feedItems = new ArrayList<Object>();

            for (int i = 0; i < jsonItems.length(); i++) {
                jsonItem = jsonItems.getJsonObject(i);
                itemCount = jsonItem.getInt("item_count");
                jsonArray = jsonItem.getJsonArray("items");
                // A group is accepted when its inner array exists and, if a NetworkData was given
                // and Config.CHECK_JSON_ARRAY_LENGTH is on, its length matches "item_count"; for
                // example, item_count 3 with only 2 inner objects is rejected.
                if (jsonArray != null
                        && (currentNetworkData == null || !Config.CHECK_JSON_ARRAY_LENGTH || jsonArray.length() == itemCount)) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        jsonItem = jsonArray.getJsonObject(j);
                        if (jsonItem != null) {
                            feedItems.add(loadFeedItem(jsonItem));
                        }
                    }
                } else {
                    // Without a NetworkData there is no place to report the mismatch, so parsing
                    // just stops.
                    if (currentNetworkData != null) {
                        currentNetworkData.setNetworkResult(NetworkResult.WRONG_LENGTH);
                    }
                    // The break ends the outer loop, so items from groups read before the bad one
                    // stay in the returned list and later groups are skipped.
                    break;
                }
            }
        } else {
            feedItems = new ArrayList<Object>();
        }
        return feedItems;
    }

    /**
     * Optional sub-objects ("action", "qualifier_colour", "expiry", "images") are only built when
     * present, so the matching FeedItem fields keep whatever FeedItem's constructor leaves them
     * as.
     */
    public static FeedItem loadFeedItem(JsonObject jsonObject) {

        JsonObject jsonObj;
        FeedItem feedItem = new FeedItem();
        feedItem.setIdServer(jsonObject.getInt("id"));

        jsonObj = jsonObject.getJsonObject("action");
        if (jsonObj != null) {
            feedItem.setActionTitle(jsonObj.getString("text"));
            feedItem.setActionLink(jsonObj.getString("href"));
        }
        feedItem.setAuthor(jsonObject.getString("author"));
        feedItem.setAuthorId(jsonObject.getInt("author_id"));
        feedItem.setBannerStyle(jsonObject.getBoolean("banner_style"));
        feedItem.setDate(jsonObject.getString("date"));
        feedItem.setIntro(jsonObject.getString("intro"));
        feedItem.setType(jsonObject.getString("item_type"));
        feedItem.setPriority(jsonObject.getInt("priority"));
        feedItem.setQualifier(jsonObject.getString("qualifier"));
        feedItem.setTime(jsonObject.getString("timestamp"));
        feedItem.setTitle(jsonObject.getString("title"));
        feedItem.setVideoUrl(jsonObject.getString("video_url"));
        JsonArray jsonArray;

        jsonObj = jsonObject.getJsonObject("qualifier_colour");
        if (jsonObj != null) {
            // QualifierColor, Expiry and ImageUrl are inner classes, so each instance is created
            // through the FeedItem it belongs to.
            FeedItem.QualifierColor qualifierColor = feedItem.new QualifierColor();
            qualifierColor.setB(jsonObj.getInt("b"));
            qualifierColor.setR(jsonObj.getInt("r"));
            qualifierColor.setG(jsonObj.getInt("g"));
            qualifierColor.setHex(jsonObj.getString("hex"));
            feedItem.setQualifierColor(qualifierColor);
        }
        jsonObj = jsonObject.getJsonObject("expiry");
        if (jsonObj != null) {
            FeedItem.Expiry expiry = feedItem.new Expiry();
            expiry.setDate(jsonObj.getString("expires"));
            expiry.setStrategy(jsonObj.getString("strategy"));
            feedItem.setExpiry(expiry);
        }
        jsonObj = jsonObject.getJsonObject("images");
        if (jsonObj != null) {
            FeedItem.ImageUrl imageUrl = feedItem.new ImageUrl();
            imageUrl.setFeed(jsonObj.getString("feed"));
            imageUrl.setSlider(jsonObj.getString("slider"));
            // Main image URLs are appended in array order; a missing "main" array leaves the list
            // as ImageUrl starts it.
            jsonArray = jsonObj.getJsonArray("main");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    imageUrl.addMain(jsonArray.getString(i));
                }
            }
            feedItem.setImageUrl(imageUrl);
        }

        return feedItem;
    }

    /**
     * Every element must be a FeedItem or the cast fails. An empty list returns early and leaves
     * all cached lists unchanged rather than clearing them.
     */
    public static void classify(List<Object> feedItems) {

        if (!feedItems.isEmpty()) {

            FeedItem feedItem;
            CachedData cachedData = CoreApp.getCachedData();

            cachedData.getFeedItems().clear();
            cachedData.getFeedOfferItems().clear();
            cachedData.getFeedItemsHighPriority().clear();

            // Each item lands in exactly one of the high priority or general lists, and an "offer"
            // item is also added to the offer list, so it can appear in two lists at once.
            for (Object object : feedItems) {
                feedItem = (FeedItem) object;

                if (feedItem.getPriority() == 3) {
                    cachedData.addFeedHighPriorityItems(feedItem);
                } else {
                    cachedData.addFeedItems(feedItem);
                }

                if (feedItem.getType().equals("offer")) {
                    cachedData.addFeedOfferItems(feedItem);
                } else if (feedItem.getType().equals("service_reminder")) {
                    // The service item is not cleared with the lists above, so only the first
                    // "service_reminder" is kept, and only while none is already cached.
                    if (cachedData.getServiceItem() == null) {
                        cachedData.setServiceItem(feedItem);
                    }
                }
            }

            // No priority 3 items: promote priority 2 items to the high priority list
            if (cachedData.getFeedItemsHighPriority().isEmpty()) {
                // The loop runs over a copy because matching items are removed from the cached
                // feed list inside it. For priorities [2, 1, 2], both 2s move to the high priority
                // list and the 1 stays.
                List<Object> tmp = new ArrayList<Object>();
                for (Object object : cachedData.getFeedItems()) {
                    tmp.add(object);
                }
                for (int i = 0; i < tmp.size(); i++) {
                    feedItem = (FeedItem) tmp.get(i);
                    if (feedItem.getPriority() == 2) {
                        cachedData.addFeedHighPriorityItems(feedItem);
                        cachedData.getFeedItems().remove(feedItem);
                    }
                }
            }

            // Still empty: promote priority 1 items
            if (cachedData.getFeedItemsHighPriority().isEmpty()) {
                // Reached only if no priority 2 item was promoted either; then every priority 1
                // item moves. For priorities [1, 1], both move and the general list becomes empty.
                List<Object> tmp = new ArrayList<Object>();
                for (Object object : cachedData.getFeedItems()) {
                    tmp.add(object);
                }
                for (int i = 0; i < tmp.size(); i++) {
                    feedItem = (FeedItem) tmp.get(i);
                    if (feedItem.getPriority() == 1) {
                        cachedData.addFeedHighPriorityItems(feedItem);
                        cachedData.getFeedItems().remove(feedItem);
                    }
                }
            }

            // The general list is always sorted, while the high priority and offer lists below are
            // sorted only when their Config flags are on.
            if (!cachedData.getFeedItems().isEmpty()) {
                Collections.sort(cachedData.getFeedItems(), new FeedItemComparator());
            }
            log("classifyied - List of feed items: " + cachedData.getFeedItems().size() + " items");
            log(cachedData.getFeedItems());

            if (Config.USE_SORT_LIST_HERO_ITEMS) {
                if (!cachedData.getFeedItemsHighPriority().isEmpty()) {
                    Collections.sort(cachedData.getFeedItemsHighPriority(), new FeedItemComparator());
                }
                log("classifyied - List of HighPriority feed items: " + cachedData.getFeedItemsHighPriority().size() + " items");
                log(cachedData.getFeedItemsHighPriority());
            }

            if (Config.USE_SORT_LIST_OFFERS) {
                if (!cachedData.getFeedOfferItems().isEmpty()) {
                    Collections.sort(cachedData.getFeedOfferItems(), new FeedItemComparator());
                }
                log("classifyied - List of Offer feed items: " + cachedData.getFeedOfferItems().size() + " items");
                log(cachedData.getFeedOfferItems());
            }
        }
    }

    /**
     * Writes one debug line per item with its server id, time and priority, to show the order
     * after sorting.
     */
    private static void log(List<Object> items) {
        FeedItem it;
        for (Object object : items) {
            it = (FeedItem) object;
            log("feed id4: " + it.getIdServer() + " time = " + it.getTime() + " priority = " + it.getPriority());
        }
    }

    protected static void logError(String message) {
        Utils.logError(TAG, message);
    }

    protected static void log(String message) {
        Utils.log(TAG, message);
    }

    /**
     * Returns a new list holding the matched items and leaves the input list as it was. An empty
     * input gives an empty result.
     */
    public static List<Object> checkExpiry(List<Object> all) {

        List<Object> expired = new ArrayList<Object>();

        if (!all.isEmpty()) {

            FeedItem feedItem;

            log("Check expiry...");
            for (Object object : all) {
                feedItem = (FeedItem) object;

                String expiriesDate = feedItem.getExpiry().getDate();
                log("id = " + feedItem.getIdServer() + " type = " + feedItem.getType());

                // Only items whose strategy is "delete", in any letter case, and whose expiry date
                // is non-empty are checked; all others are treated as still available.
                if (feedItem.getExpiry().getStrategy().equalsIgnoreCase("delete") && !TextUtils.isEmpty(expiriesDate)) {

                    // A 30 second margin counts items that are about to expire as expired. An
                    // expiry 20 s from now is collected, while one 40 s from now is kept.
                    if (Utils.convertTimeUtcToLocal(expiriesDate) <= (System.currentTimeMillis() + 30000l)) {
                        log("Expried...");
                        expired.add(object);
                        continue;
                    }
                }
                log("Still available...");
            }
        }
        return expired;
    }
}
