/*
 * Stand-in data store of the app backend and the SDK's REST service (see StandInServer): the seed
 * file's data plus everything the clients changed by their posts. The handlers use it under its
 * own lock; the read methods below hand out copies for tests and the start runner.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {

	/**
	 * The SDK reads its dates with the pattern yyyy-MM-dd'T'HH:mm:ss.sss'Z', whose fraction digits
	 * are read again as seconds; a fraction of "0" plus the seconds keeps them right.
	 */
	private static final DateTimeFormatter SDK_TIME =
			DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.0'ss'Z'").withZone(ZoneOffset.UTC);

	final File mDir;
	final JsonObject mSeed;

	// App backend
	final List<JsonObject> mFeed = new ArrayList<>();
	final List<JsonObject> mDeleted = new ArrayList<>();
	final Map<String, JsonObject> mVehicles = new LinkedHashMap<>();
	final Map<String, JsonObject> mRegistrations = new LinkedHashMap<>();
	final Map<String, Set<String>> mFavourites = new LinkedHashMap<>();
	final Map<String, JsonObject> mReminders = new LinkedHashMap<>();
	final List<JsonObject> mTokens = new ArrayList<>();
	final Map<String, String> mPushIds = new LinkedHashMap<>();
	final List<String> mAgreements = new ArrayList<>();
	final List<JsonObject> mIBeaconEvents = new ArrayList<>();
	int mNextId;

	// SDK
	final Map<String, JsonObject> mDevices = new LinkedHashMap<>();
	final List<JsonObject> mSessions = new ArrayList<>();
	final List<JsonObject> mGeopositions = new ArrayList<>();
	final List<JsonObject> mTriggers = new ArrayList<>();
	final Map<String, String> mSdkPasswords = new LinkedHashMap<>();

	Store(File seed) throws IOException {
		mDir = seed.getAbsoluteFile().getParentFile();
		mSeed = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		reset();
	}

	/** Back to the seed's data: drops everything the clients changed. */
	synchronized void reset() {
		for (Collection<?> list : Arrays.asList(mFeed, mDeleted, mTokens, mAgreements,
				mIBeaconEvents, mSessions, mGeopositions, mTriggers)) {
			list.clear();
		}
		for (Map<?, ?> map : Arrays.asList(mVehicles, mRegistrations, mFavourites, mReminders, mPushIds, mDevices, mSdkPasswords)) {
			map.clear();
		}
		JsonObject feed = mSeed.getAsJsonObject("feed");
		for (JsonElement item : feed.getAsJsonArray("items")) {
			mFeed.add(item.getAsJsonObject().deepCopy());
		}
		for (JsonElement deleted : feed.getAsJsonArray("deleted")) {
			mDeleted.add(deleted.getAsJsonObject().deepCopy());
		}
		mNextId = feed.get("next_id").getAsInt();
		for (JsonElement vehicle : mSeed.getAsJsonArray("vehicles")) {
			mVehicles.put(vehicle.getAsJsonObject().get("VIN").getAsString().toUpperCase(), vehicle.getAsJsonObject().deepCopy());
		}
		for (Map.Entry<String, JsonElement> entry : mSeed.getAsJsonObject("surf").getAsJsonObject("favourites").entrySet()) {
			for (JsonElement slug : entry.getValue().getAsJsonArray()) {
				favourites(entry.getKey(), true).add(slug.getAsString());
			}
		}
	}

	File file(String relative) {
		return new File(mDir, relative);
	}

	JsonArray seedArray(String... path) {
		JsonObject object = mSeed;
		for (int i = 0; i < path.length - 1; i++) {
			object = object.getAsJsonObject(path[i]);
		}
		return object.getAsJsonArray(path[path.length - 1]);
	}

	Set<String> favourites(String device, boolean create) {
		Set<String> set = mFavourites.get(device);
		if (set == null && create) {
			set = new LinkedHashSet<>();
			mFavourites.put(device, set);
		}
		return set;
	}

	// Times

	/**
	 * Reads the ISO-8601 forms both clients send (with or without offset; a "+" of an offset that
	 * arrived unescaped in a query reads as a space); null when absent or unreadable.
	 */
	static Instant time(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		text = text.trim().replace(' ', '+');
		try {
			return OffsetDateTime.parse(text.trim()).toInstant();
		} catch (RuntimeException e) {
			try {
				return LocalDateTime.parse(text.trim()).toInstant(ZoneOffset.UTC);
			} catch (RuntimeException e2) {
				return null;
			}
		}
	}

	static Instant time(JsonObject object, String key) {
		JsonElement value = object == null ? null : object.get(key);
		return value == null || value.isJsonNull() ? null : time(value.getAsString());
	}

	static String iso(Instant instant) {
		return instant.truncatedTo(ChronoUnit.SECONDS).toString();
	}

	static String sdkTime(Instant instant) {
		return SDK_TIME.format(instant);
	}

	/**
	 * Takes an item off the feed, as the backend's editors do; feed/newer then lists its id as
	 * deleted (to its device only, for a device's own item).
	 */
	public synchronized void deleteFeedItem(int id) {
		for (JsonObject item : mFeed) {
			if (item.get("id").getAsInt() == id) {
				mFeed.remove(item);
				JsonObject deleted = new JsonObject();
				deleted.add("id", item.get("id"));
				if (item.has("device")) {
					deleted.add("device", item.get("device"));
				}
				deleted.addProperty("at", iso(Instant.now()));
				mDeleted.add(deleted);
				return;
			}
		}
	}

	/** Puts an item on the feed, as the backend's editors do; feed/newer lists it from then on. */
	public synchronized void addFeedItem(JsonObject item) {
		mFeed.add(item.deepCopy());
	}

	/** Changes an SDK user's password (by username) until the next reset, as the user may do elsewhere. */
	public synchronized void changeSdkPassword(String username, String password) {
		mSdkPasswords.put(username.toLowerCase(), password);
	}

	// Read access for tests and the start runner (copies)

	/** Latest registration body per device (X-Device), with "user_href" and "received" added. */
	public synchronized Map<String, JsonObject> registrations() {
		return copy(mRegistrations);
	}

	/** Surf spot slugs marked favourite by a device. */
	public synchronized Set<String> favourites(String device) {
		Set<String> set = favourites(device, false);
		return set == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(set);
	}

	/** Latest service reminder post per device: {id, never} or {id, day, month, year}, plus "received". */
	public synchronized Map<String, JsonObject> reminders() {
		return copy(mReminders);
	}

	/** The feed items the server holds now (seed items and service reminder items). */
	public synchronized List<JsonObject> feedItems() {
		return copy(mFeed);
	}

	/** Every POST token: {device, new, old, received}. */
	public synchronized List<JsonObject> tokens() {
		return copy(mTokens);
	}

	/** Push registration ids by guid, from POST register. */
	public synchronized Map<String, String> pushRegistrations() {
		return new LinkedHashMap<>(mPushIds);
	}

	/** Devices (X-Device) that posted the tools policy agreement, in order. */
	public synchronized List<String> policyAgreements() {
		return new ArrayList<>(mAgreements);
	}

	/** iBeacon in/out posts: {data: {...}, received}. */
	public synchronized List<JsonObject> ibeaconEvents() {
		return copy(mIBeaconEvents);
	}

	/** SDK devices by id: {id, type, notification_key, user_id, is_active}. */
	public synchronized Map<String, JsonObject> sdkDevices() {
		return copy(mDevices);
	}

	/** SDK sign-ins: {auth_id, user_id, device_id, duration_type, authenticated_time, expire_time}. */
	public synchronized List<JsonObject> sessions() {
		return copy(mSessions);
	}

	/** SDK position reports: {user_id, latitude, longitude, timestamp, change_time, received}. */
	public synchronized List<JsonObject> geopositions() {
		return copy(mGeopositions);
	}

	/** SDK geofence and beacon group triggers: {user_id, kind, id, trigger_direction, trigger_time, received}. */
	public synchronized List<JsonObject> triggers() {
		return copy(mTriggers);
	}

	private static List<JsonObject> copy(List<JsonObject> list) {
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject object : list) {
			result.add(object.deepCopy());
		}
		return result;
	}

	private static Map<String, JsonObject> copy(Map<String, JsonObject> map) {
		Map<String, JsonObject> result = new LinkedHashMap<>();
		for (Map.Entry<String, JsonObject> entry : map.entrySet()) {
			result.put(entry.getKey(), entry.getValue().deepCopy());
		}
		return result;
	}
}
