/*
 * Downloads the feed from an API path given by the caller and keeps the local feed store in step
 * with the server. getPostJson sends the cached newest and oldest markers, put in time order
 * first. getArray turns the response into FeedItem objects. As a side effect it also stores the
 * server's new markers and deletes locally any item ids the server lists as removed.
 * doInBackground wraps the base request, saves the downloaded items and preferences on success,
 * and reports the elapsed time to Google Analytics whether or not the download worked.
 */
package com.dralarel.jeep.module.feed.asyntask;

import android.text.TextUtils;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.CachedData;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.util.FeedItemUtils;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.util.ArrayList;
import java.util.List;

public class FeedItemAsyncGetAll extends BaseAsyncTask<FeedItem> {

    public FeedItemAsyncGetAll(String activityName) {
        super(activityName);
    }

    @Override
    protected String getApi(Object... params) {
        // The path is the first execute parameter. A call with no parameters throws, and a
        // non-String first parameter fails the cast.
        return (String) params[0];
    }

    @Override
    protected JsonObject getPostJson(Object... params) {
        CachedData cachedData = CoreApp.getCachedData();

        // These markers were written by addNetworkCachedData on the previous download, so each
        // request resumes from the last response's bounds.
        String newest = cachedData.getNewestFeedItem();
        String oldest = cachedData.getOldestFeedItem();
        // If converting either marker throws, the exception is ignored and both markers are sent
        // in their stored order. Example: newest converting to 100 and oldest to 200 gives est <
        // olest, so the two strings trade places.
        try {
            long est = Utils.convertTimeUtcToLocal(newest);
            long olest = Utils.convertTimeUtcToLocal(oldest);
            // Swap when the stored markers are in the wrong order
            if(est < olest) {
                String tmp = newest;
                newest = oldest;
                oldest = tmp;
            }
        } catch (Exception e) {}


        log("Newest = "+newest);
        log("Oldest = "+oldest);

        JsonObject jsObj = new JsonObject();
        // TextUtils.isEmpty is true for both null and "". A missing marker therefore goes out as
        // JSON null rather than an empty string.
        jsObj.put("newest", TextUtils.isEmpty(newest) ? JsonObject.NULL : newest);
        jsObj.put("oldest", TextUtils.isEmpty(oldest) ? JsonObject.NULL : oldest);

        return jsObj;
    }

    @Override
    protected Object getData(JsonObject obj, NetworkData<FeedItem> networkData) {
        // Overriding by getArray()
        return null;
    }

    @Override
	protected List<FeedItem> getArray(JsonObject jsonObject,
			NetworkData<FeedItem> networkData) {
    	// Runs before the items are parsed. The new markers and deletions are therefore recorded
    	// even if parsing or the FeedItem cast below throws.
    	addNetworkCachedData(jsonObject);
    	
    	List<FeedItem> lstRs = new ArrayList<FeedItem>();
    	List<Object> objdata = FeedItemUtils.parseJson(jsonObject, networkData);
    	for(Object obj: objdata) {
    		// The cast needs parseJson to return only FeedItem objects. Any other element throws
    		// ClassCastException and aborts the whole list.
    		FeedItem it = (FeedItem) obj;
    		lstRs.add(it);
            log("add feed id = " + it.getIdServer() );
    	}
    	
        return lstRs;
	}

    /**
     * Store the newest/oldest markers and delete the removed items
     */
    private void addNetworkCachedData(JsonObject obj) {
        CachedData cd = CoreApp.getCachedData();

        // The response's markers overwrite the cached ones unconditionally and become the bounds
        // sent by the next getPostJson.
        String newest = obj.getString("newest");
        String oldest = obj.getString("oldest");

        cd.setNewestFeedItem(newest);
        cd.setOldestFeedItem(oldest);

        JsonArray array = obj.getJsonArray("deleted_item_ids");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                int id = array.getInt(i);
                log("Delete feed id = " + id);
                // Each removed id is turned into a string for the local delete. An id missing from
                // local storage is simply passed through.
                CoreApp.getLocalData().getmFeedItemSqlite().deleteFeedExpire(id+"");
            }
        }
    }

    @Override
	protected List<Object> getArray2(JsonObject jsonObject,
			NetworkData<FeedItem> networkData) {
		return null;
	}

	@Override
    protected NetworkData<FeedItem> doInBackground(Object... params)
    {
        // The start time is taken before the base request, so the reported time covers the network
        // call, parsing, deletions and local saving.
        long st = System.currentTimeMillis();

        NetworkData<FeedItem> networkData = super.doInBackground(params);

    	if(!networkData.isSuccess()){
    		log("Feed Item - Download fail!!!");       		
    	}else{
    		log("Feed Item - Download successful!!!");       
    		
    		// An empty result is only logged. The empty list is still passed to saveFeedItems and
    		// the preferences are still saved.
    		if (networkData.isEmptyArrayData()) {
    			logError("Feed Item download: 0 item ");
    		}
    		
    		// Save data to local
            CoreApp.getLocalData().saveFeedItems(networkData.getDataArray());

            // other data
            NetworkUtils.savePreferences();
		}

        // Record GA
        long time = System.currentTimeMillis() - st;
        // The elapsed time is sent on both the success and the failure path.
        GoogleAnalyticsUtil.sendUserTiming(CoreApp.getCurrentActivity(), R.string.ga_category_time_load_feed, -1, -1, time);

        return networkData;
    }
    
}
