/*
 * Network task that posts a device id change to the "token" endpoint, sending the replaced id as
 * "old" and its replacement as "new". It reads nothing from the reply, so each result hook returns
 * null.
 */
package com.dralarel.jeep.module.start.asyntask;

import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonObject;

import java.util.List;

public class DeviceIdPostAsyn extends BaseAsyncTask<Object> {

    public DeviceIdPostAsyn(String activityName) {
        super(activityName);
    }

    @Override
    protected String getApi(Object... args) {
        // The path is the same whatever args are passed.
        return "token";
    }

    @Override
    protected JsonObject getPostJson(Object... args) {
        JsonObject data = new JsonObject();
        // args: the old (FAKE) id, then the new one.
        data.put("new", (String) args[1]);
        data.put("old", (String) args[0]);

        return data;
    }

    @Override
    protected Object getData(JsonObject data, NetworkData<Object> networkData) {
        return null;
    }

    @Override
    protected List<Object> getArray(JsonObject data, NetworkData<Object> networkData) {
        return null;
    }

    @Override
    protected List<Object> getArray2(JsonObject data, NetworkData<Object> networkData) {
        return null;
    }
}
