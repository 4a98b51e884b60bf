/*
 * Posts a user's geoposition as JSON to a per-user endpoint through WebActionsApi and turns the
 * asynchronous handler's callbacks into listener calls. A failure becomes a WebException, using
 * the server's error description when the body has one. A non-empty success body is parsed into an
 * ApiUserDataUpdateResponse. onFinish is relayed as onWebActionComplete.
 */
package com.pelratro.locationsdk.dataaccess;

import com.pelratro.basesdk.dataaccess.WebActionsApi;
import com.pelratro.basesdk.entities.ApiError;
import com.pelratro.basesdk.formatting.Json;
import com.pelratro.basesdk.web.InvalidFormatException;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.basesdk.web.WebListener;
import com.pelratro.locationsdk.entities.ApiGeopositionChanged;
import com.pelratro.locationsdk.entities.ApiUserDataUpdateResponse;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.client.HttpResponseException;

public class KSPLocationWebServiceCall {

    protected static final String TAG = "KSPLocationWebServiceCall";
    public interface InnerReportUserPositionChangedListener extends WebListener<ApiUserDataUpdateResponse> {}

    public static void reportUserGeopositionChanged(ApiGeopositionChanged position, String userUid, final InnerReportUserPositionChangedListener listener) throws Exception {

        // The listener is checked before the URL is built or any request is sent.
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }

        String serverUrl = WebActionsApi.getServerBaseUri().toString();
        // No slash is inserted between the base URI and "users", so the base must end with one:
        // base "X/" and uid "abc" give "X/users/abc/geopositions". A null userUid throws
        // NullPointerException here.
        String url = String.format("%susers/%s/geopositions", serverUrl, userUid.toString());

        WebActionsApi.post(url, Json.getStringFromObject(position), new AsyncHttpResponseHandler() {

            /**
             * Fired when the request fails.
             * Uses the API error description when the response carries one.
             */
            @Override
            public void onFailure(Throwable error, String responseString) {

                WebException exception = null;

                // Only an HTTP status error with a non-empty body yields a status code; any other
                // error is wrapped with its Throwable.
                if (error instanceof HttpResponseException && responseString != null && !responseString.isEmpty()) {
                    int statusCode = ((HttpResponseException) error).getStatusCode();

                    try {
                        // The server's description is preferred. If parsing returns null or the
                        // JSON is malformed, the raw body becomes the message.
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

                // One failure callback per failed request, whichever branch built the exception.
                listener.onWebActionFailed(exception);
            }

            /**
             * Fired when the user successfully sent their current position.
             * An ApiUserDataUpdateResponse will be returned.
             */
            @Override
            public void onSuccess(String responseString) {

                // Serialize the response and prepare event parameters
                if (responseString.length() > 0) {
                    ApiUserDataUpdateResponse response;
                    try {
                        // A malformed body is reported as InvalidFormatException rather than
                        // thrown out of the handler.
                        response = Json.getObjectFromString(responseString, ApiUserDataUpdateResponse.class);
                    } catch (JsonSyntaxException ex) {
                        listener.onWebActionFailed(new InvalidFormatException());
                        // Returning here keeps onWebActionSuccess from being called with an
                        // unassigned response.
                        return;
                    }
                    listener.onWebActionSuccess(response);

                } else
                    listener.onWebActionFailed(new InvalidFormatException());
            }

            @Override
            public void onFinish() {
                // Completion is relayed separately, so callers get it in addition to the success
                // or failure call.
                listener.onWebActionComplete();
            }
        });
    }
}
