package com.dralarel.jeep.core.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.dralarel.jeep.assets.Assets;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.tool.data.Bound;
import com.dralarel.jeep.settings.Settings;
import com.dralarel.jeep.util.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * It groups all the network helper methods.
 * 
 */
public final class NetworkUtils {


	/**
	 * It is the Context and also it is used to access system network info
	 * through {@link ConnectivityManager}.
	 */
	private static Context sContext;

	/**
	 * Built once when the class loads, from CoreApp and Build values, so CoreApp must be able to
	 * report its version name before NetworkUtils is first used.
	 */
	private static final String USER_AGENT = Settings.mProjectName + " "
			+ "1.0.0" + " rv:" + CoreApp.getVersionName() + " ("
			+ Build.BRAND + " " + Build.MODEL + "; Android v"
			+ Build.VERSION.RELEASE + "; " + Locale.getDefault() + ")";
	private static final String TAG = NetworkUtils.class.getName();

	/**
	 * Screen size in dp is pixels divided by density, truncated. A 1920 px tall screen at density
	 * 3.0 gives "height=640dp".
	 */
	public static final String DISPLAY = "bucket=" + Assets.getDpi()
			+ "; height="
			+ (int) (CoreApp.getScreenHeight() / CoreApp.getScreenDensity())
			+ "dp; width="
			+ (int) (CoreApp.getScreenWidth() / CoreApp.getScreenDensity())
			+ "dp";

	/**
	 * It initializes the NetworkUtils with the {@link Context} .
	 * 
	 * @param context
	 *            The Content that will be used in all the network functionality.
	 */
	public static void init(Context context) {

		// savePreferences and isNetworkConnected read sContext, so init must run with a non-null
		// context before either is called.
		if (context == null) {
			throw new IllegalArgumentException(
					"The passed context is null!");
		}
		sContext = context;
		// Connection reuse is switched off on platform levels below Froyo (API 8).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
		log("ACCEPT = application/vnd.jeep.com.au.v2.*");
		log("CONTENT_TYPE = application/json");
		log("DISPLAY = " + DISPLAY);
		log("USER_AGENT = " + USER_AGENT);
	}

	private NetworkUtils() {
	}

