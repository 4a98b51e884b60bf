/*
 * Sends device registration, lookup, deactivation and time-in-app requests to the service, and
 * turns each HTTP outcome into calls on a WebListener. Each method checks its listener and builds
 * a URL from WebActionsApi.getServerBaseUri() plus a path. It serializes an APIDevice or
 * ApiTimeInApp body through Json and hands URL and body to WebActionsApi along with an
 * AsyncHttpResponseHandler. That handler maps failures to WebException, parses successful device
 * replies back into APIDevice, and forwards onFinish as onWebActionComplete. registerDevice picks
 * update or create depending on whether a device id is known, and the sync-prefixed methods repeat
 * the same logic over WebActionsApi's synchronous senders. WebActionsApi.init must have run first,
 * because the base URL and the request headers come from its static fields.
 */
package com.pelratro.basesdk.dataaccess;

import com.pelratro.basesdk.entities.ApiError;
import com.pelratro.basesdk.entities.ApiTimeInApp;
import com.pelratro.basesdk.formatting.Json;
import com.pelratro.basesdk.web.InvalidFormatException;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.basesdk.web.WebListener;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.UUID;

import org.apache.http.client.HttpResponseException;

/**
 * Has no fields of its own; every method is static and reads all shared configuration from
 * WebActionsApi at call time.
 */
public class KSPDeviceWebServiceCall
{
    /**
     * Chooses between updating an existing registration and creating a new one. A non-null appNode
     * means the device already has a server id, so a PUT to devices/{appNode} is sent; a null
     * appNode sends a POST to devices instead. The caller's listener receives the same success,
     * failure and completion calls on either path.
     */
    public static void registerDevice(String appNode,
                                      String userId,
                                      byte deviceType,
                                      String notificationKey,
                                      final InnerCreateDeviceListener listener)
            throws Exception
    {
        // Checked before any parsing or request, so a missing listener fails at once with
        // IllegalArgumentException rather than later inside a response callback.
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null!");

        //convert userId string to uuid or set to null, if the string is null or empty
        UUID userUuid = null;
        // Both null and empty leave the user id null, so the device is registered without a user.
        // A non-empty string that isn't a UUID makes UUID.fromString throw
        // IllegalArgumentException before any request is sent.
        if ((userId != null) && !userId.isEmpty())
            userUuid = UUID.fromString(userId);

        // Any exception raised while starting either request, such as a malformed appNode string,
        // reaches the caller unchanged. Failures after the request has been handed off arrive
        // through the listener instead.
        try
        {
            // appNode arrives here as a string and is parsed with UUID.fromString, so it must be a
            // valid UUID whenever it is not null.
            if (appNode != null)
            {
                //try to update the device - start
                updateDevice(UUID.fromString(appNode),
                             userUuid,
                             deviceType,
                             notificationKey,
                             new InnerCreateDeviceListener()
                {
                    // Passes the parsed APIDevice, including any id the service returned, straight
                    // to the caller's listener.
                    @Override
                    public void onWebActionSuccess(WebActionsApi.APIDevice response)
                    { listener.onWebActionSuccess(response); }

                    // The WebException built by updateDevice's handler is forwarded as is, so its
                    // status code and message reach the caller intact.
                    @Override
                    public void onWebActionFailed(WebException exception)
                    { listener.onWebActionFailed(exception); }

                    // Completion is forwarded on its own, separately from success or failure.
                    @Override
                    public void onWebActionComplete()
                    { listener.onWebActionComplete(); }
                });
            }
            else
            {
                //create the device - start
                createDevice(userUuid,
                             deviceType,
                             notificationKey,
                             new InnerCreateDeviceListener()
                {
                    // Forwards the created device unchanged, so the create and update branches
                    // give the caller the same three callbacks.
                    @Override
                    public void onWebActionSuccess(WebActionsApi.APIDevice response)
                    { listener.onWebActionSuccess(response); }

                    @Override
                    public void onWebActionFailed(WebException exception)
                    { listener.onWebActionFailed(exception); }

                    @Override
                    public void onWebActionComplete()
                    { listener.onWebActionComplete(); }
                });
            }
        }
        catch (final Exception ex)
        {
            throw ex;
        }
    }

