/*
 * Fetches fuel stations from the "fuel" API and caches them. The BaseAsyncTask hooks split the
 * work: getPostJson builds the request body from the task parameters, getArray turns the
 * "stations" array into Fuel objects through loadFuel, and getData extracts the area bounds.
 * getArray2 supplies no second list. doInBackground calls the base implementation and, on success,
 * adds each station and the bounds to the app-wide cache. getDebugJson holds a fixed sample
 * response in the shape these readers expect.
 */
package com.dralarel.jeep.module.tool.fuel.asyntask;

import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.NetworkResult;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.tool.data.Bound;
import com.dralarel.jeep.module.tool.fuel.data.Fuel;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class FuelAroundPositionAsyncGet extends BaseAsyncTask<Fuel> {

    public FuelAroundPositionAsyncGet(String parentActivity) {
        super(parentActivity);
    }

    @Override
    protected boolean isDebug() {
        return false;
    }

    @Override
    protected String getDebugJson() {
        return "{\"stations\": [{\"name\": \"Coles Express Ultimo\",\"brand\": \"Coles Express\",\"lat\": \"-33.881401\",\"lon\": \"151.196786\",\"street\": \"387 Wattle\",\"suburb\": \"Ultimo\",\"state\": \"NSW\",\"prices\": [{\"type\": \"PULP 95\",\"price\": null},{\"type\": \"PULP 98\",\"price\": null},{\"type\": \"Diesel\",\"price\": null},{\"type\": \"E10\",\"price\": null}],\"id\": \"SHE0813\"},{\"name\": \"Coles Express Woolloomooloo\",\"brand\": \"Coles Express\",\"lat\": \"-33.869553\",\"lon\": \"151.221332\",\"street\": \"57 Cowper Wharf Rd\",\"suburb\": \"Woolloomooloo\",\"state\": \"NSW\",\"prices\": [{\"type\": \"PULP 95\",\"price\": null},{\"type\": \"PULP 98\",\"price\": null},{\"type\": \"Diesel\",\"price\": null},{\"type\": \"LPG\",\"price\": null},{\"type\": \"E10\",\"price\": null}],\"id\": \"SHE0890\"},{\"name\": \"Coles Express Darlinghurst\",\"brand\": \"Coles Express\",\"lat\": \"-33.882269\",\"lon\": \"151.217046\",\"street\": \"47 Flinders St\",\"suburb\": \"Darlinghurst\",\"state\": \"NSW\",\"prices\": [{\"type\": \"PULP 95\",\"price\": null},{\"type\": \"PULP 98\",\"price\": null},{\"type\": \"Diesel\",\"price\": null},{\"type\": \"E10\",\"price\": null}],\"id\": \"SHE0225\"},{\"name\": \"Legion Cabs (Trading) Co-Op\",\"brand\": \"Independent\",\"lat\": \"-33.8845704\",\"lon\": \"151.2108335\",\"street\": \"69-77 Foveaux St\",\"suburb\": \"Surry Hills\",\"state\": \"NSW\",\"prices\": [{\"type\": \"ULP\",\"price\": null},{\"type\": \"PULP 95\",\"price\": null},{\"type\": \"Diesel\",\"price\": null},{\"type\": \"E10\",\"price\": null}],\"id\": \"xMOT0376\"},{\"name\": \"BP Edgecliff\",\"brand\": \"BP\",\"lat\": \"-33.87691\",\"lon\": \"151.2312\",\"street\": \"67 New South Head Rd\",\"suburb\": \"Edgecliff\",\"state\": \"NSW\",\"prices\": [{\"type\": \"PULP 95\",\"price\": null},{\"type\": \"PULP 98\",\"price\": null},{\"type\": \"Diesel\",\"price\": null},{\"type\": \"PDSL\",\"price\": null},{\"type\": \"E10\",\"price\": null}],\"id\": \"BP7256\"},{\"name\": \"Go Gas Chippendale\",\"brand\": \"Independent\",\"lat\": \"-33.8879487\",\"lon\": \"151.2016777\",\"street\": \"66-70 Regent St\",\"suburb\": \"Chippendale\",\"state\": \"NSW\",\"prices\": [{\"type\": \"ULP\",\"price\": null},{\"type\": \"PULP 95\",\"price\": null},{\"type\": \"Diesel\",\"price\": null},{\"type\": \"LPG\",\"price\": null}],\"id\": \"xMOT0320\"},{\"name\": \"7-Eleven Paddington\",\"brand\": \"7-Eleven\",\"lat\": \"-33.883216\",\"lon\": \"151.220542\",\"street\": \"Cnr Oxford St & Greens Rd\",\"suburb\": \"Paddington\",\"state\": \"NSW\",\"prices\": [{\"type\": \"ULP\",\"price\": null},{\"type\": \"PULP 95\",\"price\": null},{\"type\": \"PULP 98\",\"price\": null},{\"type\": \"Diesel\",\"price\": null},{\"type\": \"LPG\",\"price\": null}],\"id\": \"7EL0258\"}],\"success\": true,\"station_count\": 7,\"bounds\": {\"tr_lat\": -33.869553,\"bl_lat\": -33.8879487,\"tr_lon\": 151.2312,\"bl_lon\": 151.196786}}";
    }

    /**
     * Builds one Fuel from a station object; text fields are copied as given, while the
     * coordinates arrive as strings that must be parsed.
     */
    private Fuel loadFuel(JsonObject jsonFuel) {
        Fuel fuel = new Fuel();

        fuel.setIdServer(jsonFuel.getString("id"));
        fuel.setBrand(jsonFuel.getString("brand"));
        fuel.setName(jsonFuel.getString("name"));
        fuel.setState(jsonFuel.getString("state"));
        fuel.setStreet(jsonFuel.getString("street"));
        fuel.setSuburb(jsonFuel.getString("suburb"));
        String latStr = jsonFuel.getString("lat");
        String lonStr = jsonFuel.getString("lon");
        // Coordinates start at 200, beyond any valid latitude or longitude, and keep that value if
        // parsing fails. Because lat is parsed first, lat "-33.88" with lon "abc" leaves lat
        // -33.88 and lon 200.
        double lat = 200;
        double lon = 200;
        try {
            lat = Double.parseDouble(latStr);
            lon = Double.parseDouble(lonStr);
        } catch (NumberFormatException e) {

        }
        fuel.setLocation(new LatLng(lat, lon));
        JsonArray jsonPrices = jsonFuel.getJsonArray("prices");
        // Without a "prices" array setPrices is never called, so the Fuel keeps whatever prices it
        // starts with; null entries inside the array are skipped, so the list can be shorter than
        // the array.
        if(jsonPrices != null) {
            List<Fuel.Price> prices = new ArrayList<Fuel.Price>();
            for (int index = 0; index < jsonPrices.length(); index ++) {
                JsonObject jsonPrice = jsonPrices.getJsonObject(index);
                if(jsonPrice != null) {
                    Fuel.Price price = new Fuel.Price();
                    price.setType(jsonPrice.getString("type"));
                    price.setValue(jsonPrice.getString("price"));
                    prices.add(price);
                }
            }
            fuel.setPrices(prices);
        }
        return fuel;
    }

    /*
     * (non-Javadoc)
     * @see com.dralarel.jeep.core.network.BaseAsyncTask#getApi(java.lang.Object[])
     */
    @Override
    protected String getApi(Object... parameters) {
        return "fuel";
    }

    /* (non-Javadoc)
     * @see com.dralarel.jeep.core.network.BaseAsyncTask#getPostJson(java.lang.Object[])
     */
    @Override
    protected JsonObject getPostJson(Object... parameters) {
        // The task parameters are passed unchanged to NetworkUtils.createPostJsonMap to build the
        // request body.
        return NetworkUtils.createPostJsonMap(parameters);
    }

    /*
     * (non-Javadoc)
     * @see com.dralarel.jeep.core.network.BaseAsyncTask#getData(com.dralarel.jeep.json.JsonObject, com.dralarel.jeep.core.network.data.NetworkData)
     */
    @Override
    protected Object getData(JsonObject jsonObject, NetworkData<Fuel> data) {

        // doInBackground casts data.getData() to Bound, so any object returned here and stored as
        // the task's data has to be a Bound or null.
        return NetworkUtils.loadBoundData(jsonObject);
    }

    /* (non-Javadoc)
     * @see com.dralarel.jeep.core.network.BaseAsyncTask#getArray(com.dralarel.jeep.json.JsonObject, com.dralarel.jeep.core.network.data.NetworkData)
     */
    @Override
    protected List<Fuel> getArray(JsonObject jsonObject, NetworkData<Fuel> data) {

        List<Fuel> fuels = new ArrayList<Fuel>();

        // When Config.CHECK_JSON_ARRAY_LENGTH is set, the stations array must match station_count:
        // a count of 7 with 6 stations marks the result WRONG_LENGTH and returns an empty list. A
        // missing array fails the same way whether or not the flag is set.
        int stationCount = jsonObject.getInt("station_count");
        JsonArray jsonArray = jsonObject.getJsonArray("stations");
        if(jsonArray == null || (Config.CHECK_JSON_ARRAY_LENGTH && jsonArray.length() != stationCount)) {
            data.setNetworkResult(NetworkResult.WRONG_LENGTH);
        } else {
            for(int index = 0; index < jsonArray.length(); index ++) {
                JsonObject jsonFuel = jsonArray.getJsonObject(index);
                // Null entries are skipped, so the list can be shorter than station_count even
                // when the length check passes.
                if(jsonFuel != null) {
                    fuels.add(loadFuel(jsonFuel));
                }
            }
        }

        return fuels;
    }

    /* (non-Javadoc)
     * @see com.dralarel.jeep.core.network.BaseAsyncTask#getArray2(com.dralarel.jeep.json.JsonObject, com.dralarel.jeep.core.network.data.NetworkData)
     */
    @Override
    protected List<Object> getArray2(JsonObject jsonObject, NetworkData<Fuel> data) {
        // This task reads no second list from the response.
        return null;
    }


    /*
     * Caches the loaded stations and their bounds.
     */
    @Override
    protected NetworkData<Fuel> doInBackground(Object... parameters) {
        // Caching happens only when the base task reports success with at least one station, so
        // the bounds of an empty result are not cached either.
        NetworkData<Fuel> data = super.doInBackground(parameters);

        if(data.isSuccess() && !data.isEmptyArrayData()) {
            for(int index = 0; index < data.getDataArray().size(); index ++) {
                Fuel fuel = data.getDataArray().get(index);
                CoreApp.getCachedData().addFuel(fuel);
            }
            if(data.getData() != null) {
                // Bounds are stored only when present, so a response without them leaves the
                // cached bound untouched.
                CoreApp.getCachedData().setBoundFuel((Bound) data.getData());
            }
        }
        return data;
    }
}