	/**
	 * Save these value in the SharedPreferences
	 */
	public static void savePreferences() {
		// Writes to the private "jeep.txt" preferences. commit() writes synchronously on the
		// calling thread.
		SharedPreferences p = sContext.getSharedPreferences(
				"jeep.txt", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = p.edit();
		ed.putString("feed_newest", CoreApp.getCachedData()
				.getNewestFeedItem());
		ed.putString("feed_oldest", CoreApp.getCachedData()
				.getOldestFeedItem());
		ed.putString("disclaimer", CoreApp.getCachedData()
				.getDisclaimer());
		ed.commit();
	}

	/**
	 * Check connection state.
	 * 
	 * @return true when there is an active network and it is connected, false
	 *         otherwise.
	 */
	public static final boolean isNetworkConnected() {
		ConnectivityManager conManager = (ConnectivityManager) sContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean result = false;

		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		result = networkInfo != null && networkInfo.isConnected();
		if (!result) {
			logError("No Internet!!!!!!!!!");
		}
		return result;
	}

	/**
	 * Check the email is valid format for email or not.
	 * 
	 * @param email
	 *            The email to check.
	 * @return boolean
	 */
	public static final boolean isValidEmail(String email) {
		boolean valid = false;

		if (!TextUtils.isEmpty(email)
				&& email.length() <= email.trim().length()) {
			// The top-level part must be 2 to 4 letters. find() accepts the input if a match
			// occurs anywhere in the string.
			String expression = "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b";
			Pattern pattern = Pattern.compile(expression);
			Matcher matcher = pattern.matcher(email);
			if (matcher.find()) {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Get data from server
	 * 
	 * @param gallery_url
	 *            Url of the data you want to get.
	 * @return a {@link InputStream} of the data was returned from the server.
	 */
	public static InputStream getData(String gallery_url) {

		log("Download file - Connect to " + gallery_url);
		// Returns null when the request fails for any reason. On success the caller owns the
		// stream and must close it.
		InputStream istream = null;
		log("Open Connect " + gallery_url);
		HttpGet httpGet = new HttpGet(gallery_url);
		addHeader(httpGet, "");
		try {
			HttpClient client = createHttpClient();
			HttpResponse httpResponse = client.execute(httpGet);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status < 200 || status > 299) {
				return null;
			}
			HttpEntity httpEntity = httpResponse.getEntity();
			istream = httpEntity.getContent();

		} catch (Exception e) {
			log(e);
		}
		return istream;
	}

	/**
	 * It creates a {@link HttpClient} and assign custom timeout to it and
	 * return it to the requester.
	 * 
	 * @return a {@link HttpClient}
	 */
	private static HttpClient createHttpClient() {
		final HttpParams params = new BasicHttpParams();
		// connection timeout milliseconds
		HttpConnectionParams.setConnectionTimeout(params, 2500);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
		// the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(params, 20000);

		return new DefaultHttpClient(params);
	}

	/**
	 * It parsed the {@link ByteArrayOutputStream} to a {@link JsonObject} It
	 * returns to the requester.
	 * 
	 * @param bout
	 *            The array output stream where to parse to a JsonObject.
	 * @param eTag
	 *            The tag that support the cache of objects.
	 * @param httpStatus
	 *            The status returned by the network request
	 * @return The object from the byte stream.
	 */
	private static Object getJsonObject(ByteArrayOutputStream bout, String eTag,
			int httpStatus) {

		Object resultObject;

		JsonObject jsonObject;
		// A 304 yields a bare Object instead of null, so callers can tell "not modified, keep the
		// cached copy" apart from a failed request.
		if (httpStatus == 304) {
			return new Object();
		}

		// Any other status outside 200-299, or a missing or empty body, counts as failure and
		// returns null.
		if (httpStatus < 200 || httpStatus > 299 || bout == null
				|| bout.size() == 0) {
			return null;
		}
		String jsons;

		try {
			jsons = bout.toString("utf-8");
		} catch (UnsupportedEncodingException e) {
			log(e);
			jsons = bout.toString();
		}

		logResultJson(jsons);
		jsons = jsons.replace("\r\n", "\n");

		try {
			jsonObject = new JsonObject(jsons);
		} catch (Exception e) {
			log(e);
			return null;
		}

		// The ETag the request was sent with is stored in the parsed object under "ETag", so it
		// can be cached and later sent back as If-None-Match.
		jsonObject.put("ETag", eTag);

		resultObject = jsonObject;

		return resultObject;

	}

	/**
	 * It create the Http request and submit it to the API through the custom
	 * {@link #createHttpClient()}. Finally it read the result from the server
	 * and store it in a byte array buffer which is a {@link JsonObject}.
	 * 
	 * @param task
	 *            The task that called this method.
	 * @param url
	 *            The url of the API the the request is going to select from the
	 *            {@link Settings}.
	 * @param postData
	 *            When this field is being filed in it will do a post request
	 *            with the data.
	 * @param eTag
	 *            The Tag of cached KEY for multiple level cache support.
	 * @return the parsed response, or null when the request failed.
	 */
	public static Object doConnect(BaseAsyncTask task, String url,
			JsonObject postData, String eTag) {

		log("POST - Connect to "
				+ Settings.mApiUrl + url + "; Using tag: " + eTag);

		HttpUriRequest httpRequest;
		if (postData == null) {
			httpRequest = new HttpGet(Settings.mApiUrl + url);
		} else {
			HttpPost httpPost;

			// The iBeacon token URL is used exactly as given, not appended to the API base URL.
			if (url.equals(Settings.mApiIBeaconTokenUrl)) {
				httpPost = new HttpPost(url);
			} else {
				httpPost = new HttpPost(Settings.mApiUrl + url);
			}

			try {
				StringEntity entityPostData = new StringEntity(
						postData.toString(), "UTF-8");
				httpPost.setEntity(entityPostData);
				log("HTTPClient - JSON Post = "
						+ EntityUtils.toString(httpPost.getEntity()));
			} catch (Exception e) {
				log(e);
			}
			httpRequest = httpPost;
		}
		// The iBeacon token endpoint gets only the JSON Accept and Content-Type headers. Every
		// other request also carries the device, agent, display and If-None-Match headers.
		if (url.equals(Settings.mApiIBeaconTokenUrl)) {
			addHeaderIBeaconPost(httpRequest);
		} else {
			addHeader(httpRequest, eTag);
		}
		// Open the Http connection

		HttpResponse httpResponse;
		InputStream istream;
		try {

			// A new client, with the timeouts from createHttpClient, is made for every request.
			// Any failure to execute returns null.
			httpResponse = createHttpClient().execute(httpRequest);
		} catch (Exception e1) {
			log(e1);
			return null;
		}

		log("HTTPClient - " + url + " Header Response = {");
		System.out.println();
		System.out.print("HTTPClient - " + url + " Header Response = {");

		Header[] allHeaders = httpResponse.getAllHeaders();
		if (allHeaders != null) {
			for (int i = 0; i < allHeaders.length; ++i) {
				log(allHeaders[i].getName() + ":"
						+ allHeaders[i].getValue());
				System.out.print(allHeaders[i].getName()
						+ ":" + allHeaders[i].getValue());
			}
		}

		log("HTTPClient - " + url + " Header Response = }");

		System.out
				.println("HTTPClient - " + url + " Header Response = }");

		HttpEntity httpEntity = httpResponse.getEntity();
		if (httpEntity == null) {
			log("There is no response. " + url);
			return getJsonObject(null, eTag, httpResponse.getStatusLine()
					.getStatusCode());
		}

		try {
			istream = httpEntity.getContent();
		} catch (Exception e1) {
			log(e1);
			return null;
		}

		// The whole body is collected in memory, 8 KB at a time, before parsing.
		final int BUFFER_SIZE = 1024 * 8;
		BufferedInputStream bin = new BufferedInputStream(istream,
				BUFFER_SIZE);
		byte[] buffer = new byte[BUFFER_SIZE];
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try {
			int br = 0;
			// A read failure part way through discards what was read and returns null. Both
			// streams are closed either way.
			while ((br = bin.read(buffer)) != -1) {
				bout.write(buffer, 0, br);
			}

		} catch (Exception e) {
			log(e);
			return null;
		} finally {
			try {
				bin.close();
			} catch (IOException e) {
			}
			try {
				istream.close();
			} catch (IOException e) {
			}
		}

		return getJsonObject(bout, eTag, httpResponse.getStatusLine()
				.getStatusCode());

	}

	private static void logResultJson(final String jsons) {

		int ta = jsons.length();
		log("Json get bytes=" + ta);
		String textprint = jsons;

		// Long bodies are logged as their first 3000 and last 200 characters. A 5000-character
		// body shows characters 0-2999 and 4800-4999. The 3200 threshold means nothing shorter
		// than the two pieces combined is cut.
		if (ta > 3200) {
			textprint = textprint.substring(0, 3000);
			textprint += " .... ";
			textprint += jsons.substring(ta - 200);
		}
		log("Json get = " + textprint);

	}

	private static void log(Exception ex) {
		logError("Exception message: " + ex.getMessage());
		logError("Exception Localized message: " + ex.getMessage());
		ex.printStackTrace();
	}

	private static void logError(String msg) {
		Utils.logError(TAG, msg);
	}

	private static void log(String msg) {
		Utils.log(TAG, msg);
	}

	private static void addHeader(HttpMessage httpRequest, String eTag) {

		httpRequest.setHeader("X-Device",
				CoreApp.getDeviceUuid());
		httpRequest.setHeader("User-Agent", USER_AGENT);
		httpRequest.setHeader("Accept", "application/vnd.jeep.com.au.v2.*");
		
		
		httpRequest.setHeader("If-None-Match", eTag);
		httpRequest.setHeader("X-Display", DISPLAY);
		httpRequest.setHeader("Content-Type",
				"application/json");

		log("HTTPClient - Header Get = {");

		Header[] allHeaders = httpRequest.getAllHeaders();
		if (allHeaders != null) {
			for (int i = 0; i < allHeaders.length; ++i) {
				log(allHeaders[i].getName() + ":"
						+ allHeaders[i].getValue());
			}
		}
		log("HTTPClient - Header Get = }");
		
	}

	private static void addHeaderIBeaconPost(HttpMessage httpRequest) {

		httpRequest.setHeader("Accept", "application/json");
		httpRequest.setHeader("Content-Type",
				"application/json");

		log("HTTPClient - Header Get = {");

		Header[] allHeaders = httpRequest.getAllHeaders();
		if (allHeaders != null) {
			for (int i = 0; i < allHeaders.length; ++i) {
				log(allHeaders[i].getName() + ":"
						+ allHeaders[i].getValue());
			}
		}
		log("HTTPClient - Header Get = }");
		
	}

	/**
	 * postData must hold at least four values, in the order lat, lon, zoom, request number. Fewer
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static JsonObject createPostJsonMap(Object[] postData) {

		JsonObject jo;
		jo = new JsonObject();
		jo.put("lat", postData[0]);
		jo.put("lon", postData[1]);
		jo.put("zoom", postData[2]);
		jo.put("request_number", postData[3]);
		
		
		log("Map request with parameters: lat = " + postData[0] + " lon = "
				+ postData[1] + " zoom = " + postData[2] + " Request Number = " + postData[3]);

		return jo;
	}

	
	  /**
	   * Without a "bounds" object the Bound is returned unfilled rather than null.
	   */
	  public static Bound loadBoundData(JsonObject jObj){
		  
		  Bound b = new Bound();
		  JsonObject jObjBounds = jObj.getJsonObject("bounds");	    
	      if(jObjBounds != null){
			  b.setBlLat(jObjBounds.getDouble("bl_lat"));
			  b.setBlLon(jObjBounds.getDouble("bl_lon"));
			  b.setTrLat(jObjBounds.getDouble("tr_lat"));
			  b.setTrLon(jObjBounds.getDouble("tr_lon"));
	      }
		  
		  return b;  
	  }
	
}
