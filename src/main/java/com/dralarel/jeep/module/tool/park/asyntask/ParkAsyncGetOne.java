/*
 * Fetches the full details of one park and builds a single Park from the response object. getApi
 * puts the id and day into the request path and getPostJson supplies no body. getData passes the
 * whole response to loadData, and no list is produced because both array hooks return null.
 * loadData reads address fields, services, opening hours and rate tables, skipping any section or
 * entry that is missing or null.
 */
package com.dralarel.jeep.module.tool.park.asyntask;

import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.tool.park.data.Park;

import java.util.ArrayList;
import java.util.List;

public class ParkAsyncGetOne extends BaseAsyncTask<Park> {

    public ParkAsyncGetOne(String tag) {
        super(tag);
    }

    @Override
    protected String getApi(Object... parameters) {
        // parameters[0] is used as text and parameters[1] must be an Integer, so ("42", 3) gives
        // the path "parking/show?id=42&day=3". A non-Integer second value throws
        // ClassCastException, and fewer than two values throw ArrayIndexOutOfBoundsException.
        return "parking/show?id=" + parameters[0] + "&day=" + ((Integer) parameters[1]).intValue();
    }

    @Override
    protected JsonObject getPostJson(Object... parameters) {
        return null;
    }

    @Override
    protected Object getData(JsonObject json, NetworkData<Park> data) {
        return loadData(json);
    }

    @Override
    protected List<Park> getArray(JsonObject json, NetworkData<Park> data) {
        return null;
    }


    @Override
    protected List<Object> getArray2(JsonObject json, NetworkData<Park> data) {
        return null;
    }


    private Park loadData(JsonObject object) {

        // Name, description and location are not read here, so they keep the Park defaults.
        Park rs = new Park();

        rs.setIdServer(object.getString("id"));
        rs.setStreet(object.getString("street"));
        rs.setSuburb(object.getString("suburb"));
        rs.setState(object.getString("state"));
        rs.setHeight(object.getString("height"));
        rs.setNearby(object.getString("nearby"));
        rs.setOperator(object.getString("operator"));

        JsonArray jsonArray = object.getJsonArray("services");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Services are appended to the empty list the new Park already holds.
                rs.getServices().add(jsonArray.getString(i));
            }
        }

        JsonObject jsonObject = object.getJsonObject("hours");
        if (jsonObject != null) {
            String day = jsonObject.getString("day");
            String time = jsonObject.getString("time");
            // Hour is an inner class, so it is created through the Park it belongs to. Without an
            // hours object, the park keeps its empty default Hour.
            rs.setHour(rs.new Hour(day, time));
        }

        jsonArray = object.getJsonArray("rates");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JsonObject rateObject = jsonArray.getJsonObject(i);
                if (rateObject != null) {
                    String heading = rateObject.getString("heading");
                    String description = rateObject.getString("desc");
                    // The rate starts with a fresh list so that details can be appended below. A
                    // rate with no details array is still added, just without rows.
                    Park.Rate rate = rs.new Rate(heading, description, new ArrayList<>());
                    JsonArray detailsArray = rateObject.getJsonArray("details");
                    if (detailsArray != null) {
                        for (int j = 0; j < detailsArray.length(); j++) {
                            JsonObject detailObject = detailsArray.getJsonObject(j);
                            if (detailObject != null) {
                                String left = detailObject.getString("left");
                                String right = detailObject.getString("right");
                                rate.getDetails().add(rate.new Detail(left, right));
                            }
                        }
                    }
                    rs.getRates().add(rate);
                }
            }
        }
        return rs;
    }
}
