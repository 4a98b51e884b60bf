/*
 * Posts a favourite flag for one surf spot to "surf/favourite". The caller passes the spot's slug
 * as params[0] and the favourite value as params[1], both Strings. All three parse hooks return
 * null, so the response body yields no data.
 */
package com.dralarel.jeep.module.tool.surf.asyntask;

import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.tool.surf.data.Surf;

import java.util.List;

public class FavouriteAsyncPost extends BaseAsyncTask<Surf> {

    public FavouriteAsyncPost(String activityName) {
        super(activityName);
    }

    @Override
    protected String getApi(Object... params) {
        return "surf/favourite";
    }

    @Override
    protected JsonObject getPostJson(Object... params) {
        return createPostJson(params);
    }

    private JsonObject createPostJson(Object... params) {
        JsonObject jsonObject = new JsonObject();
        // The casts throw if either parameter is not a String, and fewer than two parameters
        // throws an index error.
        jsonObject.put("slug", (String) params[0]);
        jsonObject.put("favourite", (String) params[1]);
        return jsonObject;
    }

    @Override
    protected Object getData(JsonObject jsonObject, NetworkData<Surf> result) {
        return null;
    }

    @Override
    protected List<Surf> getArray(JsonObject jsonObject, NetworkData<Surf> result) {
        return null;
    }

    @Override
    protected List<Object> getArray2(JsonObject jsonObject, NetworkData<Surf> result) {
        return null;
    }
}
