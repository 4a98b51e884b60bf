/*
 * Keeps one request task per request type and a cache of per-type tags, shared through static maps
 * behind a singleton. doLoad checks the type, then either starts or leaves the existing task for
 * that type, or cancels it and replaces it with a new one made by initTask. Before execute it
 * calls setType, because each task reads getTag while sending, calls saveTag after a successful
 * reply and calls finishTask in onPostExecute to remove its own entry. stopAllTasks cancels every
 * unfinished task and empties the map. init replaces the tag map as a whole.
 */
package com.dralarel.jeep.core.network;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.dralarel.jeep.assets.pelratro.IBeaconTokenPostAsyn;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.module.account.asyntask.DealerAsyncGet;
import com.dralarel.jeep.module.account.asyntask.ModelAsyncGet;
import com.dralarel.jeep.module.account.asyntask.RegistrationAsyncPost;
import com.dralarel.jeep.module.account.asyntask.VehicleAsyncGet;
import com.dralarel.jeep.module.feed.asyntask.FeedItemAsyncGetAll;
import com.dralarel.jeep.module.feed.asyntask.FeedItemAsyncGetOne;
import com.dralarel.jeep.module.service.asyntask.PreferredDealerAsyncPost;
import com.dralarel.jeep.module.service.asyntask.ServiceAsyncGet;
import com.dralarel.jeep.module.service.asyntask.ServiceReminderAsyncPost;
import com.dralarel.jeep.module.sponsorship.asyntask.SponsorAsyncGet;
import com.dralarel.jeep.module.sponsorship.asyntask.SponsorAsyncGetOne;
import com.dralarel.jeep.module.start.asyntask.DeviceIdPostAsyn;
import com.dralarel.jeep.module.tool.asyntask.SettingApiAsyncPost;
import com.dralarel.jeep.module.tool.asyntask.SettingAsyncGet;
import com.dralarel.jeep.module.tool.asyntask.ToolAsyncGet;
import com.dralarel.jeep.module.tool.fuel.asyntask.FuelAroundPositionAsyncGet;
import com.dralarel.jeep.module.tool.fuel.asyntask.FuelTypeAsyncGet;
import com.dralarel.jeep.module.tool.park.asyntask.ParkAsyncGet;
import com.dralarel.jeep.module.tool.park.asyntask.ParkAsyncGetOne;
import com.dralarel.jeep.module.tool.surf.asyntask.FavouriteAsyncPost;
import com.dralarel.jeep.module.tool.surf.asyntask.SurfAsyncGet;
import com.dralarel.jeep.module.tool.surf.asyntask.SurfAsyncGetOne;
import com.dralarel.jeep.module.tool.surf.asyntask.SurfFavouriteAsyncGet;
import com.dralarel.jeep.module.tool.traffic.asyntask.TrafficAsyncGet;
import com.dralarel.jeep.pushnotification.asyntask.RegisterPostAsyn;
import com.dralarel.jeep.util.Utils;

@SuppressLint("UseSparseArrays")
public class DownloadAssetsManager {
	private static final String TAG = DownloadAssetsManager.class.getName();

	/**
	 * Created on the first getInstance call; all state is in static fields, so it is shared
	 * however the instance is reached.
	 */
	private static DownloadAssetsManager sInstance = null;

	/**
	 * Only the starting capacity; SparseArray grows beyond it.
	 */
	private static final int ARRAY_TASK_CAPACITY = 20;

	/**
	 * Request type to its current task; doLoad adds entries, finishTask removes one and
	 * stopAllTasks clears them all.
	 */
	private static SparseArray<BaseAsyncTask> sArrayTasks = new SparseArray<BaseAsyncTask>(ARRAY_TASK_CAPACITY);

	/**
	 * Request type to the last tag saved for it; getTag reads it and saveTag writes it.
	 */
	private static SparseArray<String> sTags = new SparseArray<String>(NetworkRequest.TOTAL_TYPE);

	private DownloadAssetsManager() {

	}

	/**
	 * Replaces the whole map with the given array itself, so tags put here before init are no
	 * longer returned by getTag.
	 */
	public void init(SparseArray<String> tags) {
		sTags = tags;
	}

	public static DownloadAssetsManager getInstance() {
		if (sInstance == null) {
			sInstance = new DownloadAssetsManager();
		}

		return sInstance;
	}

