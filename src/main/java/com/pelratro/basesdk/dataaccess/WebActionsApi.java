/*
 * Holds the service connection settings in static fields and sends authenticated JSON requests
 * through WebActions. init stores the context, base URL and credentials, reads the device type
 * from KSPBaseSettings, and gives WebActions a new AsyncHttpClient and SyncHttpClient. It must run
 * before any request, because every sender reads these fields. Each get, post, put and delete
 * method, and its Sync twin, builds the request headers anew and delegates to the matching
 * WebActions call. APIDevice is the JSON model that the device calls send and parse.
 */
package com.pelratro.basesdk.dataaccess;

import android.content.Context;
import android.net.Uri;

import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.web.WebActions;
import com.pelratro.basesdk.web.WebListener;
import com.google.gson.annotations.SerializedName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * All state is static, so one configuration is shared by every caller in the process, and a later
 * init replaces it.
 */
public class WebActionsApi
{
    private static Context              appContext = null;

    //server connection settings
    private static String               serverBaseUrl = null;
    /**
     * Sent unchanged as the Accept header of every request; init never overwrites it.
     */
    private static String               acceptHeader = "application/vnd.pelratro.api-1.0+json";

    //android application settings
    private static String               domainKey = null;
    private static String               apiKey = null;
    private static String               apiSecret = null;
    /**
     * Read once in init from KSPBaseSettings and sent as the Device-Type header, so a later
     * settings change applies only after init runs again. It is a String and is separate from the
     * byte type carried in APIDevice bodies.
     */
    private static String               deviceType = null;

    //public methods
    public static void init(Context appContext,
                            String serverBaseUrl,
                            String domainKey,
                            String apiKey,
                            String apiSecret)
    {
        //set members
        WebActionsApi.appContext = appContext;
        WebActionsApi.serverBaseUrl = serverBaseUrl;
        WebActionsApi.domainKey = domainKey;
        WebActionsApi.apiKey = apiKey;
        WebActionsApi.apiSecret = apiSecret;

        //load device type from settings
        deviceType = KSPBaseSettings.getDeviceType(appContext);

        //create default async/sync http client instances
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Both clients are created anew on each init and handed to WebActions; this class keeps no
        // reference to them.
        SyncHttpClient syncHttpClient = new SyncHttpClient();

        //initialise web action object
        WebActions.init(appContext, true, httpClient, syncHttpClient);
    }

    /**
     * Callers append their paths right after this URI with no slash, so the trailing slash of
     * "api/" is what separates the segments.
     */
    public static Uri getServerBaseUri()
    {
        return Uri.withAppendedPath(Uri.parse(serverBaseUrl), "api/");
    }

    //private helper methods
    private static Header buildAuthHeader()
    {
        // Example: apiKey k and apiSecret s give the token k:s, which Base64 encodes to azpz and
        // is sent as "Basic azpz".
        String token = apiKey + ":" + apiSecret;

        String base64Token = null;
        try
        { base64Token = new String(Base64.encodeBase64(token.getBytes())); }
        catch (Exception exFormat)
        { }

        return new BasicHeader("Authorization", "Basic " + base64Token);
    }

    /**
     * Headers are rebuilt on every request, so credentials from a later init apply from the next
     * call on.
     */
    private static Header[] buildHeaders()
    {
        //create custom request headers
        Header authHeader = buildAuthHeader();
        Header acceptHeaderHeader = new BasicHeader("Accept", acceptHeader);
        Header domainKeyHeader = new BasicHeader("Domain-Key", domainKey);
        Header deviceTypeHeader = new BasicHeader("Device-Type", deviceType);

        // All four headers go out with every request, GET included, in this order.
        return new Header[] { authHeader, acceptHeaderHeader, domainKeyHeader, deviceTypeHeader };
    }

    //send GET requests using different parameter sets
    public static void get(String url,
                           RequestParams params,
                           AsyncHttpResponseHandler responseHandler)
    {
        WebActions.get(url, buildHeaders(), params, responseHandler);
    }

