/*
 * Wraps a user's notification endpoints in static methods. Each one builds a URL from
 * WebActionsApi.getServerBaseUri() and the user and notification UUIDs, sends one request through
 * WebActionsApi, and reports back through a typed WebListener. A per-request
 * AsyncHttpResponseHandler turns a successful body into the listener's result type: it parses JSON
 * for the notification, content and update calls and passes raw text or bytes through for the
 * others. Every method maps failures to WebException with the same status-code-and-ApiError logic
 * and ends by calling onWebActionComplete. The class keeps no mutable state, so calls do not
 * depend on each other or on call order.
 */
package com.pelratro.kspnotificationsdk.dataaccess;

import com.pelratro.basesdk.dataaccess.WebActionsApi;
import com.pelratro.basesdk.entities.ApiError;
import com.pelratro.basesdk.formatting.Json;
import com.pelratro.basesdk.web.InvalidFormatException;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.basesdk.web.WebListener;
import com.pelratro.kspnotificationsdk.entities.KSPNotification;
import com.pelratro.kspnotificationsdk.entities.KSPNotificationContent;
import com.pelratro.kspnotificationsdk.entities.KSPNotificationMedium;
import com.pelratro.kspnotificationsdk.entities.ReadKSPNotificationParameters;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;

/**
 * Static-only access point. Each listener is held only by the anonymous handler built for its own
 * request.
 */
public class KSPNotificationWebServiceCall {
    //region Constants
    protected static final String TAG = KSPNotificationWebServiceCall.class.getSimpleName();
    //endregion

    //region Inner interfaces
    public interface InnerGetKSPNotificationListener extends WebListener<KSPNotification> {}
    public interface InnerGetKSPNotificationContentListener extends WebListener<String> {}
    public interface InnerKSPNotificationExpiredListener extends WebListener<String> {}
    public interface InnerSetKSPNotificationCategoriesListener extends WebListener<Boolean> {}
    public interface InnerReadKSPNotificationUpdateListener extends WebListener<String> {}
    public interface InnerDeleteKSPNotificationUpdateListener extends WebListener<String> {}
    /**
     * Update listeners get the parsed KSPNotificationMedium list as it is, without the
     * convertToKSPNotification step that the by-uid calls apply.
     */
    public interface InnerGetKSPNotificationUpdateListener extends WebListener<List<KSPNotificationMedium>> {}
    /**
     * Thumbnail listeners get the response bytes exactly as received; no decoding or format check
     * is done here.
     */
    public interface InnerGetKSPNotificationThumbnailListener extends WebListener<byte[]> {}
    //endregion

    //region Public methods
    public static void getKSPNotificationByUid(final UUID userUid, final UUID notificationUid, final InnerGetKSPNotificationListener listener) throws Exception {
        // Every handler path below calls the listener, so a null would only show up later inside a
        // callback; checking here throws to the caller before any URL is built or request is sent.
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }

        // The base URI is joined to "users/" with no separator, so it must end in '/'. A null
        // userUid or notificationUid throws NullPointerException here, before any request.
        final String webActionUrl = String.format("%susers/%s/notifications/%s",
                com.pelratro.basesdk.dataaccess.WebActionsApi.getServerBaseUri().toString(),
                userUid.toString(),
                notificationUid.toString());

