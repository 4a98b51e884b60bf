/*
 * Fetches one feed item's full text by id and merges its excerpt and content into the copy already
 * held in CachedData, then saves that copy locally. It never creates an item: an id that is not
 * cached is left alone and null is returned. The task sends no request body and parses no arrays.
 * When it was created without an activity name, its completion goes to DownloadAssetsManager
 * instead of the base post-execute handling.
 */
package com.dralarel.jeep.module.feed.asyntask;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.feed.data.FeedItem;

import java.util.List;

public class FeedItemAsyncGetOne extends BaseAsyncTask<FeedItem> {

    public FeedItemAsyncGetOne(String activityName) {
        super(activityName);
    }

    @Override
    protected String getApi(Object... params) {
        // The first parameter is appended as is, so "42" gives "feed?id=42". A non-String
        // parameter fails the cast.
        return "feed?id=" + (String) params[0];
    }

    @Override
    protected boolean isSuccessAttrUsed() {
        return false;
    }

    @Override
    protected JsonObject getPostJson(Object... params) {
        // Not for POST
        return null;
    }

    @Override
    protected Object getData(JsonObject obj, NetworkData<FeedItem> networkData) {
        // Update the cached item and save it locally
        int id = obj.getInt("id");
        FeedItem feedItem = CoreApp.getCachedData().getFeedItem(id);
        // Only excerpt and content are refreshed. An id missing from the cache changes nothing and
        // yields null.
        if(feedItem != null) {
            feedItem.setExcerpt (obj.getString("excerpt"));
            feedItem.setContent (obj.getString("content"));

            CoreApp.getLocalData().saveFeedItem(feedItem);
        }

        return feedItem;
    }
    
    @Override
	protected List<FeedItem> getArray(JsonObject jsonObject,
			NetworkData<FeedItem> networkData) {
        // Not for Array
        return null;
	}

	@Override
	protected List<Object> getArray2(JsonObject jsonObject,
			NetworkData<FeedItem> networkData) {
        // Not for Array
        return null;
	}

    @Override
    protected void onPostExecute(NetworkData<FeedItem> result) {
        // With a null activity name the base completion is skipped, and the task's type is
        // reported finished to DownloadAssetsManager instead.
        if(getActivityName() != null) {
            super.onPostExecute(result);
        }
        else {
            DownloadAssetsManager.getInstance().finishTask(getType());
        }
    }
}