    /**
     * Registers a new device with a POST to devices, sending type, notification key, optional user
     * id and an active flag of true. The reply body is expected to be the device as JSON. The
     * listener receives it parsed, or an InvalidFormatException if the body is empty or cannot be
     * parsed.
     */
    public static void createDevice(UUID userId,
                                    byte deviceType,
                                    String notificationKey,
                                    final InnerCreateDeviceListener listener)
            throws Exception
    {
        // Same listener check as registerDevice, repeated because createDevice can also be called
        // directly.
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null!");

        //check for empty notification key
        if ((notificationKey == null) || notificationKey.isEmpty())
            notificationKey = "undefined";

        // By this point a null or empty notification key has become the literal "undefined", so
        // the body always carries a value. The base URI ends in api/, so appending "devices" with
        // no slash gives the api/devices endpoint.
        String urlString = String.format("%sdevices", WebActionsApi.getServerBaseUri().toString());
        // The constructor leaves mId unset, so the request carries no device id; the id is only
        // ever read back from the parsed reply.
        String data = Json.getStringFromObject(new WebActionsApi.APIDevice(deviceType, notificationKey, userId, true));

        // The outcome reaches the listener only through the handler's callbacks below, never
        // through a return value.
        WebActionsApi.post(urlString,
                           data,
                           new AsyncHttpResponseHandler()
        {
            // Turns a failed request into a single WebException for the listener.
            @Override
            public void onFailure(Throwable throwable, String responseDataJson)
            {
                //create a web exception according to the received parameters
                WebException ex;
                // Only an HTTP status error that came with a non-empty body counts as a service
                // error. A network failure, or a status error with a null or empty body, is
                // wrapped together with whatever body text arrived.
                if ((throwable instanceof HttpResponseException) && (responseDataJson != null) && !responseDataJson.isEmpty())
                {
                    //service error
                    int statusCode = ((HttpResponseException)throwable).getStatusCode();

                    // Example: a 400 reply whose body parses to an ApiError gives
                    // WebException(400, its mDescription), while a 400 reply with malformed JSON
                    // gives WebException(400, the raw body).
                    try
                    {
                        //convert json string to error object
                        ApiError apiError = Json.getObjectFromString(responseDataJson, ApiError.class);
                        // If the body is valid JSON but maps to null, the raw body text becomes
                        // the message.
                        ex = new WebException(statusCode, apiError == null ? responseDataJson : apiError.mDescription);
                    }
                    catch (final JsonSyntaxException ex1)
                    {
                        //error object could not be deserialised - use json string as error message
                        ex = new WebException(statusCode, responseDataJson);
                    }
                }
                else
                {
                    //wrap the received error parameters
                    ex = new WebException(throwable, responseDataJson);
                }

                //report failure
                listener.onWebActionFailed(ex);
            }

            // loopj calls onFinish once the request ends, whether it succeeded or failed, so the
            // listener hears completion in addition to the outcome.
            @Override
            public void onFinish()
            {
                listener.onWebActionComplete();
            }

            // Only a non-empty body that parses to a non-null APIDevice counts as success. An
            // empty body, malformed JSON or a null parse result each go to onWebActionFailed with
            // InvalidFormatException, so the listener never receives a null device.
            @Override
            public void onSuccess(String responseDataJson)
            {
                //try to convert response to requested object
                if (responseDataJson.length() > 0)
                {
                    WebActionsApi.APIDevice apiDevice;
                    try
                    {
                        apiDevice = Json.getObjectFromString(responseDataJson, WebActionsApi.APIDevice.class);
                    }
                    catch (final JsonSyntaxException ex1)
                    {
                        // Malformed JSON is folded into the null case, so both report the same
                        // InvalidFormatException below.
                        apiDevice = null;
                    }
                    if (apiDevice != null)
                        listener.onWebActionSuccess(apiDevice);
                    else
                        listener.onWebActionFailed(new InvalidFormatException());
                }
                else
                    listener.onWebActionFailed(new InvalidFormatException());
            }
        });
    }