        WebActionsApi.get(webActionUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseString) {
                // An empty body on a successful response counts as a format error, not as success.
                if (responseString.length() > 0) {
                    final KSPNotificationMedium webObject;
                    try {
                        // Json.getObjectFromString may throw JsonSyntaxException for malformed
                        // text, which is caught just below.
                        webObject = Json.getObjectFromString(responseString, KSPNotificationMedium.class);
                    } catch (JsonSyntaxException ex) {
                        listener.onWebActionFailed(new InvalidFormatException());
                        // Returning here keeps the listener from also getting the null-check
                        // failure below, so it sees exactly one result callback before
                        // onWebActionComplete.
                        return;
                    }
                    // A null parse result (no JSON value in the body) is reported the same way as
                    // malformed JSON.
                    if (webObject != null) {
                        // The wire object is converted, so the listener receives a KSPNotification
                        // rather than the KSPNotificationMedium that was parsed.
                        listener.onWebActionSuccess(webObject.convertToKSPNotification());
                    } else {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                } else {
                    listener.onWebActionFailed(new InvalidFormatException());
                }
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                WebException webException;
                // The status code and the ApiError body are used only when the failure is an HTTP
                // response error with a non-empty body; anything else falls to the generic
                // constructor below.
                if (throwable instanceof HttpResponseException &&
                        error != null && !error.isEmpty()) {
                    int httpStatusCode = ((HttpResponseException) throwable).getStatusCode();
                    try {
                        // The error body is tried as an ApiError. Example: a 404 whose body parses
                        // to an ApiError gives WebException(404, apiError.mDescription). A null
                        // parse result keeps the raw body as the message.
                        ApiError apiError = Json.getObjectFromString(error, ApiError.class);
                        webException = new WebException(httpStatusCode,
                                apiError == null ? error : apiError.mDescription);
                    } catch (JsonSyntaxException ex) {
                        // The body is not JSON that ApiError accepts, so the status code is kept
                        // and the raw text becomes the message.
                        webException = new WebException(httpStatusCode, error);
                    }
                } else {
                    // Covers failures with no HTTP response, or an HTTP error with a null or empty
                    // body; the original throwable is carried along.
                    webException = new WebException(throwable, error);
                }

                listener.onWebActionFailed(webException);
            }

            @Override
            public void onFinish() {
                // The handler calls onFinish once the request has ended, after success or failure.
                // Listeners therefore see their result callback first and onWebActionComplete
                // last.
                listener.onWebActionComplete();
            }
        });
    }

    /**
     * Fetches only the body text of one notification, not the full notification object.
     */
    public static void getKSPNotificationContent(final UUID userUid, final UUID notificationUid, final InnerGetKSPNotificationContentListener listener) throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }

        // Same path as getKSPNotificationByUid with "/content" appended.
        final String webActionUrl = String.format("%susers/%s/notifications/%s/content",
                WebActionsApi.getServerBaseUri().toString(),
                userUid.toString(),
                notificationUid.toString());

        WebActionsApi.get(webActionUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseString) {
                if (responseString.length() > 0) {
                    final KSPNotificationContent webObject;
                    try {
                        // Parsed as a KSPNotificationContent wrapper; malformed JSON takes the
                        // catch path and returns at once.
                        webObject = Json.getObjectFromString(responseString, KSPNotificationContent.class);
                    } catch (JsonSyntaxException ex) {
                        listener.onWebActionFailed(new InvalidFormatException());
                        return;
                    }
                    if (webObject != null) {
                        // Only the wrapper's content string reaches the listener; any other parsed
                        // fields are dropped.
                        listener.onWebActionSuccess(webObject.getContent());
                    } else {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                } else {
                    listener.onWebActionFailed(new InvalidFormatException());
                }
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                WebException webException;
                if (throwable instanceof HttpResponseException &&
                        error != null && !error.isEmpty()) {
                    int httpStatusCode = ((HttpResponseException) throwable).getStatusCode();
                    try {
                        ApiError apiError = Json.getObjectFromString(error, ApiError.class);
                        webException = new WebException(httpStatusCode,
                                apiError == null ? error : apiError.mDescription);
                    } catch (JsonSyntaxException ex) {
                        webException = new WebException(httpStatusCode, error);
                    }
                } else {
                    webException = new WebException(throwable, error);
                }

                listener.onWebActionFailed(webException);
            }

            @Override
            public void onFinish() {
                listener.onWebActionComplete();
            }
        });
    }

    /**
     * Sets the read flag of one notification to isRead by POSTing a JSON body.
     */
    public static void readKSPNotification(final UUID userUid, final UUID notificationUid, final boolean isRead, final InnerReadKSPNotificationUpdateListener listener) throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }

        final String webActionUrl = String.format("%susers/%s/notifications/%s/read",
                WebActionsApi.getServerBaseUri().toString(),
                userUid.toString(),
                notificationUid.toString());

        // The flag travels in the request body, not in the URL or query, so the endpoint path
        // stays fixed for both true and false.
        final ReadKSPNotificationParameters webObject = new ReadKSPNotificationParameters();
        webObject.setIsRead(isRead);

        // The parameters object is serialized with Json.getStringFromObject before the request is
        // sent.
        WebActionsApi.post(webActionUrl, Json.getStringFromObject(webObject), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseString) {
                // The response text is handed over unparsed. Unlike the GET methods, an empty body
                // here is delivered as success.
                listener.onWebActionSuccess(responseString);
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                WebException webException;
                if (throwable instanceof HttpResponseException &&
                        error != null && !error.isEmpty()) {
                    int httpStatusCode = ((HttpResponseException) throwable).getStatusCode();
                    try {
                        ApiError apiError = Json.getObjectFromString(error, ApiError.class);
                        webException = new WebException(httpStatusCode,
                                apiError == null ? error : apiError.mDescription);
                    } catch (JsonSyntaxException ex) {
                        webException = new WebException(httpStatusCode, error);
                    }
                } else {
                    webException = new WebException(throwable, error);
                }

                listener.onWebActionFailed(webException);
            }

            @Override
            public void onFinish() {
                listener.onWebActionComplete();
            }
        });
    }

    /**
     * Deletes one notification with HTTP DELETE on the same path that getKSPNotificationByUid
     * reads.
     */
    public static void deleteKSPNotification(final UUID userUid, final UUID notificationUid, final InnerDeleteKSPNotificationUpdateListener listener) throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }

        final String webActionUrl = String.format("%susers/%s/notifications/%s",
                WebActionsApi.getServerBaseUri().toString(),
                userUid.toString(),
                notificationUid.toString());

        WebActionsApi.delete(webActionUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseString) {
                // The response body is passed through as text, with no length or JSON check, so an
                // empty reply is still success.
                listener.onWebActionSuccess(responseString);
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                WebException webException;
                if (throwable instanceof HttpResponseException &&
                        error != null && !error.isEmpty()) {
                    int httpStatusCode = ((HttpResponseException) throwable).getStatusCode();
                    try {
                        final ApiError apiError = Json.getObjectFromString(error, ApiError.class);
                        webException = new WebException(httpStatusCode, apiError == null ? error : apiError.mDescription);
                    } catch (JsonSyntaxException ex) {
                        webException = new WebException(httpStatusCode, error);
                    }
                } else {
                    webException = new WebException(throwable, error);
                }

                listener.onWebActionFailed(webException);
            }

            @Override
            public void onFinish() {
                listener.onWebActionComplete();
            }
        });
    }

    /**
     * Requests a page of notification updates for one user, filtered by the from, first-load,
     * count and type arguments.
     */
    public static void getKSPNotificationUpdate(final String from, final boolean isFirstLoad, final int maxCount, final int type, final UUID userUid, final InnerGetKSPNotificationUpdateListener listener) throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }

        // This path has no notification segment; the filters go in the query string built next.
        final String webActionUrl = String.format("%susers/%s/notifications/updates",
                WebActionsApi.getServerBaseUri().toString(),
                userUid.toString());

        // Every value is sent as a string. Example: from="x", isFirstLoad=true, maxCount=20,
        // type=3 gives from=x, first_load=true, max_count=20, types=3.
        RequestParams params = new RequestParams();
        params.put("from", from);
        params.put("first_load", String.valueOf(isFirstLoad));
        params.put("max_count", String.valueOf(maxCount));
        params.put("types", String.valueOf(type));

        WebActionsApi.get(webActionUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final String responseString) {
                // An empty body is a format error, but a JSON empty array "[]" parses to an empty
                // list and is delivered as success.
                if (responseString.length() > 0) {
                    final Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, which
                    // erasure would otherwise lose, so Gson builds KSPNotificationMedium elements
                    // rather than untyped maps.
                    final Type collectionType = new TypeToken<List<KSPNotificationMedium>>() {
                    }.getType();
                    final List<KSPNotificationMedium> responseArray;
                    try {
                        // A fresh Gson instance is used here instead of the Json helper; a
                        // JsonSyntaxException from malformed text is reported and the method
                        // returns at once.
                        responseArray = gson.fromJson(responseString, collectionType);
                    } catch (JsonSyntaxException ex) {
                        listener.onWebActionFailed(new InvalidFormatException());
                        return;
                    }
                    // Gson gives null when the body holds no JSON value, and that case is reported
                    // as InvalidFormatException.
                    if (responseArray != null) {
                        listener.onWebActionSuccess(responseArray);
                    } else {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                } else {
                    listener.onWebActionFailed(new InvalidFormatException());
                }
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                WebException webException;
                if (throwable instanceof HttpResponseException &&
                        error != null && !error.isEmpty()) {
                    int httpStatusCode = ((HttpResponseException) throwable).getStatusCode();
                    try {
                        final ApiError apiError = Json.getObjectFromString(error, ApiError.class);
                        webException = new WebException(httpStatusCode, apiError == null ? error : apiError.mDescription);
                    } catch (JsonSyntaxException ex) {
                        webException = new WebException(httpStatusCode, error);
                    }
                } else {
                    webException = new WebException(throwable, error);
                }

                listener.onWebActionFailed(webException);
            }

            @Override
            public void onFinish() {
                listener.onWebActionComplete();
            }
        });
    }

    /**
     * Downloads a notification's thumbnail as raw bytes.
     */
    public static void getKSPNotificationThumbnail(final UUID userUid, final UUID notificationUid, final InnerGetKSPNotificationThumbnailListener listener) throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }

        // Same path as getKSPNotificationByUid with "/thumbnail" appended.
        final String webActionUrl = String.format("%susers/%s/notifications/%s/thumbnail",
                WebActionsApi.getServerBaseUri().toString(),
                userUid.toString(),
                notificationUid.toString());

        WebActionsApi.get(webActionUrl, new AsyncHttpResponseHandler() {
            // This overrides the byte-array success callback instead of the String one, so binary
            // data reaches the listener without a text conversion.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                listener.onWebActionSuccess(binaryData);
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                WebException webException;
                if (throwable instanceof HttpResponseException &&
                        error != null && !error.isEmpty()) {
                    int httpStatusCode = ((HttpResponseException) throwable).getStatusCode();
                    try {
                        ApiError apiError = Json.getObjectFromString(error, ApiError.class);
                        webException = new WebException(httpStatusCode,
                                apiError == null ? error : apiError.mDescription);
                    } catch (JsonSyntaxException ex) {
                        webException = new WebException(httpStatusCode, error);
                    }
                } else {
                    webException = new WebException(throwable, error);
                }

                listener.onWebActionFailed(webException);
            }

            @Override
            public void onFinish() {
                listener.onWebActionComplete();
            }
        });
    }

    /**
     * Same URL, parsing and callbacks as getKSPNotificationByUid, but the request goes through
     * WebActionsApi.getSync.
     */
    public static void syncGetKSPNotificationByUid(final UUID userUid, final UUID notificationUid, final InnerGetKSPNotificationListener listener) throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }

        final String webActionUrl = String.format("%susers/%s/notifications/%s",
                com.pelratro.basesdk.dataaccess.WebActionsApi.getServerBaseUri().toString(),
                userUid.toString(),
                notificationUid.toString());

        // Only the dispatch call differs from the asynchronous version; the handler logic matches
        // it line for line, so changes should be made in both.
        WebActionsApi.getSync(webActionUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseString) {
                if (responseString.length() > 0) {
                    final KSPNotificationMedium webObject;
                    try {
                        webObject = Json.getObjectFromString(responseString, KSPNotificationMedium.class);
                    } catch (JsonSyntaxException ex) {
                        listener.onWebActionFailed(new InvalidFormatException());
                        return;
                    }
                    if (webObject != null) {
                        // As in the asynchronous version, the medium is converted before delivery.
                        listener.onWebActionSuccess(webObject.convertToKSPNotification());
                    } else {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                } else {
                    listener.onWebActionFailed(new InvalidFormatException());
                }
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                WebException webException;
                if (throwable instanceof HttpResponseException &&
                        error != null && !error.isEmpty()) {
                    int httpStatusCode = ((HttpResponseException) throwable).getStatusCode();
                    try {
                        ApiError apiError = Json.getObjectFromString(error, ApiError.class);
                        webException = new WebException(httpStatusCode,
                                apiError == null ? error : apiError.mDescription);
                    } catch (JsonSyntaxException ex) {
                        webException = new WebException(httpStatusCode, error);
                    }
                } else {
                    webException = new WebException(throwable, error);
                }

                listener.onWebActionFailed(webException);
            }

            @Override
            public void onFinish() {
                listener.onWebActionComplete();
            }
        });
    }

    /**
     * Same thumbnail request as getKSPNotificationThumbnail, dispatched through
     * WebActionsApi.getSync.
     */
    public static void syncGetKSPNotificationThumbnail(final UUID userUid, final UUID notificationUid, final InnerGetKSPNotificationThumbnailListener listener) throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }

        final String webActionUrl = String.format("%susers/%s/notifications/%s/thumbnail",
                WebActionsApi.getServerBaseUri().toString(),
                userUid.toString(),
                notificationUid.toString());

        // The bytes are delivered unparsed, exactly as in the asynchronous thumbnail call.
        WebActionsApi.getSync(webActionUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                listener.onWebActionSuccess(binaryData);
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                WebException webException;
                if (throwable instanceof HttpResponseException &&
                        error != null && !error.isEmpty()) {
                    int httpStatusCode = ((HttpResponseException) throwable).getStatusCode();
                    try {
                        ApiError apiError = Json.getObjectFromString(error, ApiError.class);
                        webException = new WebException(httpStatusCode,
                                apiError == null ? error : apiError.mDescription);
                    } catch (JsonSyntaxException ex) {
                        webException = new WebException(httpStatusCode, error);
                    }
                } else {
                    webException = new WebException(throwable, error);
                }

                listener.onWebActionFailed(webException);
            }

            @Override
            public void onFinish() {
                listener.onWebActionComplete();
            }
        });
    }

    /**
     * Same query parameters, list parsing and callbacks as getKSPNotificationUpdate, but
     * dispatched through WebActionsApi.getSync.
     */
    public static void syncGetKSPNotificationUpdate(final String from, final boolean isFirstLoad, final int maxCount, final int type, final UUID userUid, final InnerGetKSPNotificationUpdateListener listener) throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }

        final String webActionUrl = String.format("%susers/%s/notifications/updates",
                WebActionsApi.getServerBaseUri().toString(),
                userUid.toString());

        // Built exactly as in getKSPNotificationUpdate; a change to the parameter names must be
        // made in both places to keep the two variants in step.
        RequestParams params = new RequestParams();
        params.put("from", from);
        params.put("first_load", String.valueOf(isFirstLoad));
        params.put("max_count", String.valueOf(maxCount));
        params.put("types", String.valueOf(type));

        // Only the dispatch call differs; the empty-body, malformed-JSON and null-result rules are
        // the same as the asynchronous version.
        WebActionsApi.getSync(webActionUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final String responseString) {
                if (responseString.length() > 0) {
                    final Gson gson = new Gson();
                    final Type collectionType = new TypeToken<List<KSPNotificationMedium>>() {
                    }.getType();
                    final List<KSPNotificationMedium> responseArray;
                    try {
                        responseArray = gson.fromJson(responseString, collectionType);
                    } catch (JsonSyntaxException ex) {
                        listener.onWebActionFailed(new InvalidFormatException());
                        return;
                    }
                    if (responseArray != null) {
                        listener.onWebActionSuccess(responseArray);
                    } else {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                } else {
                    listener.onWebActionFailed(new InvalidFormatException());
                }
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                WebException webException;
                if (throwable instanceof HttpResponseException &&
                        error != null && !error.isEmpty()) {
                    int httpStatusCode = ((HttpResponseException) throwable).getStatusCode();
                    try {
                        final ApiError apiError = Json.getObjectFromString(error, ApiError.class);
                        webException = new WebException(httpStatusCode, apiError == null ? error : apiError.mDescription);
                    } catch (JsonSyntaxException ex) {
                        webException = new WebException(httpStatusCode, error);
                    }
                } else {
                    webException = new WebException(throwable, error);
                }

                listener.onWebActionFailed(webException);
            }

            @Override
            public void onFinish() {
                listener.onWebActionComplete();
            }
        });
    }
    //endregion
}
