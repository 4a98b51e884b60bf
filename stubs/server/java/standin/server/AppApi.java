/*
 * Stand-in for the app's own backend (the paths under Settings.mApiUrl) and its iBeacon in/out
 * endpoint. Answers are JSON objects shaped as the app's parsers read them, HTTP 200 with
 * "success" (404 for a path it does not serve), built from the Store and the request: X-Device is
 * the caller's identity. Strings of the seed that start with "/" are paths on this server and are
 * sent as absolute URLs.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Reply;

final class AppApi {

	private final Store mStore;
	private final String mRoot;

	AppApi(Store store, String root) {
		mStore = store;
		mRoot = root;
	}

	Reply handle(Call c) {
		JsonObject answer = route(c);
		if (answer == null) {
			return Reply.json(404, failure());
		}
		return Reply.json(200, absolute(answer));
	}

	private JsonObject route(Call c) {
		String agree = mStore.mSeed.getAsJsonObject("settings").getAsJsonObject("tools").get("agree").getAsString();
		if (c.is("POST", "feed/newer")) return feedNewer(c);
		if (c.is("GET", "feed")) return feedOne(c);
		if (c.is("GET", "dealers")) return dealers();
		if (c.is("GET", "models")) return list("model_count", "models", mStore.seedArray("models"));
		if (c.is("GET", "vehicle")) return vehicle(c.query.get("VIN"));
		if (c.is("POST", "registration")) return register(c);
		if (c.is("GET", "registration")) return registration(c.device());
		if (c.is("GET", "sponsors")) return sponsors();
		if (c.method.equals("GET") && c.path.startsWith("sponsors/")) return sponsor(c.path.substring(9));
		if (c.is("GET", "tools")) return list("tools_count", "tools", mStore.seedArray("tools"));
		if (c.is("GET", "settings")) return settings();
		if (c.is("GET", "fuel")) return fuelTypes();
		if (c.is("POST", "fuel")) return near(c, mStore.seedArray("fuel", "stations"), "station_count", "stations");
		if (c.is("POST", "parking")) return near(c, mStore.seedArray("parking", "lots"), "lot_count", "lots");
		if (c.is("GET", "parking/show")) return lot(c.query.get("id"), c.query.get("day"));
		if (c.is("POST", "traffic/report")) return traffic(c);
		if (c.is("GET", "surf/spots")) return surfSpots();
		if (c.is("GET", "surf/show")) return surfSpot(c.query.get("slug"), c.device());
		if (c.is("GET", "surf")) return surfFavourites(c.device());
		if (c.is("POST", "surf/favourite")) return surfFavourite(c);
		if (c.is("POST", "service/reminder")) return serviceReminder(c);
		if (c.is("POST", "token")) return token(c);
		if (c.is("POST", "register")) return pushRegister(c);
		if (c.is("POST", agree)) {
			mStore.mAgreements.add(c.device());
			return success();
		}
		return null;
	}

	/** POST v1/ibeacons/brand/user-in-out: logs the posted data object. */
	Reply ibeacon(Call c) {
		if (!c.method.equals("POST") || c.body == null || !c.body.has("data") || !c.body.get("data").isJsonObject()) {
			return Reply.json(c.method.equals("POST") ? 400 : 404, failure());
		}
		JsonObject event = new JsonObject();
		event.add("data", c.body.get("data").deepCopy());
		event.addProperty("received", Store.iso(Instant.now()));
		mStore.mIBeaconEvents.add(event);
		return Reply.json(200, success());
	}

	// Feed

	/**
	 * Items visible to the device outside the posted marks (newer than "newest" or older than
	 * "oldest"; all of them when "newest" is null), ids deleted after "newest", and the new marks.
	 */
	private JsonObject feedNewer(Call c) {
		Instant mark = Store.time(c.body, "newest");
		Instant floor = Store.time(c.body, "oldest");
		Instant newest = mark;
		Instant oldest = floor;
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject item : mStore.mFeed) {
			if (visible(item, c.device())) {
				Instant time = Store.time(item, "timestamp");
				newest = newest == null || time.isAfter(newest) ? time : newest;
				oldest = oldest == null || time.isBefore(oldest) ? time : oldest;
				if (mark == null || time.isAfter(mark) || floor != null && time.isBefore(floor)) {
					items.add(item);
				}
			}
		}
		items.sort(Comparator.comparing((JsonObject item) -> Store.time(item, "timestamp")).reversed());
		JsonArray deleted = new JsonArray();
		for (JsonObject entry : mStore.mDeleted) {
			if (visible(entry, c.device()) && (mark == null || Store.time(entry, "at").isAfter(mark))) {
				deleted.add(entry.get("id"));
			}
		}
		JsonArray listed = new JsonArray();
		for (JsonObject item : items) {
			listed.add(without(item, "device", "excerpt", "content"));
		}
		JsonObject group = new JsonObject();
		group.addProperty("item_count", listed.size());
		group.add("items", listed);
		JsonArray groups = new JsonArray();
		groups.add(group);
		JsonObject answer = success();
		answer.add("newest", newest == null ? JsonNull.INSTANCE : new JsonPrimitive(Store.iso(newest)));
		answer.add("oldest", oldest == null ? JsonNull.INSTANCE : new JsonPrimitive(Store.iso(oldest)));
		answer.add("deleted_item_ids", deleted);
		answer.add("items", groups);
		return answer;
	}

	private JsonObject feedOne(Call c) {
		for (JsonObject item : mStore.mFeed) {
			if (item.get("id").getAsString().equals(c.query.get("id")) && visible(item, c.device())) {
				JsonObject answer = success();
				answer.add("id", item.get("id"));
				answer.add("excerpt", item.get("excerpt"));
				answer.add("content", item.get("content"));
				return answer;
			}
		}
		return failure();
	}

	/** A service reminder item belongs to its device; every other item to everyone. */
	private static boolean visible(JsonObject item, String device) {
		return !item.has("device") || item.get("device").getAsString().equals(device);
	}

	/**
	 * Stores the device's reminder and updates (or creates) its service reminder item, which is
	 * returned; "never" removes the item and returns no id.
	 */
	private JsonObject serviceReminder(Call c) {
		if (c.body == null || !c.body.has("id")) {
			return failure();
		}
		String device = c.device();
		JsonObject reminder = c.body.deepCopy();
		reminder.addProperty("received", Store.iso(Instant.now()));
		mStore.mReminders.put(device, reminder);
		JsonObject item = null;
		for (JsonObject candidate : mStore.mFeed) {
			if (candidate.has("device") && candidate.get("device").getAsString().equals(device)
					&& candidate.get("item_type").getAsString().equals("service_reminder")) {
				item = candidate;
			}
		}
		if (c.body.has("never") && c.body.get("never").getAsBoolean()) {
			if (item != null) {
				mStore.deleteFeedItem(item.get("id").getAsInt());
			}
			return success();
		}
		LocalDate due;
		try {
			due = LocalDate.of(c.body.get("year").getAsInt(), c.body.get("month").getAsInt(), c.body.get("day").getAsInt());
		} catch (RuntimeException e) {
			return failure();
		}
		JsonObject service = mStore.mSeed.getAsJsonObject("service");
		if (item == null) {
			item = new JsonObject();
			item.addProperty("id", mStore.mNextId++);
			item.addProperty("item_type", "service_reminder");
			item.addProperty("device", device);
			mStore.mFeed.add(item);
		}
		Instant now = Instant.now();
		String dueText = due.format(DateTimeFormatter.ofPattern(service.get("date_format").getAsString(), Locale.ENGLISH));
		item.addProperty("priority", 0);
		item.addProperty("timestamp", Store.iso(now));
		item.addProperty("date", LocalDate.now().format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.ENGLISH)));
		item.add("title", service.get("title"));
		item.addProperty("intro", String.format(service.get("intro").getAsString(), dueText));
		item.addProperty("excerpt", String.format(service.get("intro").getAsString(), dueText));
		item.add("content", service.get("content"));
		item.add("qualifier", service.get("qualifier"));
		item.addProperty("banner_style", false);
		item.addProperty("author", "");
		item.addProperty("author_id", 0);
		item.add("images", service.get("images").deepCopy());
		JsonObject answer = without(item, "device");
		answer.addProperty("success", true);
		return answer;
	}

	// Account

	private JsonObject dealers() {
		JsonObject answer = list("dealer_count", "dealers", mStore.seedArray("dealers"));
		answer.add("regions", mStore.seedArray("regions").deepCopy());
		return answer;
	}

	private static boolean validVin(String vin) {
		return vin != null && vin.matches("[A-Za-z0-9]{17}");
	}

	private JsonObject vehicle(String vin) {
		JsonObject vehicle = validVin(vin) ? mStore.mVehicles.get(vin.toUpperCase()) : null;
		if (vehicle == null) {
			return failure();
		}
		JsonObject answer = success();
		answer.addProperty("href", vehicleHref(vin));
		answer.add("dealer", vehicle.get("dealer"));
		answer.add("model", vehicle.get("model"));
		answer.add("purchased", vehicle.get("purchased").deepCopy());
		return answer;
	}

	private String vehicleHref(String vin) {
		return mRoot + "api/vehicle?VIN=" + vin.toUpperCase();
	}

	/** Keeps the device's account and vehicle; a well-formed VIN becomes known to GET vehicle. */
	private JsonObject register(Call c) {
		JsonObject body = c.body;
		if (body == null || text(body, "name").isEmpty() || text(body, "email").isEmpty()) {
			return failure();
		}
		String device = c.device();
		JsonObject previous = mStore.mRegistrations.get(device);
		JsonObject registration = body.deepCopy();
		registration.addProperty("user_href", previous != null ? previous.get("user_href").getAsString()
				: mRoot + "api/registration?user=" + (mStore.mRegistrations.size() + 1));
		registration.addProperty("received", Store.iso(Instant.now()));
		mStore.mRegistrations.put(device, registration);
		String vin = text(body, "VIN");
		if (validVin(vin)) {
			JsonObject vehicle = new JsonObject();
			vehicle.addProperty("VIN", vin.toUpperCase());
			vehicle.add("dealer", body.get("preferred_dealer_id"));
			vehicle.add("model", body.get("model"));
			vehicle.add("purchased", body.get("purchased"));
			mStore.mVehicles.put(vin.toUpperCase(), vehicle);
		}
		return registration(device);
	}

	/** The device's registration as POST registration answers it (also GET, which the app sends when it cannot build the body). */
	private JsonObject registration(String device) {
		JsonObject registration = mStore.mRegistrations.get(device);
		if (registration == null) {
			return failure();
		}
		String vin = text(registration, "VIN");
		JsonObject vehicle = new JsonObject();
		vehicle.addProperty("href", validVin(vin) ? vehicleHref(vin) : "");
		vehicle.add("preferred_dealer_id", registration.get("preferred_dealer_id"));
		vehicle.add("model", registration.get("model"));
		vehicle.add("purchased", registration.get("purchased"));
		JsonObject user = new JsonObject();
		user.add("href", registration.get("user_href"));
		JsonObject answer = success();
		answer.add("vehicle", vehicle);
		answer.add("user", user);
		return answer;
	}

	private JsonObject token(Call c) {
		JsonObject token = c.body == null ? new JsonObject() : c.body.deepCopy();
		token.addProperty("device", c.device());
		token.addProperty("received", Store.iso(Instant.now()));
		mStore.mTokens.add(token);
		return success();
	}

	private JsonObject pushRegister(Call c) {
		if (c.body == null || text(c.body, "guid").isEmpty() || text(c.body, "registration_id").isEmpty()) {
			return failure();
		}
		mStore.mPushIds.put(text(c.body, "guid"), text(c.body, "registration_id"));
		return success();
	}

	// Sponsors, settings, fuel types

	private JsonObject sponsors() {
		JsonArray sponsors = new JsonArray();
		for (JsonElement sponsor : mStore.seedArray("sponsors")) {
			sponsors.add(without(sponsor.getAsJsonObject(), "intro", "bio_excerpt", "bio_full"));
		}
		return list("sponsor_count", "sponsors", sponsors);
	}

	private JsonObject sponsor(String id) {
		for (JsonElement element : mStore.seedArray("sponsors")) {
			JsonObject sponsor = element.getAsJsonObject();
			if (sponsor.get("id").getAsString().equals(id)) {
				JsonObject answer = success();
				for (String key : new String[] {"id", "bio_excerpt", "bio_full", "intro"}) {
					answer.add(key, sponsor.get(key));
				}
				return answer;
			}
		}
		return failure();
	}

	private JsonObject settings() {
		JsonObject answer = success();
		answer.add("settings", mStore.mSeed.getAsJsonObject("settings").deepCopy());
		return answer;
	}

	private JsonObject fuelTypes() {
		JsonObject answer = success();
		for (String key : new String[] {"disclaimer", "supported_fuel_types", "fuel_types", "all_fuel_types"}) {
			answer.add(key, mStore.mSeed.getAsJsonObject("fuel").get(key).deepCopy());
		}
		return answer;
	}

	// Map tools: stations, lots and reports around the posted position

	/**
	 * The entries within the radius the posted zoom shows around the posted lat/lon (about the
	 * width of a zoom level's 256-pixel tile, never less than map.min_radius_m), with their bounds.
	 */
	private JsonObject near(Call c, JsonArray all, String countKey, String arrayKey) {
		JsonArray found = new JsonArray();
		if (c.body != null) {
			double lat = number(c.body, "lat");
			double lon = number(c.body, "lon");
			double zoom = c.body.has("zoom") ? number(c.body, "zoom") : 18;
			double radius = Math.max(mStore.mSeed.getAsJsonObject("map").get("min_radius_m").getAsDouble(),
					40075016.686 * Math.cos(Math.toRadians(lat)) / Math.pow(2, zoom));
			for (JsonElement element : all) {
				JsonObject entry = element.getAsJsonObject();
				JsonObject position = entry.has("location") ? entry.getAsJsonObject("location") : entry;
				if (distance(lat, lon, number(position, "lat"), number(position, "lon")) <= radius) {
					found.add(entry);
				}
			}
		}
		JsonArray listed = new JsonArray();
		for (JsonElement entry : found) {
			listed.add(arrayKey.equals("lots") ? pick(entry.getAsJsonObject(), "id", "name", "desc", "lat", "lon")
					: entry.deepCopy());
		}
		JsonObject answer = list(countKey, arrayKey, listed);
		if (found.size() > 0) {
			double[] box = {90, 180, -90, -180};
			for (JsonElement element : found) {
				JsonObject entry = element.getAsJsonObject();
				JsonObject position = entry.has("location") ? entry.getAsJsonObject("location") : entry;
				double lat = number(position, "lat");
				double lon = number(position, "lon");
				box[0] = Math.min(box[0], lat);
				box[1] = Math.min(box[1], lon);
				box[2] = Math.max(box[2], lat);
				box[3] = Math.max(box[3], lon);
			}
			JsonObject bounds = new JsonObject();
			bounds.addProperty("bl_lat", box[0]);
			bounds.addProperty("bl_lon", box[1]);
			bounds.addProperty("tr_lat", box[2]);
			bounds.addProperty("tr_lon", box[3]);
			answer.add("bounds", bounds);
		}
		return answer;
	}

	private JsonObject traffic(Call c) {
		JsonObject answer = near(c, mStore.seedArray("traffic", "reports"), "report_count", "reports");
		answer.add("statuses", mStore.seedArray("traffic", "statuses").deepCopy());
		return answer;
	}

	/** A lot's details; hours are the seed's entry for the asked day (0 = the first). */
	private JsonObject lot(String id, String day) {
		for (JsonElement element : mStore.seedArray("parking", "lots")) {
			JsonObject lot = element.getAsJsonObject();
			if (lot.get("id").getAsString().equals(id)) {
				JsonObject answer = pick(lot, "id", "street", "suburb", "state", "height", "nearby", "operator", "services", "rates");
				JsonArray hours = lot.getAsJsonArray("hours");
				int index = 0;
				try {
					index = Math.max(0, Math.min(hours.size() - 1, Integer.parseInt(day)));
				} catch (NumberFormatException e) {
					// no day asked: the first entry
				}
				answer.add("hours", hours.get(index).deepCopy());
				answer.addProperty("success", true);
				return answer;
			}
		}
		return failure();
	}

	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// Surf

	private JsonObject surfSpots() {
		JsonArray spots = new JsonArray();
		for (JsonElement element : mStore.seedArray("surf", "spots")) {
			JsonObject spot = element.getAsJsonObject();
			JsonObject listed = pick(spot, "slug", "spot_name");
			listed.add("location", spot.getAsJsonObject("location").get("name"));
			spots.add(listed);
		}
		return list("spot_count", "spots", spots);
	}

	private JsonObject spot(String slug) {
		for (JsonElement element : mStore.seedArray("surf", "spots")) {
			if (element.getAsJsonObject().get("slug").getAsString().equals(slug)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject surfSpot(String slug, String device) {
		JsonObject spot = spot(slug);
		if (spot == null) {
			return failure();
		}
		JsonObject answer = success();
		for (Map.Entry<String, JsonElement> entry : spot.entrySet()) {
			answer.add(entry.getKey(), entry.getValue().deepCopy());
		}
		answer.addProperty("favourite", favourite(device, slug));
		return answer;
	}

	private boolean favourite(String device, String slug) {
		Set<String> set = mStore.favourites(device, false);
		return set != null && set.contains(slug);
	}

	/** The device's favourite spots in the short form of the list screen. */
	private JsonObject surfFavourites(String device) {
		JsonArray favourites = new JsonArray();
		for (JsonElement element : mStore.seedArray("surf", "spots")) {
			JsonObject spot = element.getAsJsonObject();
			if (favourite(device, spot.get("slug").getAsString())) {
				JsonObject listed = pick(spot, "slug", "spot_name", "solid_rating", "faded_rating");
				JsonObject wind = spot.getAsJsonObject("wind");
				listed.add("location", spot.getAsJsonObject("location").get("name"));
				listed.add("img", spot.getAsJsonObject("conditions").get("icon"));
				listed.add("max_temp", spot.getAsJsonObject("conditions").get("max_temp"));
				listed.add("wind_direction", wind.get("degrees"));
				listed.addProperty("wind_speed", wind.get("speed").getAsString() + " " + wind.get("unit").getAsString());
				listed.add("summary", spot.getAsJsonObject("swell").get("summary"));
				favourites.add(listed);
			}
		}
		return list("favourite_count", "favourites", favourites);
	}

	private JsonObject surfFavourite(Call c) {
		String slug = c.body == null ? "" : text(c.body, "slug");
		if (spot(slug) == null) {
			return failure();
		}
		String value = text(c.body, "favourite");
		if (value.equals("1") || value.equalsIgnoreCase("true")) {
			mStore.favourites(c.device(), true).add(slug);
		} else {
			mStore.favourites(c.device(), true).remove(slug);
		}
		return success();
	}

	// JSON helpers

	static JsonObject success() {
		JsonObject json = new JsonObject();
		json.addProperty("success", true);
		return json;
	}

	static JsonObject failure() {
		JsonObject json = new JsonObject();
		json.addProperty("success", false);
		return json;
	}

	private static JsonObject list(String countKey, String arrayKey, JsonArray array) {
		JsonObject answer = success();
		answer.addProperty(countKey, array.size());
		answer.add(arrayKey, array.deepCopy());
		return answer;
	}

	static JsonObject without(JsonObject object, String... keys) {
		JsonObject copy = object.deepCopy();
		for (String key : keys) {
			copy.remove(key);
		}
		return copy;
	}

	static JsonObject pick(JsonObject object, String... keys) {
		JsonObject copy = new JsonObject();
		for (String key : keys) {
			if (object.has(key)) {
				copy.add(key, object.get(key).deepCopy());
			}
		}
		return copy;
	}

	static String text(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static double number(JsonObject object, String key) {
		try {
			return Double.parseDouble(text(object, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Rewrites strings starting with "/" (paths on this server) to absolute URLs. */
	private JsonElement absolute(JsonElement json) {
		if (json.isJsonObject()) {
			JsonObject copy = new JsonObject();
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
				copy.add(entry.getKey(), absolute(entry.getValue()));
			}
			return copy;
		}
		if (json.isJsonArray()) {
			JsonArray copy = new JsonArray();
			for (JsonElement element : json.getAsJsonArray()) {
				copy.add(absolute(element));
			}
			return copy;
		}
		if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString() && json.getAsString().startsWith("/")) {
			return new JsonPrimitive(mRoot + json.getAsString().substring(1));
		}
		return json;
	}
}
