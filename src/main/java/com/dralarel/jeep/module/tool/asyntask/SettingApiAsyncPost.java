/*
 * Posts an empty JSON body to an endpoint the caller names and parses nothing from the reply,
 * since getData, getArray and getArray2 all return null.
 */
package com.dralarel.jeep.module.tool.asyntask;

import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.tool.data.Setting;

import java.util.List;

public class SettingApiAsyncPost extends BaseAsyncTask<Setting> {

	// Constructor

	public SettingApiAsyncPost(String activityName) {
		super(activityName);
	}

	protected String getApi(Object... params) {
		// The first execute argument must be a String naming the endpoint; an empty argument list
		// or a non-String first argument throws here.
		return (String) params[0];
	}

	protected JsonObject getPostJson(Object... params) {
		return new JsonObject();
	}

	protected Object getData(JsonObject json, NetworkData<Setting> networkData) {
		return null;
	}

	protected List<Setting> getArray(JsonObject json, NetworkData<Setting> networkData) {
		return null;
	}

	protected List<Object> getArray2(JsonObject json, NetworkData<Setting> networkData) {
		return null;
	}
}