    /**
     * Updates an existing registration with a PUT to devices/{appNode}, using the same body shape
     * as createDevice and is_active true. appNode must be non-null, because its toString forms the
     * last path segment.
     */
    public static void updateDevice(UUID appNode,
                                     UUID userId,
                                     byte deviceType,
                                     String notificationKey,
                                     final InnerCreateDeviceListener listener)
        throws Exception
    {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null!");

        //check for empty notification key
        if ((notificationKey == null) || notificationKey.isEmpty())
            notificationKey = "undefined";

        // The id follows devices/, giving api/devices/{appNode} under the server base URL.
        String urlString = String.format("%sdevices/%s", WebActionsApi.getServerBaseUri().toString(), appNode.toString());
        // true marks the device active; unregisterDevice sends the same body with false.
        String data = Json.getStringFromObject(new WebActionsApi.APIDevice(deviceType, notificationKey, userId, true));

        // WebActionsApi.put attaches the Authorization, Accept, Domain-Key and Device-Type headers
        // before passing the JSON on to WebActions.
        WebActionsApi.put(urlString,
                          data,
                          new AsyncHttpResponseHandler()
        {
            @Override
            public void onFailure(Throwable throwable, String responseDataJson)
            {
                //create a web exception according to the received parameters
                WebException ex;
                // Same error mapping as createDevice: the status code plus the ApiError
                // description when an HTTP error came with a body, otherwise the raw throwable and
                // text.
                if ((throwable instanceof HttpResponseException) && (responseDataJson != null) && !responseDataJson.isEmpty())
                {
                    //service error
                    int statusCode = ((HttpResponseException)throwable).getStatusCode();

                    try
                    {
                        //convert json string to error object
                        ApiError apiError = Json.getObjectFromString(responseDataJson, ApiError.class);
                        ex = new WebException(statusCode, apiError == null ? responseDataJson : apiError.mDescription);
                    }
                    catch (final JsonSyntaxException ex1)
                    {
                        //error object could not be deserialised - use json string as error message
                        ex = new WebException(statusCode, responseDataJson);
                    }
                }
                else
                {
                    //wrap the received error parameters
                    ex = new WebException(throwable, responseDataJson);
                }

                //report failure
                listener.onWebActionFailed(ex);
            }

            @Override
            public void onFinish()
            {
                // Sent for both outcomes, so work that must happen either way belongs here rather
                // than in the success or failure callback.
                listener.onWebActionComplete();
            }

            // A success at the HTTP level still becomes a failure for the listener when the body
            // can't be read as an APIDevice.
            @Override
            public void onSuccess(String responseDataJson)
            {
                //try to convert response to requested object
                if (responseDataJson.length() > 0)
                {
                    WebActionsApi.APIDevice apiDevice;
                    try
                    {
                        apiDevice = Json.getObjectFromString(responseDataJson, WebActionsApi.APIDevice.class);
                    }
                    catch (final JsonSyntaxException ex1)
                    {
                        apiDevice = null;
                    }
                    if (apiDevice != null)
                        listener.onWebActionSuccess(apiDevice);
                    else
                        listener.onWebActionFailed(new InvalidFormatException());
                }
                else
                    listener.onWebActionFailed(new InvalidFormatException());
            }
        });
    }

