/*
 * Fetches the list of models from "models" and builds a Model with server id and name from each
 * JSON object. When Config.CHECK_JSON_ARRAY_LENGTH is on, the array length must equal the reported
 * model_count; a mismatch or a missing array marks the result WRONG_LENGTH. The cache comparison
 * and persistence run in doInBackground right after the base class produces the result, so
 * CachedData is already updated when that result is returned.
 */
package com.dralarel.jeep.module.account.asyntask;

import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.NetworkResult;
import com.dralarel.jeep.core.network.data.CachedData;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.account.data.Model;

import java.util.ArrayList;
import java.util.List;

public class ModelAsyncGet extends BaseAsyncTask<Model> {

    public ModelAsyncGet(String activityName) {
        super(activityName);
    }

    /**
     * Only "id" and "name" are read; any other fields in the object are ignored.
     */
    private Model loadModel(JsonObject json) {
        Model model = new Model();
        model.setIdServer(json.getInt("id"));
        model.setName(json.getString("name"));
        return model;
    }

    @Override
    protected String getApi(Object... args) {
        return "models";
    }

    @Override
    protected JsonObject getPostJson(Object... args) {
        return null;
    }

    @Override
    protected Object getData(JsonObject json, NetworkData<Model> networkData) {
        return null;
    }

    @Override
    protected List<Model> getArray(JsonObject json, NetworkData<Model> networkData) {
        List<Model> items = new ArrayList();
        int jsonLength = json.getInt("model_count");
        JsonArray jsonArray = json.getJsonArray("models");
        // With the check on, a model_count of 3 and an array of 2 objects sets WRONG_LENGTH and
        // returns an empty list. With the check off, any length is accepted as long as the array
        // exists.
        if (jsonArray != null && (!Config.CHECK_JSON_ARRAY_LENGTH || jsonArray.length() == jsonLength)) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JsonObject jsonObject = jsonArray.getJsonObject(i);
                // Null entries are skipped, so the result can be shorter than the JSON array.
                if (jsonObject != null) {
                    items.add(loadModel(jsonObject));
                }
            }
        } else {
            networkData.setNetworkResult(NetworkResult.WRONG_LENGTH);
        }
        return items;
    }

    @Override
    protected List<Object> getArray2(JsonObject json, NetworkData<Model> networkData) {
        return null;
    }

    @Override
    protected NetworkData<Model> doInBackground(Object... params) {
        NetworkData<Model> networkData = super.doInBackground(params);
        // An empty model list leaves the cache untouched and does not set the loaded flag.
        if (networkData.isSuccess() && !networkData.isEmptyArrayData()) {
            CachedData cachedData = CoreApp.getCachedData();
            cachedData.setModelLoaded(true);

            boolean updateData = false;

            // Only names at the same index are compared, so a changed server id with an unchanged
            // name does not trigger an update.
            if (cachedData.getModels().size() == networkData.getDataArray().size()) {
                for (int i = 0; i < networkData.getDataArray().size(); i++) {
                    Model data = (Model) networkData.getDataArray().get(i);
                    Model dataLocal = (Model) cachedData.getModels().get(i);
                    if (!data.getName().equals(dataLocal.getName())) {
                        updateData = true;
                        break;
                    }
                }
            } else {
                updateData = true;
            }

            if (updateData) {
                log("Update local model data");
                List<Object> models = new ArrayList<>();
                for (Model model : networkData.getDataArray()) {
                    models.add(model);
                }
                cachedData.setModels(models);
                // Persisting happens only when the size or some name differs.
                CoreApp.getLocalData().saveModels();
            } else {
                log("Not need to update local model data");
            }
        }
        return networkData;
    }

}
