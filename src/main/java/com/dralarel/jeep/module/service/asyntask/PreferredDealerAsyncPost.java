/*
 * Sends a request to the dealers endpoint whose JSON body holds a single integer,
 * preferred_dealer_id, taken from the first argument. All the response hooks return null, so
 * nothing is read back from the reply.
 */
package com.dralarel.jeep.module.service.asyntask;

import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.account.data.Dealer;

import java.util.List;

public class PreferredDealerAsyncPost extends BaseAsyncTask<Dealer> {
    public PreferredDealerAsyncPost(String activityName) {
        super(activityName);
    }

    @Override
    protected String getApi(Object... pars) {
        return "dealers";
    }

    @Override
    protected JsonObject getPostJson(Object... pars) {
        JsonObject jo = new JsonObject();

        int id;
        // pars[0] must be a String with a decimal integer, so "42" becomes 42. Non-numeric text
        // becomes a RuntimeException, and a non-String argument fails the cast before parsing.
        try {
            id = Integer.parseInt((String) pars[0]);
        } catch (NumberFormatException e) {
            throw new RuntimeException("Invalid dealer id, the id must be an integer!");
        }

        jo.put("preferred_dealer_id", id);

        return jo;
    }

    @Override
    protected Object getData(JsonObject json, NetworkData<Dealer> networkData) {
        return null;
    }

    @Override
    protected List<Dealer> getArray(JsonObject json, NetworkData<Dealer> networkData) {
        return null;
    }

    @Override
    protected List<Object> getArray2(JsonObject json, NetworkData<Dealer> networkData) {
        return null;
    }
}
