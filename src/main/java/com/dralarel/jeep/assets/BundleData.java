/*
 * Reads JSON files bundled in the app's assets and hands the parsed data to CoreApp's stores.
 * loadFeedItems() and loadDealers() each call load() on their file, keep the resulting JsonObject
 * in a field, and parse it with FeedItemUtils or DealerUtils. They then store the lists through
 * CoreApp.getLocalData() or CoreApp.getCachedData(). load() returns null when the file cannot be
 * read or parsed, and that null is passed on to the parsers and kept in the field.
 */
package com.dralarel.jeep.assets;

import android.content.Context;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.util.DealerUtils;
import com.dralarel.jeep.util.FeedItemUtils;
import com.dralarel.jeep.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loading bundle data
 * 
 */
public final class BundleData
{
	private static final String TAG = BundleData.class.getName();

	/**
	 * bundle data information which can be get from json objects
	 */
	private JsonObject mFeedItemJsonObject;
	private JsonObject mDealerJsonObject;

	/**
	 * clear cached feed items
	 */
	public void clearCache()
	{

	}

	/**
	 * load feed items
	 * 
	 * @param context
	 */
	public void loadFeedItems(Context context)
	{
		mFeedItemJsonObject = load(context, Assets.Data.FEED_ITEMS);

		// Feed items go to the local data store, while dealers and regions below go to the cached
		// data store.
		CoreApp.getLocalData().setFeedItems(FeedItemUtils.parseJson(mFeedItemJsonObject, null));
		log("Feed items total = " + CoreApp.getLocalData().getFeedItems().size());
	}

	/**
	 * load dealers
	 * 
	 * @param context
	 */
	public void loadDealers(Context context)
	{
		mDealerJsonObject = load(context, Assets.Data.DEALERS);

		List<Object> dealers = new ArrayList<Object>();
		dealers = DealerUtils.parseDealerJson(mDealerJsonObject, null);

		log("Dealer total = " + dealers.size());

		CoreApp.getCachedData().setDealers(dealers);

		// Regions are read from the same dealer JSON object, so both lists come from one read of
		// dealers.txt.
		parseRegionJson(mDealerJsonObject);

	}

	private void parseRegionJson(JsonObject jsonObject)
	{
		List<Object> dealerRegions = new ArrayList<Object>();

		dealerRegions = DealerUtils.parseRegionJson(jsonObject);

		log("Dealer Region total = " + dealerRegions.size());

		CoreApp.getCachedData().setDealerRegions(dealerRegions);
	}

	/**
	 * load a bundled asset file and parse it as json
	 * 
	 * @param context
	 * @param folder asset path
	 * @return the parsed json object, or null on failure
	 */
	private JsonObject load(Context context, String folder)
	{
		log("Load bundle -- " + folder);

		InputStream is = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The file is copied in 1024-byte chunks until read() returns -1 at end of stream.
		byte[] buf = new byte[1024];
		int len = 0;

		try {

			is = context.getAssets().open(folder);

			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
		}
		catch (IOException e) {
			logError(e.getMessage());

			// Returning here still runs the finally block, so the stream is closed on failure too.
			return null;
		}
		finally {
			// is stays null when open() itself failed, so there is nothing to close.
			if (is != null) {
				try {
					is.close();
				}
				catch (IOException e) {
					// ignore
				}
			}

			try {
				baos.flush();
				baos.close();
			}
			catch (IOException e) {
				// ignore
			}
		}

		try {
			// Decoding happens after close(); a ByteArrayOutputStream keeps its bytes after being
			// closed.
			String json = baos.toString("UTF-8");
			// Windows line endings are folded before parsing, e.g. "{\r\n}" becomes "{\n}".
			json = json.replace("\r\n", "\n");
			return new JsonObject(json);
		}
		catch (Exception e) {
			logError(e.getMessage());

			return null;
		}
	}

	protected static void logError(String text)
	{
		Utils.logError(TAG, text);
	}

	protected static void log(String text)
	{
		Utils.log(TAG, text);
	}

	/**
	 * Null until loadFeedItems() runs, and null again if that load failed.
	 */
	public JsonObject getFeedItemJsonObject()
	{
		return mFeedItemJsonObject;
	}

	public JsonObject getDealerJsonObject()
	{
		return mDealerJsonObject;
	}
}