    /**
     * Passes null params, for requests that have no query parameters.
     */
    public static void get(String url,
                           AsyncHttpResponseHandler responseHandler)
    { get(url, null, responseHandler); }

    //sent POST request
    public static void post(String url,
                            String jsonData,
                            AsyncHttpResponseHandler responseHandler)
    throws UnsupportedEncodingException
    {
        WebActions.postJson(url, buildHeaders(), jsonData, responseHandler);
    }

    //send PUT request
    public static void put(String url,
                           String jsonData,
                           AsyncHttpResponseHandler responseHandler)
    throws UnsupportedEncodingException
    {
        WebActions.putJson(url, buildHeaders(), jsonData, responseHandler);
    }

    /**
     * Variant for a prebuilt entity with an explicit content type instead of JSON text.
     */
    public static void put(String url,
                           HttpEntity entity,
                           String contentType,
                           AsyncHttpResponseHandler responseHandler)
    throws UnsupportedEncodingException
    {
        WebActions.put(url, buildHeaders(), entity, contentType, responseHandler);
    }

    //send DELETE request
    public static void delete(String url,
                              AsyncHttpResponseHandler responseHandler)
    throws UnsupportedEncodingException
    {
        WebActions.delete(url, buildHeaders(), responseHandler);
    }

    //send GET requests using different parameter sets
    public static void getSync(String url,
                           RequestParams params,
                           AsyncHttpResponseHandler responseHandler)
    {
        WebActions.getSync(url, buildHeaders(), params, responseHandler);
    }

    /**
     * Passes null params, like the asynchronous get overload.
     */
    public static void getSync(String url,
                           AsyncHttpResponseHandler responseHandler)
    { getSync(url, null, responseHandler); }

    //sent POST request
    public static void postSync(String url,
                            String jsonData,
                            AsyncHttpResponseHandler responseHandler)
    throws UnsupportedEncodingException
    {
        // Uses the same headers as post; only the WebActions sender differs.
        WebActions.postJsonSync(url, buildHeaders(), jsonData, responseHandler);
    }

    //send PUT request
    public static void putSync(String url,
                           String jsonData,
                           AsyncHttpResponseHandler responseHandler)
    throws UnsupportedEncodingException
    {
        WebActions.putJsonSync(url, buildHeaders(), jsonData, responseHandler);
    }

    public static void putSync(String url,
                           HttpEntity entity,
                           String contentType,
                           AsyncHttpResponseHandler responseHandler)
    throws UnsupportedEncodingException
    {
        WebActions.putSync(url, buildHeaders(), entity, contentType, responseHandler);
    }

    //send DELETE request
    public static void deleteSync(String url,
                              AsyncHttpResponseHandler responseHandler)
    throws UnsupportedEncodingException
    {
        WebActions.deleteSync(url, buildHeaders(), responseHandler);
    }

    //region                                        - ENTITY MODEL DEFINITIONS

    //used to register a device using POST and subsequent to update the registration using PUT.
    public static class APIDevice
    {
        /**
         * The constructor never sets this field, so it is filled only when a reply is parsed;
         * getId returns it.
         */
        @SerializedName("id")
        public UUID mId;
        @SerializedName("type")
        public byte mType;
        @SerializedName("notification_key")
        public String mNotificationKey;
        @SerializedName("user_id")
        public UUID mUserId;
        /**
         * true in create and update bodies, and false in the unregister body.
         */
        @SerializedName("is_active")
        public boolean mIsActive;

        //Constructor: APIDevice
        public APIDevice(byte deviceType, String notificationKey, UUID userId, boolean isActive)
        {
            this.mType = deviceType;
            this.mNotificationKey = notificationKey;
            this.mUserId = userId;
            this.mIsActive = isActive;
        }

        //public Getter: Id
        public UUID getId()
        { return mId; }
    }

    //endregion                                     EO ENTITY MODEL DEFINITIONS

    //region                                        - CALLBACK DEFINITIONS

    public interface CreateDeviceListener extends WebListener<APIDevice>
    {
    }

    public interface GetDeviceListener extends WebListener<APIDevice>
    {
    }

    //endregion                                     EO CALLBACK DEFINITIONS
}
