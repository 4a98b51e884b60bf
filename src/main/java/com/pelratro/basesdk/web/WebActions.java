/*
 * Static facade over one shared asynchronous and one shared synchronous loopj client, plus the
 * context and cookie store they use. init must be called before any other method, because every
 * method dereferences the static clients and passes the stored context with each request. Async
 * methods return at once and report through the handler, while the Sync variants hand the same
 * arguments to the synchronous client. Helpers that take a headers array pick the overload without
 * headers when it is null or empty.
 */
package com.pelratro.basesdk.web;

import android.content.Context;

import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;

public class WebActions {

	/**
	 * Set by init and passed with every request, which is how cancelRequests finds them.
	 */
	private static Context context = null;
	private static AsyncHttpClient asyncClient = null;
	private static SyncHttpClient syncClient = null;
	/**
	 * Either the persistent store shared by both clients or the async client's own store,
	 * depending on how init was called.
	 */
	private static CookieStore cookieStore = null;

	public static void init(Context context, boolean persistCookies, AsyncHttpClient asyncClient, SyncHttpClient syncClient) {
		WebActions.context = context;
		
		// A null client argument is replaced by a new default client, so a caller may supply only
		// one preconfigured client.
		if (asyncClient == null) {
			WebActions.asyncClient = new AsyncHttpClient();
		} else {
			WebActions.asyncClient = asyncClient;
		}
		
		if (syncClient == null) {
			WebActions.syncClient = new SyncHttpClient();
		} else {
			WebActions.syncClient = syncClient;
		}
		
		if (persistCookies) {
			// One PersistentCookieStore on both clients means cookies received by either client
			// are sent by both.
			cookieStore = new PersistentCookieStore(context);
			WebActions.asyncClient.setCookieStore(cookieStore);
			WebActions.syncClient.setCookieStore(cookieStore);
		} else {
			// Without persistence, only the async client's store is read from its HTTP context, so
			// getCookies and clearCookies act on that client's cookies.
			cookieStore = (CookieStore) WebActions.asyncClient.getHttpContext().getAttribute("http.cookie-store");
		}
		
		// Runs after both clients are assigned because it adds headers to each; the timeout value
		// comes from a shared constant.
		setAuthenticationHeader(context);
		WebActions.asyncClient.setTimeout(KSPBaseUtilities.DEFAULT_HTTP_TIMEOUT);
		WebActions.syncClient.setTimeout(KSPBaseUtilities.DEFAULT_HTTP_TIMEOUT);
	}
	
	/**
	 * Can be called again once a token has been stored, to add it to later requests; with no token
	 * nothing is changed, so a header added earlier stays in place.
	 */
	public static void setAuthenticationHeader(Context context) {
		final String userAuth = KSPBaseSettings.getAuthenticationToken(context);
		if (userAuth != null) {
			asyncClient.addHeader("User-Auth", userAuth);
			syncClient.addHeader("User-Auth", userAuth);
		}
	}
		
	public static void cancelRequests(boolean mayInterruptIfRunning) {
		// Only requests sent with the stored context are cancelled; the interrupt flag is passed
		// on to both clients.
		WebActions.asyncClient.cancelRequests(context, mayInterruptIfRunning);
		WebActions.syncClient.cancelRequests(context, mayInterruptIfRunning);
	}
	
	/**
	 * Adds the header to both clients, so async and sync requests carry it alike.
	 */
	public static void addHeader(String header, String value) {
		WebActions.asyncClient.addHeader(header, value);
		WebActions.syncClient.addHeader(header, value);
	}
	
	public static CookieStore getCookies() {
		return cookieStore;
	}
	
	public static void clearCookies() {
		// Requires init to have run, since cookieStore is null until then.
		cookieStore.clear();
	}
	
	/* **************************************
	 * Asynchronous RESTFul Request Actions
	 * *************************************/
	public static void delete(String url, AsyncHttpResponseHandler responseHandler) {
		// Each async call returns once the request has been handed to the client; results arrive
		// later on responseHandler.
		WebActions.asyncClient.delete(context, url, responseHandler);		
	}
	