    /**
     * Fetches one registration with a GET to devices/{appNode}. It sends no body and reports
     * through InnerGetDeviceListener, which has the same APIDevice result type as the create
     * listener.
     */
    public static void getDevice(UUID appNode, final InnerGetDeviceListener listener)
            throws Exception
    {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null!");

        // appNode must not be null, because its toString supplies the final path segment.
        String urlString = String.format("%sdevices/%s",
                                         WebActionsApi.getServerBaseUri().toString(),
                                         appNode.toString());

        // The two-argument get passes null request params, so only the built URL and the standard
        // headers are sent.
        WebActionsApi.get(urlString, new AsyncHttpResponseHandler()
        {
            @Override
            public void onFailure(Throwable throwable, String responseDataJson)
            {
                //create a web exception according to the received parameters
                WebException ex;
                // For example, a 404 reply with an ApiError body becomes WebException(404, its
                // description).
                if ((throwable instanceof HttpResponseException) && (responseDataJson != null) && !responseDataJson.isEmpty())
                {
                    //service error
                    int statusCode = ((HttpResponseException)throwable).getStatusCode();

                    try
                    {
                        //convert json string to error object
                        ApiError apiError = Json.getObjectFromString(responseDataJson, ApiError.class);
                        ex = new WebException(statusCode, apiError == null ? responseDataJson : apiError.mDescription);
                    }
                    catch (final JsonSyntaxException ex1)
                    {
                        //error object could not be deserialised - use json string as error message
                        ex = new WebException(statusCode, responseDataJson);
                    }
                }
                else
                {
                    //wrap the received error parameters
                    ex = new WebException(throwable, responseDataJson);
                }

                //report failure
                listener.onWebActionFailed(ex);
            }

            @Override
            public void onFinish()
            {
                listener.onWebActionComplete();
            }

            @Override
            public void onSuccess(String responseDataJson)
            {
                //try to convert response to requested object
                if (responseDataJson.length() > 0)
                {
                    WebActionsApi.APIDevice apiDevice;
                    try
                    {
                        // The fetched device is parsed by the same rules as create and update, so
                        // an empty reply is a failure rather than an absent device.
                        apiDevice = Json.getObjectFromString(responseDataJson, WebActionsApi.APIDevice.class);
                    }
                    catch (final JsonSyntaxException ex1)
                    {
                        apiDevice = null;
                    }
                    if (apiDevice != null)
                        listener.onWebActionSuccess(apiDevice);
                    else
                        listener.onWebActionFailed(new InvalidFormatException());
                }
                else
                    listener.onWebActionFailed(new InvalidFormatException());
            }
        });
    }

    /**
     * Deactivates a registration by sending the same PUT to devices/{appNode} as updateDevice; the
     * only difference is is_active false. The reply is parsed into an APIDevice and handled
     * exactly as for an update.
     */
    public static void unregisterDevice(UUID appNode,
                                        UUID userId,
                                        byte deviceType,
                                        String notificationKey,
                                        final InnerCreateDeviceListener listener)
        throws Exception
    {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null!");

        //check for empty notification key
        if ((notificationKey == null) || notificationKey.isEmpty())
            notificationKey = "undefined";

        String urlString = String.format("%sdevices/%s", WebActionsApi.getServerBaseUri().toString(), appNode.toString());
        // false is the only change from updateDevice's body; type, notification key and user id
        // are still sent in full.
        String data = Json.getStringFromObject(new WebActionsApi.APIDevice(deviceType, notificationKey, userId, false));

        // Goes through put with the full body; WebActionsApi's delete sender is not used here.
        WebActionsApi.put(urlString,
                          data,
                          new AsyncHttpResponseHandler()
        {
            @Override
            public void onFailure(Throwable throwable, String responseDataJson)
            {
                //create a web exception according to the received parameters
                WebException ex;
                // Same error mapping as the other device calls.
                if ((throwable instanceof HttpResponseException) && (responseDataJson != null) && !responseDataJson.isEmpty())
                {
                    //service error
                    int statusCode = ((HttpResponseException)throwable).getStatusCode();

                    try
                    {
                        //convert json string to error object
                        ApiError apiError = Json.getObjectFromString(responseDataJson, ApiError.class);
                        ex = new WebException(statusCode, apiError == null ? responseDataJson : apiError.mDescription);
                    }
                    catch (final JsonSyntaxException ex1)
                    {
                        //error object could not be deserialised - use json string as error message
                        ex = new WebException(statusCode, responseDataJson);
                    }
                }
                else
                {
                    //wrap the received error parameters
                    ex = new WebException(throwable, responseDataJson);
                }

                //report failure
                listener.onWebActionFailed(ex);
            }

            @Override
            public void onFinish()
            {
                listener.onWebActionComplete();
            }

            // Deactivation still expects the device back in the body. An empty reply reports
            // InvalidFormatException even when the HTTP status was a success.
            @Override
            public void onSuccess(String responseDataJson)
            {
                //try to convert response to requested object
                if (responseDataJson.length() > 0)
                {
                    WebActionsApi.APIDevice apiDevice;
                    try
                    {
                        apiDevice = Json.getObjectFromString(responseDataJson, WebActionsApi.APIDevice.class);
                    }
                    catch (final JsonSyntaxException ex1)
                    {
                        apiDevice = null;
                    }
                    if (apiDevice != null)
                        listener.onWebActionSuccess(apiDevice);
                    else
                        listener.onWebActionFailed(new InvalidFormatException());
                }
                else
                    listener.onWebActionFailed(new InvalidFormatException());
            }
        });
    }

