/*
 * Fetches the "tools" endpoint and parses its array into Tool objects through getArray and
 * loadTool. On a successful, non-empty result it replaces the cached tool list and saves it to
 * local data. getData returns null, so the list is the only parsed output.
 */
package com.dralarel.jeep.module.tool.asyntask;

import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.NetworkResult;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.tool.data.Tool;

import java.util.ArrayList;
import java.util.List;

public class ToolAsyncGet extends BaseAsyncTask<Tool> {

	// Constructor

	public ToolAsyncGet(String activityName) {
		super(activityName);
	}

	// Special methods

	private Tool loadTool(JsonObject json) {
		Tool tool = new Tool();
		tool.setHref(json.getString("href"));
		tool.setIcon(json.getString("icon"));
		tool.setImage(json.getString("img"));
		tool.setImageGrid(json.getString("grid"));
		tool.setName(json.getString("name"));
		tool.setOrder(json.getInt("order"));
		return tool;
	}

	protected com.dralarel.jeep.core.network.data.NetworkData<Tool> doInBackground(Object... params) {
		com.dralarel.jeep.core.network.data.NetworkData<Tool> result = super.doInBackground(params);

		// The cache is cleared only when new tools arrived, so a failed or empty fetch leaves the
		// cached tools in place; saveTools is called after the refill.
		if (result.isSuccess() && !result.isEmptyArrayData()) {
			CoreApp.getCachedData().getTools().clear();
			for (int i = 0; i < result.getDataArray().size(); i++) {
				CoreApp.getCachedData().addTool((Tool) result.getDataArray().get(i));
			}

			CoreApp.getLocalData().saveTools();
		}

		return result;
	};

	// Implement methods

	protected String getApi(Object... params) {
		return "tools";
	}

	protected JsonObject getPostJson(Object... params) {
		return null;
	}

	protected Object getData(JsonObject json, NetworkData<Tool> networkData) {
		return null;
	}

	protected List<Tool> getArray(JsonObject json, NetworkData<Tool> networkData) {
		List<Tool> tools = new ArrayList<Tool>();

		int length = json.getInt("tools_count");
		JsonArray jsonArray = json.getJsonArray("tools");
		// With Config.CHECK_JSON_ARRAY_LENGTH on, the array must match "tools_count" exactly: a
		// count of 3 with two entries marks the result WRONG_LENGTH and returns an empty list.
		// With it off, only a missing array does that.
		if (jsonArray != null && (!Config.CHECK_JSON_ARRAY_LENGTH || jsonArray.length() == length)) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JsonObject jsonObject = jsonArray.getJsonObject(i);
				// Entries for which getJsonObject returns null are skipped, so the list can be
				// shorter than the array even after the length check passes.
				if (jsonObject != null) {
					tools.add(loadTool(jsonObject));
				}
			}
		} else {
			networkData.setNetworkResult(NetworkResult.WRONG_LENGTH);
		}

		return tools;
	}

	protected List<Object> getArray2(JsonObject json, NetworkData<Tool> networkData) {
		return null;
	}
}
