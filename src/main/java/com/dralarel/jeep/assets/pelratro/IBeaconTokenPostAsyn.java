/*
 * Builds the POST body for the iBeacon token API from a positional parameter array and extracts
 * nothing from the response. The body is a JSON object whose "data" member holds seven named
 * fields.
 */
package com.dralarel.jeep.assets.pelratro;

import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonConstants;
import com.dralarel.jeep.json.JsonObject;

import java.util.List;

    public class IBeaconTokenPostAsyn extends BaseAsyncTask<Object> {

    public IBeaconTokenPostAsyn(String TAG) {
        super(TAG);
    }

    @Override
    protected String getApi(Object... params) {
        // The endpoint is fixed and does not depend on the parameters.
        return JsonConstants.IBeaconToken.API;
    }

    /**
     * params must hold seven entries, in this order: six Strings (message, name, vin, model,
     * purchased, ibeacon_name) and then an Integer user_status. Entries of another type fail the
     * casts with ClassCastException.
     */
    @Override
    protected JsonObject getPostJson(Object... params) {

        JsonObject jsonObjectPost = new JsonObject();
        JsonObject jsonDataPost = new JsonObject();
        jsonDataPost.put("message",(String)params[0]);
        jsonDataPost.put("name",(String)params[1]);
        jsonDataPost.put("vin",(String)params[2]);
        jsonDataPost.put("model",(String)params[3]);
        jsonDataPost.put("purchased",(String)params[4]);
        jsonDataPost.put("ibeacon_name",(String)params[5]);
        jsonDataPost.put("user_status",(Integer)params[6]);


        jsonObjectPost.put("data",jsonDataPost);

        return jsonObjectPost;
    }

    /**
     * This hook and both array hooks return null, so a response yields no data object and no
     * lists.
     */
    @Override
    protected Object getData(JsonObject jsonObject, NetworkData<Object> network) {
        return null;
    }

    @Override
    protected List<Object> getArray(JsonObject jsonObject, NetworkData<Object> network) {
        return null;
    }

    @Override
    protected List<Object> getArray2(JsonObject jsonObject, NetworkData<Object> network) {
        return null;
    }
}
