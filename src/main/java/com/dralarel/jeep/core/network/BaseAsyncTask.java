/*
 * Base class for typed network requests that run off the UI thread and hand their result back to a
 * screen. doInBackground checks the connection and asks the subclass for the API name and POST
 * body. It then sends the request with the tag stored for its type and sorts the reply into a
 * NetworkData result; on a successful JSON reply the subclass hooks fill the data and the reply's
 * ETag is kept. onPostExecute releases the task from DownloadAssetsManager, shows the no-network
 * dialog at most once while the shared flag is set, saves the kept tag on success, and routes the
 * result to a fragment or a named activity. setType must be called before execute, because the
 * type keys both the stored tag and the manager's task entry.
 */
package com.dralarel.jeep.core.network;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralarel.jeep.core.activity.BaseActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.module.start.ui.StartActivity;
import com.dralarel.jeep.util.Utils;
import android.util.Log;

import java.util.List;

public abstract class BaseAsyncTask<T> extends AsyncTask<Object, Integer, NetworkData<T>> {
	protected String TAG = getClass().getName();
	/**
	 * Stays -1 until setType is called; finishTask ignores -1, so an unregistered task removes no
	 * manager entry.
	 */
	private int mType = -1;
	/**
	 * Either a fragment index of one or two characters or the name of a running activity; null
	 * means the result is delivered nowhere.
	 */
	private String mActivityName = "";
	/**
	 * Written in doInBackground and read in onPostExecute; an empty value means no tag is saved.
	 */
	private String mTagReturn = "";
	
	public BaseAsyncTask(String activityName) {
		mActivityName = activityName;
	}
	
	public String getActivityName() {
		return mActivityName;
	}

	/**
	 * Api to check internet avaliable
	 * @return
	 */
	public boolean isNetworkConnected() {
		return NetworkUtils.isNetworkConnected();
	}

	/**
	 * This method override on post execute
	 */
	@Override
	protected void onPostExecute(NetworkData<T> result) {
		// Runs first and for every result, so the manager drops this type's entry and the next
		// doLoad for the type builds a fresh task.
		DownloadAssetsManager.getInstance().finishTask(mType);
		if (result != null) {
			if (!result.isSuccess()) {
				if (!NetworkUtils.isNetworkConnected()) {
					// The flag lives in CoreApp and is shared with image downloads, so only one
					// no-network dialog appears while it stays set.
					if (!CoreApp.isShowedDialogNoNetwork()) {
						BaseActivity activity = CoreApp.getCurrentActivity();
						if (activity != null
								&& !(activity instanceof StartActivity)) {
							// A failure here is only logged, so the result is still delivered to
							// the UI below.
							try {
								activity.showDialog("NETWORK_NOT_AVAILABLE");
								CoreApp.setShowedDialogNoNetwork(true);
							} catch (Exception e) {
								logError(e.getMessage());
							}
	
						}
					}
				}
			} else if (!TextUtils.isEmpty(mTagReturn)) {
				// A successful response that carried a tag stores it for this type.
				DownloadAssetsManager.getInstance().saveTag(mType, mTagReturn);
			}

			// Both failed and successful results reach the UI; the receiver must check the
			// NetworkResult itself.
			if (mActivityName != null) {
				// a short name holds the index of a fragment
				if (mActivityName.length() < 3) {
					// Example: "2" parses to 2 and goes to fragment 2; "ab" fails to parse, stays
					// -1 and is delivered nowhere.
					int indexFragment = -1;
					try {
						indexFragment = Integer.parseInt(mActivityName);
					} catch (Exception e) {
					}

					if (indexFragment >= 0) {
						BaseActivity activity = CoreApp.getCurrentActivity();
						if (activity != null && activity instanceof NavigationActivity) {
							NavigationActivity activityTemp = (NavigationActivity) activity;
							activityTemp.onNetworkCompletedWithinFragment(result, indexFragment);
							log("Update UI fragment " + indexFragment + " "	+ NetworkRequest.getTaskAsString(mType));
						} else {
							logError("Update UI fragment fail " + indexFragment + " " + NetworkRequest.getTaskAsString(mType));
						}
					}
				} else {
					// Names of three or more characters are looked up among running activities; if
					// none matches, the result is dropped.
					BaseActivity activity = CoreApp
							.findRunningActivityByName(mActivityName);
					if (activity != null) {
						log("Update UI Activity " + mActivityName + " "	+ NetworkRequest.getTaskAsString(mType));
						activity.onNetworkCompleted(result);
					}
				}
			}
		}
	}