	/**
	 * This method do load
	 * 
	 * @param type
	 * @param params
	 * @param activityName
	 */
	@SuppressLint("NewApi")
	public void doLoad(int type, Object[] params, String activityName) {

		// TOTAL_TYPE must match the cases in initTask.
		if (type < 0 || type >= NetworkRequest.TOTAL_TYPE) {
			// Rejects types outside 0 to TOTAL_TYPE - 1 before any task lookup.
			throw (new IllegalArgumentException("The Request Download type "+ type + "is not support!"));
		}

		String typeAsString = NetworkRequest.getTaskAsString(type);
		log("Do Load --- Type = " + typeAsString);

		// Null when no task is registered for this type.
		BaseAsyncTask baseAsyncTask = getAlreadyTaskByKey(type);

		// The existing task is reused when the caller gives no name or the same name. In
		// that case a running task keeps its old params and receiver. Otherwise it is cancelled
		// and replaced, e.g. an existing task with a null name followed by a call for "Main" gets
		// a new task.
		if (baseAsyncTask != null
				&& (activityName == null || activityName.equals(baseAsyncTask.getActivityName()))) {
			// Only a task that has never run can be executed; a RUNNING or FINISHED task is left
			// alone and only logged.
			if (baseAsyncTask.getStatus() == AsyncTask.Status.PENDING) {
				log("Do Load ---  " + typeAsString + " is pending. Start!");
				baseAsyncTask.execute(params);
			} else {
				log("Do Load ---" + typeAsString + " is running!!");
			}
		} else {
			if (baseAsyncTask != null) {
				// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so its
				// finishTask never runs; the put below overwrites its entry.
				baseAsyncTask.cancel(true);
			}

			baseAsyncTask = initTask(type, activityName);

			// Null only for a type inside the range that has no case in initTask.
			if (baseAsyncTask == null) {
				logError("Do Load --- this type " + typeAsString
						+ "  is not supported");
			} else {
				log("Do Load --- put task " + typeAsString
						+ "  to network manager");
				// Registered and typed before execute, so doInBackground reads the tag of the
				// right type and onPostExecute removes the right entry.
				sArrayTasks.put(type, baseAsyncTask);
				
				baseAsyncTask.setType(type);
				baseAsyncTask.execute(params);
			}
		}
	}
	
	/**
	 * Saves the tag of a download type in memory and in the preferences
	 * 
	 * @param downloadType
	 * @param tag
	 */
	public void saveTag(int downloadType, String tag) {
		// Null becomes "", so both the memory map and the preference hold an empty string instead
		// of null.
		if (tag == null) {
			tag = "";
		}

		sTags.put(downloadType, tag);

		// Also written to preferences through CoreApp, so the tag is kept beyond this in-memory
		// map.
		CoreApp.saveTagPreference(downloadType, tag);
	}
	
	/**
	 * Get tag by download type
	 * 
	 * @param downloadType
	 * @return
	 */
	public String getTag(int downloadType) {
		// A type with no entry gives "" rather than null, which doConnect receives as the tag.
		String tag = "";
		tag = sTags.get(downloadType);
		if (tag == null) {
			tag = "";
		}
		return tag;
	}

