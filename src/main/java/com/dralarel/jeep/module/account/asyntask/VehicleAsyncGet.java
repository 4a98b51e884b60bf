/*
 * Looks up one vehicle by VIN with a GET to "vehicle?VIN=", mapping the response object to a
 * Vehicle through VehicleUtils.loadVehicle with its flag set to false. It sends no post body and
 * produces no list results.
 */
package com.dralarel.jeep.module.account.asyntask;

import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.account.data.Vehicle;
import com.dralarel.jeep.util.VehicleUtils;

import java.util.List;

public class VehicleAsyncGet extends BaseAsyncTask<Vehicle> {

    public VehicleAsyncGet(String activityName) {
        super(activityName);
    }

    @Override
    protected String getApi(Object... args) {
        // The VIN is appended by plain string concatenation, so a null args[0] produces
        // "vehicle?VIN=null".
        return "vehicle?VIN=" + args[0];
    }

    @Override
    protected JsonObject getPostJson(Object... args) {
        return null;
    }

    @Override
    protected Object getData(JsonObject json, NetworkData<Vehicle> networkData) {
        // The whole response object is handed to the loader; no nested key is selected first.
        return VehicleUtils.loadVehicle(json, false);
    }

    @Override
    protected List<Vehicle> getArray(JsonObject json, NetworkData<Vehicle> networkData) {
        return null;
    }

    @Override
    protected List<Object> getArray2(JsonObject json, NetworkData<Vehicle> networkData) {
        return null;
    }

}
