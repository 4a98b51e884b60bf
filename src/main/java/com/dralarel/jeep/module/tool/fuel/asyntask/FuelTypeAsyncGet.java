/*
 * Fetches the fuel type list from the "fuel" endpoint and makes it the app's cached fuel type
 * list. getArray parses the response: it records the disclaimer, pairs each supported name with an
 * icon URL from the fuel_types entries, and gives the resulting FuelType list to the NetworkData.
 * doInBackground then replaces the cached list with that result, applies first-fetch defaults and
 * saves the list through local data. Only getArray and doInBackground hold logic; the other
 * overrides return fixed values or null.
 */
package com.dralarel.jeep.module.tool.fuel.asyntask;

import android.text.TextUtils;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.tool.fuel.data.FuelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FuelTypeAsyncGet extends BaseAsyncTask<FuelType> {
	
	public FuelTypeAsyncGet(String adapterName) {
		super(adapterName);
	}
	
	@Override
	protected String getApi(Object... params) {
		return "fuel";
	}
	
	@Override
	protected boolean isDebug() {
		return false;
	}
	
	@Override
	protected String getDebugJson() {
		return "{ \"success\": true, \"disclaimer\": \"Fuel pricing is currently only available for WA.\", \"all_fuel_types\": [\"ULP\",\"PULP 95\",\"P100\",\"Diesel\",\"LPG\",\"Bio 20\",\"PULP 98\",\"E10\",\"E85\"],\"fuel_types\": [{\"name\": \"ULP\",\"url\": \"http://assets.fuel-cdn.example/apps/common/fuel/fuel_type_91.png\"},{\"name\": \"PULP 95\",\"url\": \"http://assets.fuel-cdn.example/apps/common/fuel/fuel_type_95.png\"},{\"name\": \"P100\",\"url\": \"http://assets.fuel-cdn.example/apps/common/fuel/fuel_type_100.png\"}, {\"name\": \"Diesel\",\"url\": \"http://assets.fuel-cdn.example/apps/common/fuel/fuel_type_D.png\"},{\"name\": \"LPG\",\"url\": \"http://assets.fuel-cdn.example/apps/common/fuel/fuel_type_G.png\"},{\"name\": \"Bio 20\",\"url\": \"http://assets.fuel-cdn.example/apps/common/fuel/fuel_type_B.png\"},{\"name\": \"PULP 98\",\"url\": \"http://assets.fuel-cdn.example/apps/common/fuel/fuel_type_98.png\" },{\"name\": \"E10\",\"url\": \"http://assets.fuel-cdn.example/apps/common/fuel/fuel_type_10.png\"},{\"name\": \"E85\",\"url\": \"http://assets.fuel-cdn.example/apps/common/fuel/fuel_type_85.png\"}],\"supported_fuel_types\": [\"ULP\",\"PULP 95\",\"P100\",\"Diesel\",\"LPG\",\"Bio 20\",\"PULP 98\",\"E10\",\"E85\"]}";
	}
	
	@Override
	protected JsonObject getPostJson(Object... params) {
		return null;
	}
	
	@Override
	protected Object getData(JsonObject jsonObject, NetworkData<FuelType> networkData) {
		return null;
	}
	
	@Override
	protected List<FuelType> getArray(JsonObject jsonObject, NetworkData<FuelType> networkData) {
		// The disclaimer is cached and preferences are saved before any fuel data is parsed, so
		// the disclaimer is kept even when both arrays are absent.
		CoreApp.getCachedData().setDisclaimer(jsonObject.getString("disclaimer"));
		NetworkUtils.savePreferences();
		
		JsonArray jsonArraySupport = jsonObject.getJsonArray("supported_fuel_types");
		JsonArray jsonArrayIcons = jsonObject.getJsonArray("fuel_types");
		// Icon lookup keyed by fuel name. Entries missing either a name or a URL are skipped, and
		// a repeated name keeps the last URL seen.
		Map<String, String> nameToLinkMap = new HashMap<String, String>();
		if (jsonArrayIcons != null) {
			for (int index = 0; index < jsonArrayIcons.length(); index++) {
				JsonObject jsonObjectIcon = jsonArrayIcons.getJsonObject(index);
				if (jsonObjectIcon != null) {
					String name = jsonObjectIcon.getString("name");
					String link = jsonObjectIcon.getString("url");
					if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(name)) {
						nameToLinkMap.put(name, link);
					}
				}
			}
		}
		// Supported names decide which fuel types exist. A name with no icon entry still becomes a
		// FuelType, built with the map's null lookup as its URL.
		List<FuelType> fuelTypes = new ArrayList<FuelType>();
		if (jsonArraySupport != null) {
			for (int index = 0; index < jsonArraySupport.length(); index++) {
				String name = jsonArraySupport.getString(index);
				if (!TextUtils.isEmpty(name)) {
					fuelTypes.add(new FuelType(name, nameToLinkMap.get(name), false, false));
				}
			}
			networkData.setDataArray(fuelTypes);
			return fuelTypes;
		}
		// When supported_fuel_types is absent, the empty list is returned and the NetworkData
		// array is left unset.
		return fuelTypes;
	}
	
	@Override
	protected NetworkData<FuelType> doInBackground(Object... params) {
		NetworkData<FuelType> networkData = super.doInBackground(params);
		if (networkData.isSuccess() && !networkData.isEmptyArrayData()) {
			// An empty cache before this fetch marks the first fetch. It must be read before the
			// clear below, since after the clear the cache would always be empty.
			boolean isFirstTimeGet = CoreApp.getCachedData().getFuelTypes().isEmpty();
			CoreApp.getCachedData().getFuelTypes().clear();
			for (FuelType fuelType : networkData.getDataArray()) {
				// On the first fetch every type starts filtered and the first type in server order
				// becomes the default price type. Later fetches keep the flags from getArray,
				// which are both false.
				if (isFirstTimeGet) {
					fuelType.setFiltered(true);
				}
				CoreApp.getCachedData().addFuelType(fuelType);
			}
			if (isFirstTimeGet) {
				((FuelType) CoreApp.getCachedData().getFuelTypes().get(0)).setDefaultPrice(true);
			}
			CoreApp.getLocalData().saveFuelTypes();
			return networkData;
		}
		// A failed request or an empty type list returns null instead of the NetworkData and
		// leaves the cached list untouched.
		return null;
	}
	
	@Override
	protected List<Object> getArray2(JsonObject jsonObject, NetworkData<FuelType> networkData) {
		return null;
	}
}
