/*
 * Stand-in for the bundled SDK's REST service (the paths under WebActionsApi.getServerBaseUri(),
 * i.e. <base>/api/): devices, sign-in, profile, properties, user settings, notifications, position
 * reports with owners' geofences and beacon groups, and trigger logs. Checks the Authorization
 * (Basic apiKey:apiSecret) and Domain-Key headers on every call and the User-Auth token
 * (base64 "userUid:authId" of a live sign-in) on users/{uid}/...; answers with real status codes
 * and an ApiError body on failure. Dates go out in the form the SDK's date parser reads.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Reply;

final class SdkApi {

	private static final List<String> ROOTS = Arrays.asList("devices", "users", "properties", "metrics", "beacon_groups", "beacons");

	private static final String[] NOTIFICATION_KEYS = {"id", "owner_id", "template_id", "title", "description", "is_read", "is_deleted"};

	private final Store mStore;
	private final JsonObject mSdk;

	SdkApi(Store store) {
		mStore = store;
		mSdk = store.mSeed.getAsJsonObject("sdk");
	}

	static boolean serves(String path) {
		return ROOTS.contains(path.split("/")[0]);
	}

	Reply handle(Call c) {
		String key = mSdk.get("api_key").getAsString() + ":" + mSdk.get("api_secret").getAsString();
		String basic = "Basic " + Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8));
		if (!basic.equals(c.header("Authorization")) || !mSdk.get("domain_key").getAsString().equals(c.header("Domain-Key"))) {
			return error(401, "Unauthorized", "Unknown API key or domain key.", 1001);
		}
		String[] p = c.path.split("/");
		if (c.is("POST", "devices")) return saveDevice(c, UUID.randomUUID().toString(), 201);
		if (c.method.equals("PUT") && p.length == 2 && p[0].equals("devices")) {
			return mStore.mDevices.containsKey(p[1]) ? saveDevice(c, p[1], 200) : error(404, "Not found", "Unknown device.", 0);
		}
		if (c.is("POST", "users/authentications")) return login(c);
		if (c.is("GET", "properties")) return Reply.json(200, mSdk.getAsJsonArray("properties").deepCopy());
		if (p[0].equals("users") && p.length >= 2) {
			Reply refused = checkUser(c, p[1]);
			if (refused != null) return refused;
			JsonObject user = user(p[1]);
			String rest = String.join("/", Arrays.copyOfRange(p, 2, p.length));
			if (c.is("GET", "users/" + p[1])) {
				return Reply.json(200, AppApi.pick(user, "id", "username", "first_name", "last_name", "email", "type"));
			}
			if (c.method.equals("GET") && rest.equals("profile_image")) return image(user.get("image"));
			if (c.method.equals("GET") && p.length == 4 && p[2].equals("properties")) return userProperty(user, p[3]);
			if (c.method.equals("GET") && rest.equals("settings/updates")) return settingUpdates(c, user);
			if (c.method.equals("GET") && rest.equals("notifications/updates")) return notificationUpdates(c, user);
			if (c.method.equals("GET") && p.length >= 4 && p[2].equals("notifications")) return notification(user, p);
			if (c.method.equals("POST") && rest.equals("geopositions")) return geoposition(c, user);
			if (c.method.equals("GET") && rest.equals("beacon_groups/notifications/updates")) return notificationGroups(c, user);
			if (c.method.equals("POST") && p.length == 5 && p[4].equals("triggered")
					&& (p[2].equals("geofences") || p[2].equals("beacon_groups"))) {
				return trigger(c, user, p[2], p[3]);
			}
		}
		return error(404, "Not found", "No such resource: " + c.method + " " + c.path, 0);
	}

	private static Reply error(int status, String caption, String description, int code) {
		JsonObject error = new JsonObject();
		error.addProperty("caption", caption);
		error.addProperty("description", description);
		error.addProperty("error_code", code);
		error.add("details", new JsonObject());
		return Reply.json(status, error);
	}

	// Devices and sign-in

	private Reply saveDevice(Call c, String id, int status) {
		if (c.body == null || !c.body.has("type")) {
			return error(400, "Bad request", "A device needs a type.", 0);
		}
		JsonObject device = AppApi.pick(c.body, "type", "notification_key", "user_id", "is_active");
		device.addProperty("id", id);
		mStore.mDevices.put(id, device);
		return Reply.json(status, device);
	}

	/** Signs a seed user in (validation_type 2: username only, 3: email only, else either). */
	private Reply login(Call c) {
		JsonObject body = c.body == null ? new JsonObject() : c.body;
		String name = AppApi.text(body, "username");
		int validation = body.has("validation_type") ? body.get("validation_type").getAsInt() : 1;
		for (JsonElement element : mSdk.getAsJsonArray("users")) {
			JsonObject user = element.getAsJsonObject();
			boolean named = validation != 3 && name.equalsIgnoreCase(AppApi.text(user, "username"))
					|| validation != 2 && name.equalsIgnoreCase(AppApi.text(user, "email"));
			String password = mStore.mSdkPasswords.getOrDefault(AppApi.text(user, "username").toLowerCase(), AppApi.text(user, "password"));
			if (named && password.equals(AppApi.text(body, "password"))) {
				String duration = body.has("duration_type") ? body.get("duration_type").getAsString() : "1";
				JsonElement hours = mSdk.getAsJsonObject("session_hours").get(duration);
				Instant now = Instant.now();
				Instant expires = now.plus(hours == null ? 720 : hours.getAsLong(), ChronoUnit.HOURS);
				JsonObject session = new JsonObject();
				session.addProperty("auth_id", UUID.randomUUID().toString());
				session.add("user_id", user.get("id"));
				session.addProperty("device_id", AppApi.text(body, "device_id"));
				session.addProperty("duration_type", Integer.parseInt(duration));
				session.addProperty("authenticated_time", Store.iso(now));
				session.addProperty("expire_time", Store.iso(expires));
				mStore.mSessions.add(session);
				JsonObject device = mStore.mDevices.get(AppApi.text(body, "device_id"));
				if (device != null) {
					device.add("user_id", user.get("id"));
				}
				JsonObject answer = AppApi.pick(session, "auth_id", "user_id", "duration_type");
				answer.addProperty("authenticated_time", Store.sdkTime(now));
				answer.addProperty("expire_time", Store.sdkTime(expires));
				return Reply.json(201, answer);
			}
		}
		return error(401, "Sign-in failed", "Invalid username or password.", 1001);
	}

	/** Null when User-Auth names a live sign-in of this user; else the refusal. */
	private Reply checkUser(Call c, String uid) {
		String token = c.header("User-Auth");
		if (token == null || token.isEmpty()) {
			return error(401, "Unauthorized", "No user token.", 1005);
		}
		String[] parts;
		try {
			parts = new String(Base64.getDecoder().decode(token.trim()), StandardCharsets.US_ASCII).split(":");
		} catch (IllegalArgumentException e) {
			parts = new String[0];
		}
		if (parts.length != 2) {
			return error(401, "Unauthorized", "Malformed user token.", 1003);
		}
		for (JsonObject session : mStore.mSessions) {
			if (AppApi.text(session, "auth_id").equalsIgnoreCase(parts[1]) && AppApi.text(session, "user_id").equalsIgnoreCase(parts[0])) {
				if (Store.time(session, "expire_time").isBefore(Instant.now())) {
					return error(401, "Unauthorized", "The user token has expired.", 1002);
				}
				return parts[0].equalsIgnoreCase(uid) && user(uid) != null ? null
						: error(401, "Unauthorized", "The token belongs to another user.", 1001);
			}
		}
		return error(401, "Unauthorized", "Unknown user token.", 1005);
	}

	private JsonObject user(String uid) {
		for (JsonElement element : mSdk.getAsJsonArray("users")) {
			if (AppApi.text(element.getAsJsonObject(), "id").equalsIgnoreCase(uid)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private Reply image(JsonElement name) {
		if (name == null || name.isJsonNull() || !mStore.file(name.getAsString()).isFile()) {
			return error(404, "Not found", "No image.", 0);
		}
		try {
			return new Reply(200, "image/png", Files.readAllBytes(mStore.file(name.getAsString()).toPath()));
		} catch (IOException e) {
			return error(500, "Server error", String.valueOf(e), 0);
		}
	}

	// Profile

	private Reply userProperty(JsonObject user, String pid) {
		for (JsonElement element : mSdk.getAsJsonArray("properties")) {
			JsonObject property = element.getAsJsonObject();
			if (AppApi.text(property, "id").equalsIgnoreCase(pid)) {
				JsonObject values = user.getAsJsonObject("properties");
				JsonObject answer = new JsonObject();
				answer.add("id", property.get("id"));
				answer.add("value", values.has(AppApi.text(property, "id")) ? values.get(AppApi.text(property, "id"))
						: property.get("default_value"));
				return Reply.json(200, answer);
			}
		}
		return error(404, "Not found", "Unknown property.", 0);
	}

	/** Whether a record changed after the "from" query (first_load=true: every live record). */
	private static boolean changed(Call c, JsonObject record, String timeKey) {
		if ("true".equalsIgnoreCase(c.query.get("first_load"))) {
			return !record.has("is_deleted") || !record.get("is_deleted").getAsBoolean();
		}
		Instant from = Store.time(c.query.get("from"));
		return from == null || Store.time(record, timeKey).isAfter(from);
	}

	private Reply settingUpdates(Call c, JsonObject user) {
		JsonArray answer = new JsonArray();
		for (JsonElement element : user.getAsJsonArray("settings")) {
			if (changed(c, element.getAsJsonObject(), "modified")) {
				answer.add(AppApi.pick(element.getAsJsonObject(), "type", "value"));
			}
		}
		return Reply.json(200, answer);
	}

	// Notifications

	private Reply notificationUpdates(Call c, JsonObject user) {
		List<String> types = c.query.containsKey("types") ? Arrays.asList(c.query.get("types").split(",")) : null;
		int max = c.query.containsKey("max_count") ? Integer.parseInt(c.query.get("max_count")) : Integer.MAX_VALUE;
		JsonArray answer = new JsonArray();
		JsonElement[] all = toArray(mSdk.getAsJsonArray("notifications"));
		Arrays.sort(all, Comparator.comparing((JsonElement n) -> Store.time(n.getAsJsonObject(), "time_modified")));
		for (JsonElement element : all) {
			JsonObject notification = element.getAsJsonObject();
			if (answer.size() < max && AppApi.text(notification, "user_id").equalsIgnoreCase(AppApi.text(user, "id"))
					&& (types == null || types.contains(AppApi.text(notification, "type")))
					&& changed(c, notification, "time_modified")) {
				answer.add(medium(notification));
			}
		}
		return Reply.json(200, answer);
	}

	private static JsonElement[] toArray(JsonArray array) {
		JsonElement[] result = new JsonElement[array.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = array.get(i);
		}
		return result;
	}

	private static JsonObject medium(JsonObject notification) {
		JsonObject medium = AppApi.pick(notification, NOTIFICATION_KEYS);
		for (String key : new String[] {"time_started", "time_modified", "time_expired"}) {
			medium.addProperty(key, Store.sdkTime(Store.time(notification, key)));
		}
		return medium;
	}

	/** GET users/{uid}/notifications/{nid}[/thumbnail]. */
	private Reply notification(JsonObject user, String[] p) {
		for (JsonElement element : mSdk.getAsJsonArray("notifications")) {
			JsonObject notification = element.getAsJsonObject();
			if (AppApi.text(notification, "id").equalsIgnoreCase(p[3])
					&& AppApi.text(notification, "user_id").equalsIgnoreCase(AppApi.text(user, "id"))) {
				if (p.length == 4) {
					return Reply.json(200, medium(notification));
				}
				if (p.length == 5 && p[4].equals("thumbnail")) {
					return image(notification.get("thumbnail"));
				}
			}
		}
		return error(404, "Not found", "Unknown notification.", 0);
	}

	// Location

	/**
	 * Logs the position and answers the owners within owner_radius_m with the geofences and beacon
	 * groups changed after the "from" the client sent for that owner (all for an owner it does not
	 * know yet; none of a kind it sent no filter for).
	 */
	private Reply geoposition(Call c, JsonObject user) {
		JsonObject coordinate = c.body == null ? null : c.body.getAsJsonObject("coordinate");
		if (coordinate == null || !coordinate.has("latitude") || !coordinate.has("longitude")) {
			return error(400, "Bad request", "A position needs a coordinate.", 0);
		}
		double lat = coordinate.get("latitude").getAsDouble();
		double lon = coordinate.get("longitude").getAsDouble();
		JsonObject position = new JsonObject();
		position.add("user_id", user.get("id"));
		position.addProperty("latitude", lat);
		position.addProperty("longitude", lon);
		position.add("timestamp", c.body.get("timestamp"));
		position.add("change_time", c.body.get("change_time"));
		position.addProperty("received", Store.iso(Instant.now()));
		mStore.mGeopositions.add(position);

		Map<String, JsonObject> known = new HashMap<>();
		JsonElement flags = c.body.get("update_flags");
		if (flags != null && flags.isJsonObject() && flags.getAsJsonObject().has("existing_owners")) {
			for (JsonElement owner : flags.getAsJsonObject().getAsJsonArray("existing_owners")) {
				known.put(AppApi.text(owner.getAsJsonObject(), "id").toLowerCase(), owner.getAsJsonObject());
			}
		}
		JsonArray updates = new JsonArray();
		for (JsonElement element : mSdk.getAsJsonArray("owners")) {
			JsonObject owner = element.getAsJsonObject();
			double distance = AppApi.distance(lat, lon, owner.get("latitude").getAsDouble(), owner.get("longitude").getAsDouble());
			if (distance > mSdk.get("owner_radius_m").getAsDouble()) {
				continue;
			}
			JsonObject filters = known.get(AppApi.text(owner, "id").toLowerCase());
			JsonObject update = new JsonObject();
			update.add("owner_id", owner.get("id"));
			update.addProperty("distance", distance);
			update.add("geofences", since(owner, "geofences", filters));
			update.add("beacon_groups", since(owner, "beacon_groups", filters));
			updates.add(update);
		}
		JsonObject answer = new JsonObject();
		answer.add("owner_updates", updates);
		return Reply.json(200, answer);
	}

	private static JsonArray since(JsonObject owner, String kind, JsonObject filters) {
		JsonArray result = new JsonArray();
		JsonElement filter = filters == null ? null : filters.get(kind);
		if (filters != null && (filter == null || filter.isJsonNull())) {
			return result;
		}
		Instant from = filter == null ? null : Store.time(filter.getAsJsonObject(), "from");
		int max = filter != null && filter.getAsJsonObject().has("max") ? filter.getAsJsonObject().get("max").getAsInt() : 100;
		for (JsonElement element : owner.getAsJsonArray(kind)) {
			JsonObject item = element.getAsJsonObject();
			if (result.size() < max && (from == null || Store.time(item, "modified").isAfter(from))) {
				JsonObject copy = AppApi.without(item, "modified");
				if (kind.equals("geofences")) {
					copy.add("owner_id", owner.get("id"));
				}
				result.add(copy);
			}
		}
		return result;
	}

	/** Beacon groups of the owners that sent this user notifications (or of owner_id), changed after "from". */
	private Reply notificationGroups(Call c, JsonObject user) {
		Instant from = Store.time(c.query.get("from"));
		JsonArray answer = new JsonArray();
		for (JsonElement element : mSdk.getAsJsonArray("owners")) {
			JsonObject owner = element.getAsJsonObject();
			String id = AppApi.text(owner, "id");
			boolean related = false;
			for (JsonElement notification : mSdk.getAsJsonArray("notifications")) {
				related |= AppApi.text(notification.getAsJsonObject(), "owner_id").equalsIgnoreCase(id)
						&& AppApi.text(notification.getAsJsonObject(), "user_id").equalsIgnoreCase(AppApi.text(user, "id"));
			}
			if (related && (!c.query.containsKey("owner_id") || c.query.get("owner_id").equalsIgnoreCase(id))) {
				for (JsonElement group : owner.getAsJsonArray("beacon_groups")) {
					if (from == null || Store.time(group.getAsJsonObject(), "modified").isAfter(from)) {
						answer.add(AppApi.without(group.getAsJsonObject(), "modified"));
					}
				}
			}
		}
		return Reply.json(200, answer);
	}

	/** POST users/{uid}/geofences|beacon_groups/{id}/triggered: logs the trigger. */
	private Reply trigger(Call c, JsonObject user, String kind, String id) {
		boolean exists = false;
		for (JsonElement owner : mSdk.getAsJsonArray("owners")) {
			for (JsonElement item : owner.getAsJsonObject().getAsJsonArray(kind)) {
				exists |= AppApi.text(item.getAsJsonObject(), "id").equalsIgnoreCase(id);
			}
		}
		if (!exists) {
			return error(404, "Not found", "Unknown " + kind + " id.", 0);
		}
		if (c.body == null || !c.body.has("trigger_direction") || !c.body.has("trigger_time")) {
			return error(400, "Bad request", "A trigger needs trigger_direction and trigger_time.", 0);
		}
		JsonObject trigger = new JsonObject();
		trigger.add("user_id", user.get("id"));
		trigger.addProperty("kind", kind.equals("geofences") ? "geofence" : "beacon_group");
		trigger.addProperty("id", id);
		trigger.add("trigger_direction", c.body.get("trigger_direction"));
		trigger.add("trigger_time", c.body.get("trigger_time"));
		trigger.addProperty("received", Store.iso(Instant.now()));
		mStore.mTriggers.add(trigger);
		return Reply.json(200, trigger);
	}
}