	/**
	 * This method determines success method by parse JsonObject (website)
	 * 
	 * @param jsonObject
	 *            : object to parse result
	 * @param networkData
	 *            : generic object for store result
	 * @return true if success
	 */
	protected boolean isSuccess(JsonObject jsonObject, NetworkData<T> networkData) {
		// Starts true so that, when the attribute is not used, every JSON reply counts as success
		// and networkData's result is left as it was.
		boolean success = true;

		if (isSuccessAttrUsed()) {
			success = jsonObject.getBoolean("success");
			if (success) {
				networkData.setNetworkResult(NetworkResult.SUCCESS);
			} else {
				networkData.setNetworkResult(NetworkResult.FAIL);
			}
		}

		return success;
	}

	/**
	 * This method determines the success parameter are used
	 * 
	 * @return
	 */
	protected boolean isSuccessAttrUsed() {
		return true;
	}

	/**
	 * Returns FAIL without a request when offline, LOAD_FAIL when the connection gives null,
	 * SUCCESS for a non-JSON reply, and otherwise whatever isSuccess sets for the JSON reply.
	 */
	@Override
	protected NetworkData<T> doInBackground(Object... params) {
		NetworkData<T> networkData = new NetworkData<T>();
		if (!isNetworkConnected()) {
			networkData.setNetworkResult(NetworkResult.FAIL);
		} else {
			String api = getApi(params);
			if (TextUtils.isEmpty(api)) {
				// An empty API name counts as a subclass error and is thrown on the background
				// thread instead of being reported as a result.
				throw (new IllegalArgumentException(TAG+ "you must specify an API not empty. Please override "+ getClass().getName() + ".getApi()!"));
			}

			// The stored tag for this type goes with the request; getTag gives "" when none is
			// stored.
			Object result = NetworkUtils.doConnect(this, api,
					getPostJson(params),
					DownloadAssetsManager.getInstance().getTag(mType));
			
			if (api.equalsIgnoreCase("register")) {
				Log.w(TAG, "register_device: " + String.valueOf(result));
			}

			// A non-JSON reply is marked SUCCESS with no data parsed from it.
			if (result == null) {
				networkData.setNetworkResult(NetworkResult.LOAD_FAIL);
			} else if (!(result instanceof JsonObject)) {
				networkData.setNetworkResult(NetworkResult.SUCCESS);
			} else {
				JsonObject jsonObjectResult = (JsonObject) result;
				
				// Debug mode, for test
				if (isDebug()) {
					// In debug mode the server reply is replaced by getDebugJson, "{}" by default;
					// if parsing fails, the real reply is kept.
					try {
						jsonObjectResult = new JsonObject(getDebugJson());
					} catch (Exception e) {
						logError(e.getMessage());
					}

				}

				if (isSuccess(jsonObjectResult, networkData)) {
					// Kept for onPostExecute, which stores it on a successful result.
					mTagReturn = jsonObjectResult.getString("ETag");
					// The three parse hooks run only after a successful reply, in this order, and
					// each receives networkData.
					networkData.setData(getData(jsonObjectResult, networkData));
					networkData.setDataArray(getArray(jsonObjectResult, networkData));
					networkData.setDataArray2(getArray2(jsonObjectResult,networkData));
				}
			}
		}
		

		return networkData;
	}

	/**
	 * Debug mode to parse
	 * @return
	 */
	protected boolean isDebug() {
		return false;
	}

	protected String getDebugJson() {
		return "{}";
	}

	/**
	 * Publishes progress to the running activity
	 * @param progress
	 */
	public void setPublicProgress(int progress) {
		// publishProgress is protected in AsyncTask; this wrapper lets holders of the task report
		// progress, which arrives in onProgressUpdate on the main thread.
		super.publishProgress(progress);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Progress goes only to an activity found by name, never to a fragment through
		// NavigationActivity.
		BaseActivity activity = CoreApp.findRunningActivityByName(mActivityName);
		if (activity != null) {
			activity.onProgressUpdate(values);
		}

	}

	/**
	 * Must return a non-empty API name, or doInBackground throws.
	 */
	protected abstract String getApi(Object... params);

	protected abstract List<T> getArray(JsonObject jsonObject, NetworkData<T> networkData);

	protected abstract List<Object> getArray2(JsonObject jsonObject, NetworkData<T> networkData);

	protected abstract Object getData(JsonObject jsonObject, NetworkData<T> networkData);

	/**
	 * The body passed to NetworkUtils.doConnect with the API name and tag.
	 */
	protected abstract JsonObject getPostJson(Object... params);

	protected void logError(String string) {
		Utils.logError(TAG, string);
	}

	protected void log(String string) {
		Utils.log(TAG, string);
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}
}
