/*
 * Fetches the surf spot list from "surf/spots" and turns each entry into a Surf with only its
 * slug, spot name and location name. getArray validates the array against its declared count.
 * doInBackground then replaces the cached spot list and saves it locally, but only on a
 * successful, non-empty result.
 */
package com.dralarel.jeep.module.tool.surf.asyntask;

import android.text.TextUtils;

import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.NetworkResult;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.tool.surf.data.Surf;

import java.util.ArrayList;
import java.util.List;

public class SurfAsyncGet extends BaseAsyncTask<Surf> {

    public SurfAsyncGet(String activityName) {
        super(activityName);
    }

    private Surf loadData(JsonObject json) {
        Surf surf = new Surf();
        surf.setSlug(json.getString("slug"));
        surf.getFullLocation().setName(json.getString("location"));
        surf.setName(json.getString("spot_name"));
        return surf;
    }

    @Override
    protected String getApi(Object... params) {
        return "surf/spots";
    }

    @Override
    protected JsonObject getPostJson(Object... params) {
        return null;
    }

    @Override
    protected Object getData(JsonObject jsonObject, NetworkData<Surf> result) {
        return null;
    }

    @Override
    protected List<Surf> getArray(JsonObject jsonObject, NetworkData<Surf> result) {
        List<Surf> surfers = new ArrayList<Surf>();
        // The declared spot_count is compared with the array size only when
        // Config.CHECK_JSON_ARRAY_LENGTH is on; for example, a count of 5 with 4 entries sets
        // WRONG_LENGTH and returns an empty list.
        int length = jsonObject.getInt("spot_count");
        JsonArray array = jsonObject.getJsonArray("spots");
        if (array != null && (!Config.CHECK_JSON_ARRAY_LENGTH || array.length() == length)) {
            for (int i = 0; i < array.length(); i++) {
                JsonObject dataElement = array.getJsonObject(i);
                if (dataElement != null) {
                    Surf surf = loadData(dataElement);
                    // An entry missing any of the three fields is dropped silently, so the list
                    // can be shorter than spot_count without any error.
                    if (!TextUtils.isEmpty(surf.getSlug())
                            && !TextUtils.isEmpty(surf.getName())
                            && !TextUtils.isEmpty(surf.getFullLocation().getName())) {
                        surfers.add(surf);
                    }
                }
            }
        } else {
            result.setNetworkResult(NetworkResult.WRONG_LENGTH);
        }
        return surfers;
    }

    @Override
    protected List<Object> getArray2(JsonObject jsonObject, NetworkData<Surf> result) {
        return null;
    }

    @Override
    protected NetworkData<Surf> doInBackground(Object... params) {
        NetworkData<Surf> result = super.doInBackground(params);

        // A failed or empty result leaves the cached list and the saved copy untouched.
        if (result.isSuccess() && !result.isEmptyArrayData()) {
            // The cache is cleared and refilled in server order, and only then saved, so the saved
            // copy matches the new list.
            CoreApp.getCachedData().getSurfs().clear();
            for (int i = 0; i < result.getDataArray().size(); i++) {
                CoreApp.getCachedData().addSurf(result.getDataArray().get(i));
            }
            CoreApp.getLocalData().saveSurfs();
            return result;
        }

        return result;
    }
}
