/*
 * Posts a device registration to the "register" API: getPostJson builds a body with guid and
 * registration_id, and all three response parsers return null, so nothing is parsed from the
 * reply.
 */
package com.dralarel.jeep.pushnotification.asyntask;

import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonObject;

import java.util.List;

public class RegisterPostAsyn extends BaseAsyncTask<Object> {
    public RegisterPostAsyn(String activityName) {
        super(activityName);
    }

    @Override
    protected Object getData(JsonObject jsonObject, NetworkData<Object> data) {
        return null;
    }

    @Override
    protected List<Object> getArray(JsonObject jsonObject, NetworkData<Object> data) {
        return null;
    }

    @Override
    protected List<Object> getArray2(JsonObject jsonObject, NetworkData<Object> data) {
	return null;
    }
    
    @Override
    protected String getApi(Object... params) {
	return "register";
    }

    @Override
    protected JsonObject getPostJson(Object... params) {
	JsonObject jsonObjectPost = new JsonObject();
	jsonObjectPost.put("guid", (String)params[0]);
	jsonObjectPost.put("registration_id", (String)params[1]);
	return jsonObjectPost;
    }
}
