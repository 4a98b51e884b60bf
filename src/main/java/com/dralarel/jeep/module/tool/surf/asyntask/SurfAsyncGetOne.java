/*
 * Loads one surf spot's full report from "surf/show?slug=" plus params[0] and merges it into the
 * cached Surf whose slug matches the response, then saves that spot locally. If no cached spot
 * matches, nothing is written and null is returned. Each nested section (location, conditions,
 * swell, wind, tides) is applied only when present, so an absent section keeps its earlier values.
 * The top-level timestamp, rating, favourite and name fields are always overwritten.
 */
package com.dralarel.jeep.module.tool.surf.asyntask;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.tool.surf.data.Surf;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class SurfAsyncGetOne extends BaseAsyncTask<Surf> {

	public SurfAsyncGetOne(String activityName) {
		super(activityName);
	}

	@Override
	protected String getApi(Object... params) {
		return "surf/show?slug=" + (String) params[0];
	}

	@Override
	protected JsonObject getPostJson(Object... params) {
		return null;
	}

	@Override
	protected List<Surf> getArray(JsonObject jsonObject,
			NetworkData<Surf> result) {
		return null;
	}

	@Override
	protected List<Object> getArray2(JsonObject jsonObject,
			NetworkData<Surf> result) {
		return null;
	}

	@Override
	protected Object getData(JsonObject json, NetworkData<Surf> result) {
		String slug = json.getString("slug");

		// The lookup uses the slug from the response body, not the request parameter.
		Surf items = CoreApp.getCachedData().findSurfBySlug(slug);

		if (items != null) {
			JsonObject object = json.getJsonObject("location");

			if (object != null) {
				items.getFullLocation().setMapImageUrl(
						object.getString("map"));
				items.getFullLocation().setName(object.getString("name"));

				String latString = object.getString("latitude");
				String lngString = object.getString("longitude");

				// A missing or non-numeric coordinate (null or "abc") throws here and is only
				// logged. The map URL and name set just above are kept, and the old coordinates
				// stay in place.
				try {
					double lat = Double.parseDouble(latString);
					double lng = Double.parseDouble(lngString);

					items.getFullLocation().setLocation(new LatLng(lat, lng));
				} catch (Exception e) {
					logError(e.getMessage());
				}
			}

			JsonObject weatherJsonObject = json
					.getJsonObject("conditions");

			if (weatherJsonObject != null) {
				items.getCondition().setUnit(weatherJsonObject.getString("unit"));
				items.getCondition().setIconUrl(
						weatherJsonObject.getString("icon"));
				items.getCondition().setMaxTemperature(
						weatherJsonObject.getInt("max_temp"));

			}

			JsonObject swellJsonObject = json
					.getJsonObject("swell");
			if (swellJsonObject != null) {

				items.getSwell().setIcon(swellJsonObject.getString("icon"));
				items.getSwell().setDegrees(
						swellJsonObject.getInt("degrees"));
				items.getSwell().setPeriod(
						swellJsonObject.getString("period"));
				items.getSwell()
						.setSummary(
								swellJsonObject
										.getString("summary"));
			}

			JsonObject windJsonObject = json
					.getJsonObject("wind");
			if (windJsonObject != null) {

				items.getWind().setDegrees(
						windJsonObject.getInt("degrees"));
				items.getWind().setSpeed(windJsonObject.getInt("speed"));
				items.getWind().setUnit(windJsonObject.getString("unit"));
			}

			JsonArray surferTidesJsonObject = json
					.getJsonArray("tides");

			if (surferTidesJsonObject != null) {
				// Tides are replaced only when the array is present; null entries inside it are
				// skipped.
				items.getTides().clear();
				for (int i = 0; i < surferTidesJsonObject.length(); i++) {
					JsonObject object1 = surferTidesJsonObject
							.getJsonObject(i);

					if (object1 != null) {
						Surf.Tide tideLifeCondition = new Surf.Tide();

						tideLifeCondition.setHeight(object1
								.getString("height"));
						tideLifeCondition.setHigh(object1.getBoolean("high"));
						tideLifeCondition.setLabel(object1.getString("label"));
						tideLifeCondition.setTime(object1.getString("time"));
						items.getTides().add(tideLifeCondition);
					}
				}
			}

			
			// These top-level fields are set whether or not the nested sections were present.
			items.setTime(json.getString("timestamp"));
			items.setTimeIssuedAt(json.getString("issued_at"));
			
			items.setFavourite(json.getBoolean("favourite"));
			items.setFadedRating(json.getInt("faded_rating"));
			items.setSolidRating(json.getInt("solid_rating"));
			items.setName(json.getString("spot_name"));
			
			// The spot is saved after every field is merged, and the same cached object is
			// returned as the result data.
			CoreApp.getLocalData().saveSurf(items);
		}

		return items;
	}
}
