/*
 * Fetches a list of parks from the "parking" endpoint and turns the response into Park objects
 * plus a bound. getArray checks the "lots" array against "lot_count" and maps each entry through
 * loadData, while getData hands the response to NetworkUtils.loadBoundData. After the base task
 * finishes, doInBackground copies a successful, non-empty result into the cache returned by
 * CoreApp.getCachedData().
 */
package com.dralarel.jeep.module.tool.park.asyntask;

import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.NetworkResult;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.tool.data.Bound;
import com.dralarel.jeep.module.tool.park.data.Park;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ParkAsyncGet extends BaseAsyncTask<Park> {

    public ParkAsyncGet(String tag) {
        super(tag);
    }

    @Override
    protected String getApi(Object... parameters) {
        return "parking";
    }

    @Override
    protected JsonObject getPostJson(Object... parameters) {
        return NetworkUtils.createPostJsonMap(parameters);
    }

    @Override
    protected Object getData(JsonObject json, NetworkData<Park> data) {
        return NetworkUtils.loadBoundData(json);
    }


    @Override
    protected List<Park> getArray(JsonObject json, NetworkData<Park> data) {

        List<Park> rs = new ArrayList<>();

        int count = json.getInt("lot_count");

        JsonArray jsonArray = json.getJsonArray("lots");
        // A missing array marks the result WRONG_LENGTH and returns an empty list. So does a
        // length that differs from lot_count, but only when Config.CHECK_JSON_ARRAY_LENGTH is on.
        // For example, lot_count 3 with two lots gives WRONG_LENGTH and no parks.
        if (jsonArray == null || (Config.CHECK_JSON_ARRAY_LENGTH && jsonArray.length() != count)) {
            data.setNetworkResult(NetworkResult.WRONG_LENGTH);
        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                JsonObject returnedObject = jsonArray.getJsonObject(i);
                // Null entries are skipped, so the list can be shorter than the array even after
                // the length check passed.
                if (returnedObject != null)
                    rs.add(loadData(returnedObject));
            }
        }
        return rs;
    }


    @Override
    protected List<Object> getArray2(JsonObject json, NetworkData<Park> data) {
        return null;
    }


    private Park loadData(JsonObject object) {

        Park rs = new Park();

        rs.setName(object.getString("name"));
        rs.setDescription(object.getString("desc"));
        rs.setIdServer(object.getString("id"));

        String latitude = object.getString("lat");
        String longitude = object.getString("lon");
        // If either coordinate fails to parse, setLocation is never reached and the park keeps the
        // default location it got from the Park constructor.
        try {
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);
            rs.setLocation(new LatLng(lat, lng));
        } catch (NumberFormatException e) {
            logError(e.getMessage());
        }

        return rs;
    }

    @Override
    protected NetworkData<Park> doInBackground(Object... parameters) {
        NetworkData<Park> rs = super.doInBackground(parameters);
        // Only a successful result with a non-empty list touches the cache. The bound is stored
        // only in that case too, so an empty list leaves the cached bound as it was.
        if (rs.isSuccess() && !rs.isEmptyArrayData()) {
            for (int i = 0; i < rs.getDataArray().size(); i++) {
                CoreApp.getCachedData().addPark(rs.getDataArray().get(i));
            }
            if (rs.getData() != null) {
                // The cast expects the data object to be a Bound; any other type throws
                // ClassCastException.
                CoreApp.getCachedData().setBoundPark((Bound) rs.getData());
            }
        }
        return rs;
    }
}