    /**
     * Posts a duration in seconds to metrics/devices/{appNode}/timeinapp. The value goes into
     * ApiTimeInApp with no range check here, so zero or negative counts are sent as given.
     */
    public static void reportTimeInApp(int seconds,
                                       UUID appNode,
                                       final InnerTimeInAppListener listener)
            throws Exception
    {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null!");

        // appNode must be non-null here too; it sits between metrics/devices/ and /timeinapp.
        String urlString = String.format("%smetrics/devices/%s/timeinapp",
                                         WebActionsApi.getServerBaseUri().toString(),
                                         appNode.toString());
        // Only the seconds count is serialized; the URL alone identifies the device.
        String data = Json.getStringFromObject(new ApiTimeInApp(seconds));

        WebActionsApi.post(urlString,
                           data,
                           new AsyncHttpResponseHandler()
        {
            @Override
            public void onFailure(Throwable throwable, String responseDataJson)
            {
                //create a web exception according to the received parameters
                WebException ex;
                // Errors get the same WebException mapping as the device calls.
                if ((throwable instanceof HttpResponseException) && (responseDataJson != null) && !responseDataJson.isEmpty())
                {
                    //service error
                    int statusCode = ((HttpResponseException)throwable).getStatusCode();

                    try
                    {
                        //convert json string to error object
                        ApiError apiError = Json.getObjectFromString(responseDataJson, ApiError.class);
                        ex = new WebException(statusCode, apiError == null ? responseDataJson : apiError.mDescription);
                    }
                    catch (final JsonSyntaxException ex1)
                    {
                        //error object could not be deserialised - use json string as error message
                        ex = new WebException(statusCode, responseDataJson);
                    }
                }
                else
                {
                    //wrap the received error parameters
                    ex = new WebException(throwable, responseDataJson);
                }

                //report failure
                listener.onWebActionFailed(ex);
            }

            @Override
            public void onFinish()
            {
                listener.onWebActionComplete();
            }

            // Unlike the device calls, the body is neither parsed nor checked, so an empty reply
            // still counts as success and reaches the listener as an empty string.
            @Override
            public void onSuccess(String responseDataJson)
            {
                //pass the raw response on
                listener.onWebActionSuccess(responseDataJson);
            }
        });
    }

    //region                                        SYNCHRONOUS WEB ACTION METHODS

    public static void syncRegisterDevice(String appNode,
                                          String userId,
                                          byte deviceType,
                                          String notificationKey,
                                          final InnerCreateDeviceListener listener)
            throws Exception
    {
        // Same listener check as registerDevice. This method differs only in calling the
        // synchronous update and create methods below.
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null!");

        //convert userId string to uuid or set to null, if the string is null or empty
        UUID userUuid = null;
        // Null, empty or malformed user ids behave exactly as in registerDevice.
        if ((userId != null) && !userId.isEmpty())
            userUuid = UUID.fromString(userId);

        try
        {
            // A non-null appNode sends a PUT through syncUpdateDevice, and a null one sends a POST
            // through syncCreateDevice.
            if (appNode != null)
            {
                //try to update the device - start
                syncUpdateDevice(UUID.fromString(appNode),
                             userUuid,
                             deviceType,
                             notificationKey,
                             new InnerCreateDeviceListener()
                {
                    // Forwards each callback unchanged, as the asynchronous version does.
                    @Override
                    public void onWebActionSuccess(WebActionsApi.APIDevice response)
                    { listener.onWebActionSuccess(response); }

                    @Override
                    public void onWebActionFailed(WebException exception)
                    { listener.onWebActionFailed(exception); }

                    @Override
                    public void onWebActionComplete()
                    { listener.onWebActionComplete(); }
                });
            }
            else
            {
                //create the device - start
                syncCreateDevice(userUuid,
                             deviceType,
                             notificationKey,
                             new InnerCreateDeviceListener()
                {
                    @Override
                    public void onWebActionSuccess(WebActionsApi.APIDevice response)
                    { listener.onWebActionSuccess(response); }

                    @Override
                    public void onWebActionFailed(WebException exception)
                    { listener.onWebActionFailed(exception); }

                    @Override
                    public void onWebActionComplete()
                    { listener.onWebActionComplete(); }
                });
            }
        }
        catch (final Exception ex)
        {
            throw ex;
        }
    }

