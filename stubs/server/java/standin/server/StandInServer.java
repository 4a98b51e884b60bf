/*
 * Stand-in for the servers the app and its bundled SDK talk to: the app backend (Settings.mApiUrl),
 * the iBeacon in/out endpoint (Settings.mApiIBeaconTokenUrl) and the SDK's REST service (the base
 * given to WebActionsApi.init). One HTTP server on 127.0.0.1 with a port chosen at start serves all
 * three under /api/, plus the placeholder images under /img/. Data comes from stubs/server/seed.json
 * and is changed by what the clients post (see Store).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

	/** Seed used when none is named: relative to the working directory (the project dir under Maven). */
	public static final String DEFAULT_SEED = "stubs/server/seed.json";

	static final String IBEACON_PATH = "v1/ibeacons/brand/user-in-out";

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	/** One request as it arrived: method, path with query, and the app's X-Device header (or null). */
	public static final class Request {
		public final String method;
		public final String path;
		public final String device;

		Request(String method, String path, String device) {
			this.method = method;
			this.path = path;
			this.device = device;
		}

		@Override
		public String toString() {
			return method + " " + path + (device == null ? "" : " [" + device + "]");
		}
	}

	/** A request under /api/ as the handlers see it. */
	static final class Call {
		final String method;
		final String path;
		final Map<String, String> query;
		final JsonObject body;
		final HttpExchange exchange;

		Call(String method, String path, Map<String, String> query, JsonObject body, HttpExchange exchange) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
			this.exchange = exchange;
		}

		String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		String device() {
			String device = header("X-Device");
			return device == null ? "" : device;
		}

		boolean is(String method, String path) {
			return this.method.equals(method) && this.path.equals(path);
		}
	}

	/** An answer: status, content type and body bytes. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply json(int status, JsonElement json) {
			return new Reply(status, "application/json; charset=utf-8",
					GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
		}
	}

	private final HttpServer mHttp;
	private final ExecutorService mExecutor;
	private final Store mStore;
	private final AppApi mApp;
	private final SdkApi mSdk;
	private final List<Request> mRequests = Collections.synchronizedList(new ArrayList<Request>());
	private final String mRoot;

	private StandInServer(Store store) throws IOException {
		mStore = store;
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mRoot = "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
		mApp = new AppApi(store, mRoot);
		mSdk = new SdkApi(store);
		mExecutor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "stand-in-server");
			thread.setDaemon(true);
			return thread;
		});
		mHttp.setExecutor(mExecutor);
		mHttp.createContext("/", this::handle);
		mHttp.start();
	}

	/** Starts a server on a free port with the default seed. */
	public static StandInServer start() throws IOException {
		return start(DEFAULT_SEED);
	}

	/** Starts a server on a free port; seedPath is the seed file or the folder holding seed.json. */
	public static StandInServer start(String seedPath) throws IOException {
		File seed = new File(seedPath);
		if (seed.isDirectory()) {
			seed = new File(seed, "seed.json");
		}
		return new StandInServer(new Store(seed));
	}

	/** Back to the seed's data, with an empty request log. */
	public void reset() {
		mStore.reset();
		mRequests.clear();
	}

	public void stop() {
		mHttp.stop(0);
		mExecutor.shutdownNow();
	}

	/** "http://127.0.0.1:port/": the base to give WebActionsApi.init (the SDK appends "api/"). */
	public String rootUrl() {
		return mRoot;
	}

	/** The app backend base, for Settings.mApiUrl. */
	public String apiUrl() {
		return mRoot + "api/";
	}

	/** The iBeacon in/out endpoint, for Settings.mApiIBeaconTokenUrl. */
	public String ibeaconUrl() {
		return apiUrl() + IBEACON_PATH;
	}

	public Store store() {
		return mStore;
	}

	/** Every request served so far, oldest first. */
	public List<Request> requests() {
		synchronized (mRequests) {
			return new ArrayList<>(mRequests);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getRawPath();
			String query = exchange.getRequestURI().getRawQuery();
			mRequests.add(new Request(method, query == null ? path : path + "?" + query,
					exchange.getRequestHeaders().getFirst("X-Device")));
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (path.startsWith("/img/") && method.equals("GET")) {
				reply = image(path.substring(1));
			} else if (path.startsWith("/api/")) {
				Call call = new Call(method, path.substring(5), parseQuery(query),
						parseBody(body, exchange.getRequestHeaders().getFirst("Content-Type")), exchange);
				synchronized (mStore) {
					if (call.path.equals(IBEACON_PATH)) {
						reply = mApp.ibeacon(call);
					} else if (SdkApi.serves(call.path)) {
						reply = mSdk.handle(call);
					} else {
						reply = mApp.handle(call);
					}
				}
			} else {
				reply = Reply.json(404, AppApi.failure());
			}
		} catch (RuntimeException e) {
			JsonObject error = AppApi.failure();
			error.addProperty("error", String.valueOf(e));
			reply = Reply.json(500, error);
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private Reply image(String name) {
		File file = mStore.file(name);
		if (name.contains("..") || !file.isFile()) {
			return Reply.json(404, AppApi.failure());
		}
		try {
			return new Reply(200, "image/png", Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			return Reply.json(500, AppApi.failure());
		}
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new LinkedHashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** Both clients send JSON in UTF-8; a charset is read only where the Content-Type names one. */
	private static JsonObject parseBody(byte[] body, String contentType) {
		if (body.length == 0) {
			return null;
		}
		Charset charset = StandardCharsets.UTF_8;
		if (contentType != null && contentType.toLowerCase().contains("charset=")) {
			charset = Charset.forName(contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).trim());
		}
		try {
			JsonElement json = JsonParser.parseString(new String(body, charset));
			return json.isJsonObject() ? json.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
