/*
 * Posts a reminder setting for the given id to service/reminder. On success it reads the reply
 * back as a FeedItem through FeedItemUtils.
 */
package com.dralarel.jeep.module.service.asyntask;

import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.util.FeedItemUtils;

import java.util.List;

public class ServiceReminderAsyncPost extends BaseAsyncTask<FeedItem> {
    public ServiceReminderAsyncPost(String activityName) {
        super(activityName);
    }

    @Override
    protected String getApi(Object... pars) {
        return "service/reminder";
    }

    @Override
    protected JsonObject getPostJson(Object... pars) {
        JsonObject jo = new JsonObject();

        // Unlike the dealer post, a non-numeric id propagates as a raw NumberFormatException.
        int id = Integer.parseInt((String) pars[0]);

        jo.put("id", id);

        // pars[1] doubles as a flag. The text true in any case, such as TRUE, sends never=true and
        // ignores the later arguments. Otherwise pars[1], pars[2] and pars[3] are parsed as day,
        // month and year, so "5", "11" give day 5, month 11.
        if (((String) pars[1]).equalsIgnoreCase(String.valueOf(true))) {
            jo.put("never", true);
        } else {
            jo.put("day", Integer.parseInt((String) pars[1]));
            jo.put("month", Integer.parseInt((String) pars[2]));
            jo.put("year", Integer.parseInt((String) pars[3]));
        }

        return jo;
    }

    @Override
    protected FeedItem getData(JsonObject json, NetworkData<FeedItem> networkData) {
        boolean success = networkData.isSuccess();

        // A failed request returns null instead of trying to parse the reply.
        if (!success) return null;

        FeedItem feedItem = FeedItemUtils.loadFeedItem(json);

        return feedItem;
    }

    @Override
    protected List<FeedItem> getArray(JsonObject json, NetworkData<FeedItem> networkData) {
        return null;
    }

    @Override
    protected List<Object> getArray2(JsonObject json, NetworkData<FeedItem> networkData) {
        return null;
    }
}
