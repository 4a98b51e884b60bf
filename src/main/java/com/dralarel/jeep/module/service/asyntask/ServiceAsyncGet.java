/*
 * Fetches the services for one model and turns the reply's services array into Service objects.
 * getApi puts the first argument into the model query parameter, and no body is posted. getArray
 * is the only hook that builds a result. If the array is missing, or length checking is on and its
 * size differs from service_count, getArray marks networkData WRONG_LENGTH and returns an empty
 * list.
 */
package com.dralarel.jeep.module.service.asyntask;

import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.NetworkResult;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.service.data.Service;

import java.util.ArrayList;
import java.util.List;

public class ServiceAsyncGet extends BaseAsyncTask<Service> {
    public ServiceAsyncGet(String activityName) {
        super(activityName);
    }

    @Override
    protected String getApi(Object... pars) {
        // The argument is concatenated as it is, so a model of 7 gives service?model=7.
        return "service?model=" + pars[0];
    }

    @Override
    protected JsonObject getPostJson(Object... pars) {
        return null;
    }

    @Override
    protected Object getData(JsonObject json, NetworkData<Service> networkData) {
        return null;
    }

    @Override
    protected List<Service> getArray(JsonObject json, NetworkData<Service> networkData) {
        List<Service> result = new ArrayList<>();

        int count = json.getInt("service_count");

        JsonArray items = json.getJsonArray("services");

        // With CHECK_JSON_ARRAY_LENGTH true, a service_count of 3 and a 2-item array parse nothing
        // and return an empty list. With the flag false, any non-null array is parsed whatever the
        // count.
        if (items != null && (!Config.CHECK_JSON_ARRAY_LENGTH || items.length() == count)) {
            for (int i = 0; i < items.length(); i++) {
                JsonObject item = items.getJsonObject(i);
                // Null entries are skipped, so the list can be shorter than the array.
                if (item != null) {
                    Service service = loadService(item);
                    result.add(service);
                }
            }
        } else {
            networkData.setNetworkResult(NetworkResult.WRONG_LENGTH);
        }

        return result;
    }

    /**
     * Copies id, name, notes, price and code from one JSON entry into a new Service, so the text
     * fields pass through Service's assignString setters.
     */
    private Service loadService(JsonObject item) {
        Service service = new Service();

        service.setIdServer(item.getInt("id"));
        service.setName(item.getString("name"));
        service.setNotes(item.getString("notes"));
        service.setPrice(item.getInt("price"));
        service.setCode(item.getString("code"));

        return service;
    }

    @Override
    protected List<Object> getArray2(JsonObject json, NetworkData<Service> networkData) {
        return null;
    }
}
