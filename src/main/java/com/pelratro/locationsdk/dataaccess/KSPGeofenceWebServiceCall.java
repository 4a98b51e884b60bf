package com.pelratro.locationsdk.dataaccess;

import com.pelratro.basesdk.dataaccess.WebActionsApi;
import com.pelratro.basesdk.entities.ApiError;
import com.pelratro.basesdk.formatting.Json;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.basesdk.web.InvalidFormatException;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.basesdk.web.WebListener;
import com.pelratro.locationsdk.entities.ApiGeofence;
import com.pelratro.locationsdk.entities.ApiGeofenceTriggered;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import org.apache.http.client.HttpResponseException;

/**
 * Builds the geofence REST requests and maps HTTP responses onto WebListener callbacks.
 * Unauthorized handling is left to KSPGeofenceWebService.
 */
public class KSPGeofenceWebServiceCall {

    /**
     * Receives the parsed geofence list from an updates request.
     */
    public interface GeofenceUpdateListener extends WebListener<List<ApiGeofence>> {
    }

    /**
     * Receives the raw response body of a trigger report.
     */
    public interface GeofenceTriggeredListener extends WebListener<String> {
    }

    /**
     * Allows clients of the SDK to listen to geofence updates.
     *
     * @param ownerUid   the owner UID.
     * @param userUid    the user UID.
     * @param fromInLong The sync from time in long format.
     * @param firstLoad  whether this is the first load.
     * @param listener   KSPGeofenceWebServiceCall listener.
     */
    public static void getGeofenceLocationUpdates(UUID ownerUid, UUID userUid, long fromInLong, final boolean firstLoad, final GeofenceUpdateListener listener) throws Exception {

        // Only the listener is validated here. A null userUid or ownerUid throws
        // NullPointerException while the URL or parameters are built.
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }

        // The sync time goes to the server as formatted date text, not as milliseconds.
        String lastSyncDate = KSPBaseUtilities.getServerDateFormatFromLong(fromInLong);
        // The format adds no slash between the base URI and "users", so the base URI must end with
        // one.
        String url = String.format("%susers/%s/geofences/updates", WebActionsApi.getServerBaseUri().toString(), userUid.toString());

        RequestParams parameters = new RequestParams();
        parameters.put("owner_id", ownerUid.toString());
        parameters.put("from", lastSyncDate);
        // Sent as the text "true" or "false".
        parameters.put("first_load", String.valueOf(firstLoad));

        WebActionsApi.get(url, parameters, new AsyncHttpResponseHandler() {

            /**
             * Fired when the request fails.
             * Uses the API error description when the response carries one.
             */
            @Override
            public void onFailure(Throwable error, String responseString) {

                WebException exception = null;

                // Only an HTTP status error with a non-empty body keeps its status code. Network
                // errors and empty bodies wrap the Throwable instead, so their status code comes
                // from WebException.
                if (error instanceof HttpResponseException && responseString != null && !responseString.isEmpty()) {
                    int statusCode = ((HttpResponseException) error).getStatusCode();

                    try {
                        // The API error description is preferred. The raw body is used when it
                        // does not parse as an ApiError or is not JSON.
                        ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                        if (apiError != null) {
                            exception = new WebException(statusCode, apiError.mDescription);
                        } else {
                            exception = new WebException(statusCode, responseString);
                        }
                    } catch (JsonSyntaxException ex) {
                        exception = new WebException(statusCode, responseString);
                    }
                } else {
                    exception = new WebException(error, responseString);
                }
                // Listeners get this failure first; onFinish then reports completion.
                listener.onWebActionFailed(exception);
            }

            /**
             * Fired when the geofence updates were received.
             */
            @Override
            public void onSuccess(String responseString) {

                // An empty body counts as an invalid format, not as an empty list.
                if (responseString.length() > 0) {
                    // Serialize the response and prepare event parameters
                    Gson gson = new Gson();
                    // TypeToken keeps the generic element type, so Gson builds ApiGeofence items
                    // rather than maps.
                    Type listType = new TypeToken<List<ApiGeofence>>() {
                    }.getType();

                    // A body of JSON null yields null and is reported as an invalid format.
                    // Malformed JSON is reported as an invalid format as well.
                    List<ApiGeofence> arrayGeofenceList = null;
                    try {
                        arrayGeofenceList = gson.fromJson(responseString, listType);
                    } catch (JsonSyntaxException ex) {
                        arrayGeofenceList = null;
                    }
                    if (arrayGeofenceList != null) {
                        listener.onWebActionSuccess(arrayGeofenceList);
                    } else {
                        // Invalid format exception
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                } else {
                    // Invalid format exception
                    listener.onWebActionFailed(new InvalidFormatException());
                }
            }

            // Runs after either success or failure, so onWebActionComplete is always the last
            // callback.
            @Override
            public void onFinish() {
                listener.onWebActionComplete();
            }
        });
    }

