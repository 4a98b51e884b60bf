/*
 * Fetches the "settings" endpoint and turns its JSON into one Setting through getData and
 * loadSetting. After a successful fetch it saves that Setting to local data and then reloads it.
 * loadSetting fills each section only when its object is present, so a missing section keeps the
 * defaults of a new Setting. getProvider builds each map-service provider from the nested
 * "provider" object.
 */
package com.dralarel.jeep.module.tool.asyntask;

import android.text.TextUtils;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.tool.data.Setting;

import java.util.List;

public class SettingAsyncGet extends BaseAsyncTask<Setting> {

	// Constructor

	public SettingAsyncGet(String activityName) {
		super(activityName);
	}

	// Special methods

	private Setting loadSetting(JsonObject json) {
		// Built before any JSON is read, so a reply with no "settings" object still yields a
		// Setting that holds its constructor defaults rather than null.
		Setting setting = new Setting();

		JsonObject jsonSettings = json.getJsonObject("settings");
		if (jsonSettings != null) {
			String menuLink = jsonSettings.getString("menu_link");
			String menuName = jsonSettings.getString("menu_name");
			// An empty or missing menu link or name falls back to the same default that
			// setMenuLink and setMenuName apply.
			if(TextUtils.isEmpty(menuLink)){
				menuLink = "http://m.carbrand.example/";
			}
			setting.setMenuLink(menuLink);
			if(TextUtils.isEmpty(menuName)){
				menuName = "Car Brand Online";
			}
			setting.setMenuName(menuName);

			JsonObject jsonVideo = jsonSettings.getJsonObject("video");
			if(jsonVideo != null){
				setting.setVideoPlayImageUrl(jsonVideo.getString("play"));
			}
			JsonObject jsonServicing = jsonSettings.getJsonObject("servicing");
			if(jsonServicing != null){
				setting.setServiceDefaultText(jsonServicing.getString("default_text"));
			}
			
			JsonObject jsonMap = jsonSettings.getJsonObject("mapping");
			if(jsonMap != null){
				// These four values go into the MapDownloadData the Setting already holds;
				// setTimeRefresh raises any timeout below 500, so a "data_refresh_timeout" of 200
				// is stored as 500.
				setting.getMapDownloadData().setFudgeFactorFuel(jsonMap.getInt("fuel_fudge_factor"));
				setting.getMapDownloadData().setFudgeFactorPark(jsonMap.getInt("parking_fudge_factor"));
				setting.getMapDownloadData().setMaxPin(jsonMap.getInt("max_pins"));
				setting.getMapDownloadData().setTimeRefresh(jsonMap.getInt("data_refresh_timeout"));
			}
			
			JsonObject jsonTools = jsonSettings.getJsonObject("tools");
			if (jsonTools != null) {
				setting.setAgree(jsonTools.getString("agree"));
				setting.setAlert(jsonTools.getString("alert"));
				setting.setHeading(jsonTools.getString("heading"));
				setting.setUpdated(jsonTools.getString("updated"));

				JsonArray jsonLinks = jsonTools.getJsonArray("links");
				if (jsonLinks != null) {
					for (int i = 0; i < jsonLinks.length(); i++) {
						// Entries for which getJsonObject returns null are skipped without error,
						// so the link list can be shorter than the JSON array.
						Setting.Link link = setting.new Link();
						JsonObject jsonLink = jsonLinks.getJsonObject(i);
						if (jsonLink != null) {
							link.setCaption(jsonLink.getString("caption"));
							link.setUrl(jsonLink.getString("url"));
							setting.getLinks().add(link);
						}
					}
				}
			}


			// getProvider reads "provider" from each of these objects; an absent fuel, traffic,
			// surf_report or parking object gives a Provider with empty url, image and name.
			setting.setFuelProvider(getProvider(setting, jsonSettings.getJsonObject("fuel")));
			setting.setTrafficProvider(getProvider(setting, jsonSettings.getJsonObject("traffic")));
			setting.setSurfProvider(getProvider(setting, jsonSettings.getJsonObject("surf_report")));
			setting.setParkingProvider(getProvider(setting, jsonSettings.getJsonObject("parking")));
		}

		return setting;
	}

	protected com.dralarel.jeep.core.network.data.NetworkData<Setting> doInBackground(Object... params) {
		// super.doInBackground produces the parsed result; this override only inspects it and
		// persists it afterwards.
		com.dralarel.jeep.core.network.data.NetworkData<Setting> result = super.doInBackground(params);

		// saveSetting is called only for a successful result that carries a Setting, so a failed
		// fetch writes nothing. The save comes before loadSetting, so the reload follows the
		// write.
		if (result.isSuccess() && result.getData() != null) {
			CoreApp.getLocalData().saveSetting((Setting) result.getData());
			CoreApp.getLocalData().loadSetting();
		}

		return result;
	};

	private Setting.Provider getProvider(Setting setting, JsonObject jsonObject){
		Setting.Provider provider = setting.new Provider();
		// This guard lets loadSetting pass a missing section object straight in without a null
		// check of its own.
		JsonObject jsonProvider = jsonObject == null ? null : jsonObject.getJsonObject("provider");
		if(jsonProvider != null){
			provider.setImage(jsonProvider.getString("image"));
			provider.setName(jsonProvider.getString("name"));
			provider.setUrl(jsonProvider.getString("url"));
		}
		return provider;
	}

	// Implement methods

	protected String getApi(Object... params) {
		return "settings";
	}

	protected JsonObject getPostJson(Object... params) {
		return null;
	}

	protected Object getData(JsonObject json, NetworkData<Setting> networkData) {
		// Whenever this returns, the value is a non-null Setting, because loadSetting constructs
		// one before reading any field.
		return loadSetting(json);
	}

	protected List<Setting> getArray(JsonObject json, NetworkData<Setting> networkData) {
		return null;
	}

	protected List<Object> getArray2(JsonObject json, NetworkData<Setting> networkData) {
		return null;
	}
}