    /**
     * Same request and response handling as createDevice, but the request is sent through
     * WebActionsApi.postSync.
     */
    public static void syncCreateDevice(UUID userId,
                                     byte deviceType,
                                     String notificationKey,
                                     final InnerCreateDeviceListener listener)
            throws Exception
    {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null!");

        //check for empty notification key
        if ((notificationKey == null) || notificationKey.isEmpty())
            notificationKey = "undefined";

        String urlString = String.format("%sdevices", WebActionsApi.getServerBaseUri().toString());
        String data = Json.getStringFromObject(new WebActionsApi.APIDevice(deviceType, notificationKey, userId, true));

        // postSync attaches the same headers as post and hands the request to
        // WebActions.postJsonSync instead of postJson.
        WebActionsApi.postSync(urlString,
                               data,
                               new AsyncHttpResponseHandler()
        {
            @Override
            public void onFailure(Throwable throwable, String responseDataJson)
            {
                //create a web exception according to the received parameters
                WebException ex;
                // Error mapping is identical to the asynchronous methods, so one listener
                // implementation works for both families.
                if ((throwable instanceof HttpResponseException) && (responseDataJson != null) && !responseDataJson.isEmpty())
                {
                    //service error
                    int statusCode = ((HttpResponseException)throwable).getStatusCode();

                    try
                    {
                        //convert json string to error object
                        ApiError apiError = Json.getObjectFromString(responseDataJson, ApiError.class);
                        ex = new WebException(statusCode, apiError == null ? responseDataJson : apiError.mDescription);
                    }
                    catch (final JsonSyntaxException ex1)
                    {
                        //error object could not be deserialised - use json string as error message
                        ex = new WebException(statusCode, responseDataJson);
                    }
                }
                else
                {
                    //wrap the received error parameters
                    ex = new WebException(throwable, responseDataJson);
                }

                //report failure
                listener.onWebActionFailed(ex);
            }

            @Override
            public void onFinish()
            {
                listener.onWebActionComplete();
            }

            // Same parsing rules as createDevice: only a non-null parsed APIDevice counts as
            // success.
            @Override
            public void onSuccess(String responseDataJson)
            {
                //try to convert response to requested object
                if (responseDataJson.length() > 0)
                {
                    WebActionsApi.APIDevice apiDevice;
                    try
                    {
                        apiDevice = Json.getObjectFromString(responseDataJson, WebActionsApi.APIDevice.class);
                    }
                    catch (final JsonSyntaxException ex1)
                    {
                        apiDevice = null;
                    }
                    if (apiDevice != null)
                        listener.onWebActionSuccess(apiDevice);
                    else
                        listener.onWebActionFailed(new InvalidFormatException());
                }
                else
                    listener.onWebActionFailed(new InvalidFormatException());
            }
        });
    }

