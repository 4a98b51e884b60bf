/*
 * Fetches the user's favourite surf spots from "surf" and builds summary Surf objects marked as
 * favourites. Each carries an icon, temperature, ratings, wind and a swell summary. Entries
 * without a slug, name or location name are dropped. On success doInBackground replaces the cached
 * favourites list. Unlike the spot list, favourites are not saved locally, and an empty successful
 * result still clears the cache.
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

public class SurfFavouriteAsyncGet extends BaseAsyncTask<Surf> {
    public SurfFavouriteAsyncGet(String activityName) {
        super(activityName);
    }

    private Surf loadData(JsonObject dataElement) {
        Surf surf = new Surf();
        // Every entry comes from the favourites array, so the flag is set without reading it from
        // the JSON.
        surf.setFavourite(true);
        surf.setSlug(dataElement.getString("slug"));
        surf.setName(dataElement.getString("spot_name"));
        surf.getFullLocation().setName(dataElement.getString("location"));
        surf.getCondition().setIconUrl(dataElement.getString("img"));
        surf.getCondition().setMaxTemperature(dataElement.getInt("max_temp"));
        surf.setSolidRating(dataElement.getInt("solid_rating"));
        surf.setFadedRating(dataElement.getInt("faded_rating"));
        // This summary stores a wind direction and a speed string. The full report from
        // SurfAsyncGetOne sets wind degrees, speed and unit instead.
        surf.getWind().setDirection(dataElement.getInt("wind_direction"));
        surf.setWindSpeedString(dataElement.getString("wind_speed"));
        surf.getSwell().setSummary(dataElement.getString("summary"));

        return surf;
    }

    @Override
    protected String getApi(Object... params) {
        return "surf";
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
        List<Surf> favourites = new ArrayList<Surf>();
        // The same check as the spot list: a favourite_count that differs from the array size
        // gives WRONG_LENGTH and an empty list, unless the check is turned off in Config.
        int length = jsonObject.getInt("favourite_count");
        JsonArray array = jsonObject.getJsonArray("favourites");
        if (array != null && (!Config.CHECK_JSON_ARRAY_LENGTH || array.length() == length)) {
            for (int i = 0; i < array.length(); i++) {
                JsonObject dataElement = array.getJsonObject(i);
                if (dataElement != null) {
                    Surf surf = loadData(dataElement);
                    if (!TextUtils.isEmpty(surf.getSlug())
                            && !TextUtils.isEmpty(surf.getName())
                            && !TextUtils.isEmpty(surf.getFullLocation().getName())) {
                        favourites.add(surf);
                    }
                }
            }
        } else {
            result.setNetworkResult(NetworkResult.WRONG_LENGTH);
        }

        return favourites;
    }

    @Override
    protected List<Object> getArray2(JsonObject jsonObject, NetworkData<Surf> result) {
        return null;
    }

    @Override
    protected NetworkData<Surf> doInBackground(Object... params) {
        NetworkData<Surf> result = super.doInBackground(params);

        // An empty but successful result clears the cached favourites, unlike SurfAsyncGet, which
        // keeps its list when the result is empty.
        if (result.isSuccess()) {
            CoreApp.getCachedData().getSurfFavourites().clear();
            for (int i = 0; i < result.getDataArray().size(); i++) {
                CoreApp.getCachedData().addSurfFavourite(result.getDataArray().get(i));
            }
        }

        return result;
    }


}