	public static void delete(String url, Header[] headers, AsyncHttpResponseHandler responseHandler) {
		WebActions.asyncClient.delete(context, url, headers, responseHandler);
	}
	
	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		WebActions.asyncClient.get(context, url, responseHandler);
	}
	
	/**
	 * Sends headers and query params together; the other get overloads leave out one or both.
	 */
	public static void get(String url, Header[] headers, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		WebActions.asyncClient.get(context, url, headers, params, responseHandler);
	}
	
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		WebActions.asyncClient.get(context, url, params, responseHandler);
	}	
	
	public static void post(String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		WebActions.asyncClient.post(context, url, headers, entity, contentType, responseHandler);
	}
	
	public static void post(String url, Header[] headers, RequestParams params, String contentType, AsyncHttpResponseHandler responseHandler) {
		WebActions.asyncClient.post(context, url, headers, params, contentType, responseHandler);
	}
	
	public static void post(String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		// The entity is sent as given with contentType; headers added through addHeader or
		// setAuthenticationHeader still go out on these header-less overloads.
		WebActions.asyncClient.post(context, url, entity, contentType, responseHandler);
	}
	
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		WebActions.asyncClient.post(context, url, params, responseHandler);
	}
	
	/**
	 * The parameters become a URL-encoded form body sent with the form MIME type; the declared
	 * encoding exception comes from building the UrlEncodedFormEntity.
	 */
	public static void postForm(String url, Header[] headers, List<NameValuePair> parameters, AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException {
		if (headers == null || headers.length == 0) {
			WebActions.asyncClient.post(context, url, new UrlEncodedFormEntity(parameters), MimeType.form.mType, responseHandler);
		} else {
			WebActions.asyncClient.post(context, url, headers, new UrlEncodedFormEntity(parameters), MimeType.form.mType, responseHandler);
		}
	}	
	
	/**
	 * An instance method, unlike the others, so it is called on a WebActions object even though it
	 * uses only the static clients; contentType is passed through as given.
	 */
	public void postMultipart(String url, Header[] headers, MultipartEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {		
		if (headers == null || headers.length == 0) {
			WebActions.asyncClient.post(context, url, entity, contentType, responseHandler);
		} else {
			WebActions.asyncClient.post(context, url, headers, entity, contentType, responseHandler);
		}
	}	
	
	/**
	 * The stream is wrapped in an InputStreamEntity of streamLength bytes and read while the
	 * request is sent, so it must stay open until then.
	 */
	public static void postStream(String url, Header[] headers, InputStream stream, long streamLength, String contentType, AsyncHttpResponseHandler responseHandler) {
		if (headers == null || headers.length == 0) {
			WebActions.asyncClient.post(context, url, new InputStreamEntity(stream, streamLength), contentType, responseHandler);
		} else {
			WebActions.asyncClient.post(context, url, headers, new InputStreamEntity(stream, streamLength), contentType, responseHandler);
		}
	}	
	
	public static void postJson(String url, Header[] headers, String json, AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException {
		// The JSON body is encoded as UTF-8.
		if (headers == null || headers.length == 0) {
			WebActions.asyncClient.post(context, url, new StringEntity(json, "UTF-8"), MimeType.json.mType, responseHandler);
		} else {
			WebActions.asyncClient.post(context, url, headers, new StringEntity(json, "UTF-8"), MimeType.json.mType, responseHandler);
		}		
	}
	
	public static void put(String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		// The PUT overloads mirror the POST ones, with a prebuilt entity or RequestParams as the
		// body.
		WebActions.asyncClient.put(context, url, headers, entity, contentType, responseHandler);
	}
	
	public static void put(String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		WebActions.asyncClient.put(context, url, entity, contentType, responseHandler);
	}	
	
	public static void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		WebActions.asyncClient.put(context, url, params, responseHandler);
	}	
	
	public static void putJson(String url, Header[] headers, String json, AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException {
		if (headers == null || headers.length == 0) {
			// Unlike postJson, no charset is passed to StringEntity, so its default charset
			// encodes the body.
			WebActions.asyncClient.put(context, url, new StringEntity(json), MimeType.json.mType, responseHandler);
		} else {
			WebActions.asyncClient.put(context, url, headers, new StringEntity(json), MimeType.json.mType, responseHandler);
		}
	}
	
	/* **************************************
	 * Synchronous RESTFul Request Actions
	 * *************************************/
	public static void deleteSync(String url, AsyncHttpResponseHandler responseHandler) {
		// The sync client runs each request on the calling thread, so these methods return only
		// after responseHandler has run.
		WebActions.syncClient.delete(context, url, responseHandler);
	}
	
	public static void deleteSync(String url, Header[] headers, AsyncHttpResponseHandler responseHandler) {
		WebActions.syncClient.delete(context, url, headers, responseHandler);
	}
	
	public static void getSync(String url, AsyncHttpResponseHandler responseHandler) {
		WebActions.syncClient.get(context, url, responseHandler);
	}
	
	public static void getSync(String url, Header[] headers, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		WebActions.syncClient.get(context, url, headers, params, responseHandler);
	}
	
	public static void getSync(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		WebActions.syncClient.get(context, url, params, responseHandler);
	}	
	
	public static void postSync(String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		WebActions.syncClient.post(context, url, headers, entity, contentType, responseHandler);
	}	
	
	public static void postSync(String url, Header[] headers, RequestParams params, String contentType, AsyncHttpResponseHandler responseHandler) {
		WebActions.syncClient.post(context, url, headers, params, contentType, responseHandler);
	}
	
	public static void postSync(String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		WebActions.syncClient.post(context, url, entity, contentType, responseHandler);
	}
	
	public static void postSync(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		WebActions.syncClient.post(context, url, params, responseHandler);
	}
	
	/**
	 * Same branching and form encoding as postForm, against the synchronous client.
	 */
	public static void postFormSync(String url, Header[] headers, List<NameValuePair> parameters, AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException {
		if (headers == null || headers.length == 0) {
			WebActions.syncClient.post(context, url, new UrlEncodedFormEntity(parameters), MimeType.form.mType, responseHandler);
		} else {
			WebActions.syncClient.post(context, url, headers, new UrlEncodedFormEntity(parameters), MimeType.form.mType, responseHandler);
		}
	}	
	
	/**
	 * Instance method like postMultipart; a null or empty headers array selects the overload
	 * without headers.
	 */
	public void postMultipartSync(String url, Header[] headers, MultipartEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		if (headers == null || headers.length == 0) {
			WebActions.syncClient.post(context, url, entity, contentType, responseHandler);
		} else {
			WebActions.syncClient.post(context, url, headers, entity, contentType, responseHandler);
		}
	}	
	
	/**
	 * The stream is read during this call, so the caller may close it once the method returns.
	 */
	public static void postStreamSync(String url, Header[] headers, InputStream stream, long streamLength, String contentType, AsyncHttpResponseHandler responseHandler) {
		if (headers == null || headers.length == 0) {
			WebActions.syncClient.post(context, url, new InputStreamEntity(stream, streamLength), contentType, responseHandler);
		} else {
			WebActions.syncClient.post(context, url, headers, new InputStreamEntity(stream, streamLength), contentType, responseHandler);
		}
	}	
	
	public static void postJsonSync(String url, Header[] headers, String json, AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException {
		if (headers == null || headers.length == 0) {
			// No charset argument here either, unlike postJson; putJsonSync builds its entity the
			// same way.
			WebActions.syncClient.post(context, url, new StringEntity(json), MimeType.json.mType, responseHandler);
		} else {
			WebActions.syncClient.post(context, url, headers, new StringEntity(json), MimeType.json.mType, responseHandler);
		}		
	}
	
	public static void putSync(String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		WebActions.syncClient.put(context, url, headers, entity, contentType, responseHandler);
	}
	
	public static void putSync(String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		WebActions.syncClient.put(context, url, entity, contentType, responseHandler);
	}	
	
	public static void putSync(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		WebActions.syncClient.put(context, url, params, responseHandler);
	}	
	
	public static void putJsonSync(String url, Header[] headers, String json, AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException {
		if (headers == null || headers.length == 0) {
			WebActions.syncClient.put(context, url, new StringEntity(json), MimeType.json.mType, responseHandler);
		} else {
			WebActions.syncClient.put(context, url, headers, new StringEntity(json), MimeType.json.mType, responseHandler);
		}
	}	
}