	/**
	 * This method init task
	 * @param type
	 * @param activityName
	 * @return
	 */
	private BaseAsyncTask initTask(int type, String activityName) {
		BaseAsyncTask task = null;

		// Each case passes activityName unchanged to the task, which later decides where its
		// result is delivered.
		switch (type) {
		// One case for each type of NetworkRequest.
		case NetworkRequest.TYPE_GET_DEALERS:
			task = new DealerAsyncGet(activityName);
			break;
		case NetworkRequest.TYPE_GET_FEED_ITEM_ALL:
			task = new FeedItemAsyncGetAll(activityName);
			break;
		case NetworkRequest.TYPE_GET_FEED_ITEM_ONE:
			task = new FeedItemAsyncGetOne(activityName);
			break;
		case NetworkRequest.TYPE_GET_FUELS_POSITION:
			task = new FuelAroundPositionAsyncGet(activityName);
			break;
		case NetworkRequest.TYPE_GET_FUELS:
			task = new FuelTypeAsyncGet(activityName);
			break;
		case NetworkRequest.TYPE_GET_MODELS:
			task = new ModelAsyncGet(activityName);
			break;
		case NetworkRequest.TYPE_POST_REFERRED_DEALER:
			task = new PreferredDealerAsyncPost(activityName);
			break;
		case NetworkRequest.TYPE_POST_REGISTRATION:
			task = new RegistrationAsyncPost(activityName);
			break;
		case NetworkRequest.TYPE_GET_SPONSORS:
			task = new SponsorAsyncGet(activityName);
			break;
		case NetworkRequest.TYPE_GET_SERVICE:
			task = new ServiceAsyncGet(activityName);
			break;
		case NetworkRequest.TYPE_GET_SPONSOR_ONE:
			task = new SponsorAsyncGetOne(activityName);
			break;
		case NetworkRequest.TYPE_GET_TOOLS:
			task = new ToolAsyncGet(activityName);
			break;
		case NetworkRequest.TYPE_GET_VEHICLE:
			task = new VehicleAsyncGet(activityName);
			break;
		case NetworkRequest.TYPE_GET_SETTING:
			task = new SettingAsyncGet(activityName);
			break;
		case NetworkRequest.TYPE_GET_PARK:
			task = new ParkAsyncGet(activityName);
			break;
		case NetworkRequest.TYPE_GET_SURF_FAVOURITE:
			task = new SurfFavouriteAsyncGet(activityName);
			break;
		case NetworkRequest.TYPE_GET_SURF_SPOT:
			task = new SurfAsyncGet(activityName);
			break;
		case NetworkRequest.TYPE_GET_SURF_ONE:
			task = new SurfAsyncGetOne(activityName);
			break;
		case NetworkRequest.TYPE_GET_PARK_ONE:
			task = new ParkAsyncGetOne(activityName);
			break;
		case NetworkRequest.TYPE_GET_TRAFFIC:
			task = new TrafficAsyncGet(activityName);
			break;
		case NetworkRequest.TYPE_POST_FAVOURITE:
			task = new FavouriteAsyncPost(activityName);
			break;
		case NetworkRequest.TYPE_POST_SETTING_API:
			task = new SettingApiAsyncPost(activityName);
			break;
		case NetworkRequest.TYPE_POST_SERVICE_REMINDER:
			task = new ServiceReminderAsyncPost(activityName);
			break;	
		case NetworkRequest.TYPE_POST_TOKEN:
			task = new DeviceIdPostAsyn(activityName);
			break;
		case NetworkRequest.TYPE_POST_REGISTER:
			task = new RegisterPostAsyn (activityName);
			break;
		case NetworkRequest.TYPE_POST_IBEACON_TOKEN:
			task = new IBeaconTokenPostAsyn (activityName);
			break;
		default:
			break;
		}

		return task;
	}

	/**
	 * This method cancels all running tasks.
	 */
	public void stopAllTasks() {
		logError("stopAllTasks ");
		// Tasks are read by position from 0 to size - 1; the map is not changed inside the loop,
		// so each entry is visited once.
		if (sArrayTasks.size() != 0) {
			for (int index = 0; index < sArrayTasks.size(); index++) {
				BaseAsyncTask task = getAlreadyTaskByIndex(index);
				// Finished tasks are skipped, but clear below removes their entries too.
				if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
					logError("Stop task type = "
							+ task.getClass().getSimpleName());
					task.cancel(true);
				}
			}

			sArrayTasks.clear();
		} else {
			logError("stopAllTasks -- Empty ");
		}
	}

	private static BaseAsyncTask getAlreadyTaskByIndex(int index) {
		// valueAt reads by position, unlike getAlreadyTaskByKey, which reads by request type.
		Object task = sArrayTasks.valueAt(index);
		// instanceof is false for null, so any missing or unexpected entry comes back as null.
		if (task instanceof BaseAsyncTask) {
			task = (BaseAsyncTask) task;
		} else {
			task = null;
		}

		return (BaseAsyncTask) task;
	}

	private static BaseAsyncTask getAlreadyTaskByKey(int index) {
		// Looks up by request type and returns null when nothing is registered.
		Object task = sArrayTasks.get(index);
		if (task instanceof BaseAsyncTask) {
			task = (BaseAsyncTask) task;
		} else {
			task = null;
		}

		return (BaseAsyncTask) task;
	}

	private static void logError(String string) {
		Utils.logError(TAG, string);
	}

	private static void log(String string) {
		Utils.log(TAG, string);
	}

	/**
	 * This method removes finished task after done
	 * 
	 * @param type
	 */
	public void finishTask(int type) {
		// -1 is what BaseAsyncTask holds before setType, so a task that was never registered
		// removes nothing; deleting a missing key is also harmless.
		if (type != -1) {
			if (sArrayTasks.size() != 0) {
				log("Remove task download!" + NetworkRequest.getTaskAsString(type));
				sArrayTasks.delete(type);
			}
		}
	}

}