    /**
     * Allows clients of the SDK to send Triggered Geofence reports to API.
     *
     * @param userUid          the user UID.
     * @param geofenceUid      the geofence UID.
     * @param triggerDirection the triggered direction.
     * @param timeString 	   the date.
     * @param listener         KSPGeofenceWebServiceCall listener.
     */
    public static void reportGeofenceTriggeredWithUid(UUID userUid, UUID geofenceUid, int triggerDirection, String timeString, final GeofenceTriggeredListener listener) throws Exception {

        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }

        // The request body is the direction and time serialized as JSON.
        ApiGeofenceTriggered geofenceTriggered = new ApiGeofenceTriggered(triggerDirection, timeString);

        String url = String.format("%susers/%s/geofences/%s/triggered", WebActionsApi.getServerBaseUri().toString(),
                userUid.toString(), geofenceUid.toString());

        WebActionsApi.post(url, Json.getStringFromObject(geofenceTriggered), new AsyncHttpResponseHandler() {

            /**
             * Fired when the request fails.
             * Uses the API error description when the response carries one.
             */
            @Override
            public void onFailure(Throwable error, String responseString) {
                // Same error mapping as the updates request.
                WebException exception = null;

                // Only an HTTP status error with a non-empty body keeps its status code.
                if (error instanceof HttpResponseException && responseString != null && !responseString.isEmpty()) {
                    int statusCode = ((HttpResponseException) error).getStatusCode();

                    try {
                        ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                        if (apiError != null) {
                            exception = new WebException(statusCode, apiError.mDescription);
                        } else {
                            exception = new WebException(statusCode, responseString);
                        }
                    } catch (JsonSyntaxException ex) {
                        exception = new WebException(statusCode, responseString);
                    }
                } else {
                    exception = new WebException(error, responseString);
                }
                listener.onWebActionFailed(exception);
            }

            /**
             * Fired when the triggered geofence was reported.
             */
            @Override
            public void onSuccess(String responseString) {
                // The body is passed through unparsed; an empty body still counts as success.
                listener.onWebActionSuccess(responseString);
            }

            @Override
            public void onFinish() {
                listener.onWebActionComplete();
            }
        });
    }

    /**
     * Allows clients of the SDK to send Triggered Geofence reports to API synchronously.
     *
     * @param userUid          the user UID.
     * @param geofenceUid      the geofence UID.
     * @param triggerDirection the triggered direction.
     * @param timeString 		  the date.
     * @param listener         KSPGeofenceWebServiceCall listener.
     */
    public static void syncReportGeofenceTriggeredWithUid(UUID userUid, UUID geofenceUid, int triggerDirection, String timeString, final GeofenceTriggeredListener listener) throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        ApiGeofenceTriggered geofenceTriggered = new ApiGeofenceTriggered(triggerDirection, timeString);

        String url = String.format("%susers/%s/geofences/%s/triggered", WebActionsApi.getServerBaseUri().toString(),
                userUid.toString(), geofenceUid.toString());
        // Uses the synchronous post; the URL, body and callbacks match
        // reportGeofenceTriggeredWithUid.
        WebActionsApi.postSync(url, Json.getStringFromObject(geofenceTriggered), new AsyncHttpResponseHandler() {

            /**
             * Fired when the request fails.
             * Uses the API error description when the response carries one.
             */
            @Override
            public void onFailure(Throwable error, String responseString) {

                WebException exception = null;

                // Same error mapping as the asynchronous report.
                if (error instanceof HttpResponseException && responseString != null && !responseString.isEmpty()) {
                    int statusCode = ((HttpResponseException) error).getStatusCode();

                    try {
                        ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                        if (apiError != null) {
                            exception = new WebException(statusCode, apiError.mDescription);
                        } else {
                            exception = new WebException(statusCode, responseString);
                        }
                    } catch (JsonSyntaxException ex) {
                        exception = new WebException(statusCode, responseString);
                    }
                } else {
                    exception = new WebException(error, responseString);
                }
                listener.onWebActionFailed(exception);
            }

            /**
             * Fired when the triggered geofence was reported.
             */
            @Override
            public void onSuccess(String responseString) {
                listener.onWebActionSuccess(responseString);
            }

            @Override
            public void onFinish() {
                listener.onWebActionComplete();
            }
        });
    }
}