    /**
     * Synchronous counterpart of updateDevice, with the same URL, the same body with is_active
     * true, and the same response handling, sent with putSync.
     */
    public static void syncUpdateDevice(UUID appNode,
                                     UUID userId,
                                     byte deviceType,
                                     String notificationKey,
                                     final InnerCreateDeviceListener listener)
            throws Exception
    {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null!");

        //check for empty notification key
        if ((notificationKey == null) || notificationKey.isEmpty())
            notificationKey = "undefined";

        String urlString = String.format("%sdevices/%s", WebActionsApi.getServerBaseUri().toString(), appNode.toString());
        String data = Json.getStringFromObject(new WebActionsApi.APIDevice(deviceType, notificationKey, userId, true));

        // putSync builds the same four headers as put and calls WebActions.putJsonSync.
        WebActionsApi.putSync(urlString,
                              data,
                              new AsyncHttpResponseHandler()
        {
            @Override
            public void onFailure(Throwable throwable, String responseDataJson)
            {
                //create a web exception according to the received parameters
                WebException ex;
                // Same service-error test as the asynchronous update: an HTTP status error with a
                // non-empty body.
                if ((throwable instanceof HttpResponseException) && (responseDataJson != null) && !responseDataJson.isEmpty())
                {
                    //service error
                    int statusCode = ((HttpResponseException)throwable).getStatusCode();

                    try
                    {
                        //convert json string to error object
                        ApiError apiError = Json.getObjectFromString(responseDataJson, ApiError.class);
                        ex = new WebException(statusCode, apiError == null ? responseDataJson : apiError.mDescription);
                    }
                    catch (final JsonSyntaxException ex1)
                    {
                        //error object could not be deserialised - use json string as error message
                        ex = new WebException(statusCode, responseDataJson);
                    }
                }
                else
                {
                    //wrap the received error parameters
                    ex = new WebException(throwable, responseDataJson);
                }

                //report failure
                listener.onWebActionFailed(ex);
            }

            @Override
            public void onFinish()
            {
                listener.onWebActionComplete();
            }

            @Override
            public void onSuccess(String responseDataJson)
            {
                //try to convert response to requested object
                if (responseDataJson.length() > 0)
                {
                    WebActionsApi.APIDevice apiDevice;
                    try
                    {
                        apiDevice = Json.getObjectFromString(responseDataJson, WebActionsApi.APIDevice.class);
                    }
                    catch (final JsonSyntaxException ex1)
                    {
                        apiDevice = null;
                    }
                    if (apiDevice != null)
                        listener.onWebActionSuccess(apiDevice);
                    else
                        listener.onWebActionFailed(new InvalidFormatException());
                }
                else
                    listener.onWebActionFailed(new InvalidFormatException());
            }
        });
    }

    /**
     * Synchronous counterpart of reportTimeInApp, with the same URL and ApiTimeInApp body, sent
     * with postSync.
     */
    public static void syncReportTimeInApp(int seconds,
                                       UUID appNode,
                                       final InnerTimeInAppListener listener)
            throws Exception
    {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null!");

        String urlString = String.format("%smetrics/devices/%s/timeinapp",
                                         WebActionsApi.getServerBaseUri().toString(),
                                         appNode.toString());
        String data = Json.getStringFromObject(new ApiTimeInApp(seconds));

        // postSync attaches the standard headers before the JSON body is sent.
        WebActionsApi.postSync(urlString,
                               data,
                               new AsyncHttpResponseHandler()
        {
            @Override
            public void onFailure(Throwable throwable, String responseDataJson)
            {
                //create a web exception according to the received parameters
                WebException ex;
                if ((throwable instanceof HttpResponseException) && (responseDataJson != null) && !responseDataJson.isEmpty())
                {
                    //service error
                    int statusCode = ((HttpResponseException)throwable).getStatusCode();

                    try
                    {
                        //convert json string to error object
                        ApiError apiError = Json.getObjectFromString(responseDataJson, ApiError.class);
                        ex = new WebException(statusCode, apiError == null ? responseDataJson : apiError.mDescription);
                    }
                    catch (final JsonSyntaxException ex1)
                    {
                        //error object could not be deserialised - use json string as error message
                        ex = new WebException(statusCode, responseDataJson);
                    }
                }
                else
                {
                    //wrap the received error parameters
                    ex = new WebException(throwable, responseDataJson);
                }

                //report failure
                listener.onWebActionFailed(ex);
            }

            @Override
            public void onFinish()
            {
                listener.onWebActionComplete();
            }

            // The raw reply is passed on with no length check, as in reportTimeInApp.
            @Override
            public void onSuccess(String responseDataJson)
            {
                //pass the raw response on
                listener.onWebActionSuccess(responseDataJson);
            }
        });
    }

    //endregion                                     EO SYNCHRONOUS WEB ACTION METHODS


    public interface InnerCreateDeviceListener extends WebListener<WebActionsApi.APIDevice>
    {
    }

    /**
     * Used by getDevice. It has the same APIDevice result type as InnerCreateDeviceListener, so
     * one object can implement both.
     */
    public interface InnerGetDeviceListener extends WebListener<WebActionsApi.APIDevice>
    {
    }

    /**
     * The result type is String because the time-in-app calls hand over the reply body unparsed.
     */
    public interface InnerTimeInAppListener extends WebListener<String>
    {
    }
}
