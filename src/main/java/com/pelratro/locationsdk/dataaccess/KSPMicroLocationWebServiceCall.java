/*
 * Wraps the location server's REST calls for beacons and beacon groups. Each static method checks
 * its listener, builds a URL by appending a path to WebActionsApi.getServerBaseUri(), and passes
 * either a GET with query parameters or a POST with a JSON body to WebActionsApi, together with an
 * anonymous loopj AsyncHttpResponseHandler. That handler turns the asynchronous outcome into calls
 * on the caller's WebListener. The three GETs parse the body with Gson into ApiBeacon or
 * ApiBeaconGroup lists, while the two trigger reports pass the raw response string through. All
 * five map failures to a WebException with the same status-and-ApiError logic, and no state is
 * shared between calls.
 */
package com.pelratro.locationsdk.dataaccess;

import com.pelratro.basesdk.dataaccess.WebActionsApi;
import com.pelratro.basesdk.entities.ApiError;
import com.pelratro.basesdk.formatting.Json;
import com.pelratro.basesdk.web.InvalidFormatException;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.basesdk.web.WebListener;
import com.pelratro.locationsdk.entities.ApiBeacon;
import com.pelratro.locationsdk.entities.ApiBeaconGroup;
import com.pelratro.locationsdk.entities.ApiBeaconGroupTriggered;
import com.pelratro.locationsdk.entities.ApiBeaconTriggered;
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
 * Holds only static request methods and nested listener types, so nothing here needs an instance.
 */
public class KSPMicroLocationWebServiceCall {

    protected static final String TAG = "KSPMicroLocationWebServiceCall";

    /**
     * User action to fetch beacons.
     *
     * @param groupUid            UUID of the beacon group.
     * @param hardwareId          The hardware of the desired beacon.
     * @param ownerId             The owner of the beacons.
     * @param name                The name of the beacon (or filter thereof).
     * @param clsInnerActionsLsnr Listener for the event of action completed.
     * @throws Exception
     */
    public static void getBeacons(UUID groupUid,
                                  Integer hardwareId,
                                  String ownerId,
                                  String name,
                                  InnerGetBeaconsListener clsInnerActionsLsnr) throws Exception {
        // Checked before any request is built, so a missing listener fails synchronously at the
        // call site. Every callback below dereferences this captured listener.
        if (clsInnerActionsLsnr == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }

        // The base URI's string form is concatenated directly with the path, so the base must
        // carry its own trailing separator; a base ending in "/api/" gives ".../api/beacons".
        String strFullUri = String.format("%sbeacons", WebActionsApi.getServerBaseUri().toString());
        RequestParams params = new RequestParams();
        params.put("group_id", groupUid.toString());
        // The Integer is unboxed and sent as decimal text, so 42 becomes "42".
        params.put("hardware_id", String.valueOf(hardwareId.intValue()));
        params.put("owner_id", ownerId);
        params.put("name", name);

        // Results reach the caller only through the handler's callbacks below, never through a
        // return value of this method.
        WebActionsApi.get(strFullUri, params, new AsyncHttpResponseHandler() {

            @Override
            public final void onFailure(Throwable t, String content) {
                WebException webException;
                // Only an HTTP status error that also carries a non-empty body is mapped with its
                // status code. A transport error, or a status error with a null or empty body,
                // takes the else branch and is wrapped together with the throwable itself.
                if ((t instanceof HttpResponseException) &&
                        (content != null) && (!content.isEmpty())) {
                    HttpResponseException httpException = (HttpResponseException) t;
                    int errorCode = httpException.getStatusCode();
                    try {
                        // The body is tried as an ApiError. If that yields null, the raw body
                        // becomes the description, and a JsonSyntaxException gets the same
                        // fallback in the catch. So a 500 whose body fails ApiError parsing
                        // becomes WebException(500, body).
                        ApiError webApiError = Json.getObjectFromString(content, ApiError.class);
                        String fullErrorDescription = (webApiError != null)
                                ? webApiError.mDescription : content;
                        webException = new WebException(errorCode, fullErrorDescription);
                    } catch (JsonSyntaxException ex) {
                        webException = new WebException(errorCode, content);
                    }
                } else {
                    webException = new WebException(t, content);
                }
                // Reports the error here; onFinish still follows, so a listener sees the failure
                // first and then the completion.
                clsInnerActionsLsnr.onWebActionFailed(webException);
            }

            @Override
            public final void onSuccess(String content) {
                // An empty body counts as malformed rather than as an empty list; only a JSON
                // array such as [] yields an empty list to onWebActionSuccess.
                if (content.length() > 0) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic List<ApiBeacon> type at
                    // runtime, so Gson builds ApiBeacon elements instead of generic maps.
                    Type arrayType = new TypeToken<List<ApiBeacon>>() {
                    }.getType();
                    List<ApiBeacon> lstBeacons;
                    try {
                        lstBeacons = gson.
                                fromJson(content, arrayType);
                    } catch (JsonSyntaxException ex) {
                        // Parse errors are folded into null so they share the invalid-format path
                        // with a body that Gson maps to null, such as the literal null.
                        lstBeacons = null;
                    }
                    if (lstBeacons != null) {
                        clsInnerActionsLsnr.onWebActionSuccess(lstBeacons);
                    } else {
                        clsInnerActionsLsnr.
                                onWebActionFailed(new InvalidFormatException());
                    }
                } else {
                    clsInnerActionsLsnr.
                            onWebActionFailed(new InvalidFormatException());
                }
            }

            @Override
            public final void onFinish() {
                // The library calls this after either onSuccess or onFailure, so
                // onWebActionComplete ends both outcomes. Work that must run whatever the result
                // belongs in the listener's handling of this call.
                clsInnerActionsLsnr.onWebActionComplete();
            }
        });
    }

    /**
     * User action to fetch beacon group updates.
     *
     * @param owner_uid      UUID of the owner (optional).
     * @param from           The time for update requests.
     * @param firstLoad      Whether this is the first load.
     * @param clsActionsLsnr Listener for the event of action completed.
     * @throws Exception
     */
    public static void getBeaconGroupUpdates(UUID owner_uid,
                                             String from,
                                             boolean firstLoad,
                                             InnerGetBeaconGroupUpdatesListener clsActionsLsnr)
            throws Exception {
        if (clsActionsLsnr == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        // Unlike getBeacons, owner_id is optional here, and the request also carries a first_load
        // flag.
        String strFullUri = String.format("%sbeacon_groups/updates",
                WebActionsApi.getServerBaseUri().toString());
        RequestParams params = new RequestParams();
        params.put("from", from);
        // Sent as the text "true" or "false".
        params.put("first_load", String.valueOf(firstLoad));
        // Without an owner, the owner_id key is left out of the query entirely rather than being
        // sent empty.
        if (owner_uid != null) {
            params.put("owner_id", owner_uid.toString());
        }
        // Failure mapping and completion mirror getBeacons; only the element type parsed on
        // success differs.
        WebActionsApi.get(strFullUri, params, new AsyncHttpResponseHandler() {

            @Override
            public final void onFailure(Throwable t, String content) {
                WebException webException;
                if ((t instanceof HttpResponseException) &&
                        (content != null) && (!content.isEmpty())) {
                    HttpResponseException httpException = (HttpResponseException) t;
                    int errorCode = httpException.getStatusCode();
                    try {
                        ApiError webApiError = Json.getObjectFromString(content, ApiError.class);
                        String fullErrorDescription = (webApiError != null)
                                ? webApiError.mDescription : content;
                        webException = new WebException(errorCode, fullErrorDescription);
                    } catch (JsonSyntaxException ex) {
                        webException = new WebException(errorCode, content);
                    }
                } else {
                    webException = new WebException(t, content);
                }
                clsActionsLsnr.onWebActionFailed(webException);
            }

            @Override
            public final void onSuccess(String content) {
                if (content.length() > 0) {
                    Gson gson = new Gson();
                    // Parses into ApiBeaconGroup elements, the same type that the
                    // notification-related update call returns.
                    Type arrayType = new TypeToken<List<ApiBeaconGroup>>() {
                    }.getType();
                    List<ApiBeaconGroup> lstBeaconGroups;
                    try {
                        lstBeaconGroups = gson.
                                fromJson(content, arrayType);
                    } catch (JsonSyntaxException ex) {
                        lstBeaconGroups = null;
                    }
                    // A null from a parse error or a null body goes to onWebActionFailed, so
                    // onWebActionSuccess never receives a null list.
                    if (lstBeaconGroups != null) {
                        clsActionsLsnr.onWebActionSuccess(lstBeaconGroups);
                    } else {
                        clsActionsLsnr.onWebActionFailed(
                                new InvalidFormatException());
                    }
                } else {
                    clsActionsLsnr.onWebActionFailed(
                            new InvalidFormatException());
                }
            }

            @Override
            public final void onFinish() {
                clsActionsLsnr.onWebActionComplete();
            }
        });
    }

    /**
     * User action to upload a triggered beacon group.
     *
     * @param user_uid     UUID of the user.
     * @param group_uid    UUID of the group triggered.
     * @param timeTriggred The local time triggered.
     * @param triggerDir   The trigger direction.
     * @throws Exception
     */
    public static void reportBeaconGroupTriggered(UUID user_uid,
                                                  UUID group_uid,
                                                  String timeTriggred,
                                                  int triggerDir,
                                                  InnerReportBeaconGroupTriggeredListener clsActionsLsnr)
            throws Exception {
        if (clsActionsLsnr == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        // Both ids are placed in the path, giving users/<user>/beacon_groups/<group>/triggered
        // after the base URI.
        String strFullUri = String.format("%susers/%s/beacon_groups/%s/triggered",
                WebActionsApi.getServerBaseUri().toString(),
                user_uid.toString(),
                group_uid.toString());
        // The loose time and direction arguments are wrapped so that Json serializes them under
        // the keys trigger_time and trigger_direction.
        ApiBeaconGroupTriggered triggeredGroupParam =
                new ApiBeaconGroupTriggered(timeTriggred, triggerDir);
        // Serialized before the request is sent; this string is the whole POST body, and no query
        // parameters are added.
        String clsJToJson = Json.getStringFromObject(triggeredGroupParam);

        WebActionsApi.post(
                strFullUri,
                clsJToJson,
                new AsyncHttpResponseHandler() {

                    @Override
                    public final void onFailure(Throwable t, String content) {
                        WebException webException;
                        if ((t instanceof HttpResponseException) &&
                                (content != null) && (!content.isEmpty())) {
                            HttpResponseException httpException = (HttpResponseException) t;
                            int errorCode = httpException.getStatusCode();
                            try {
                                ApiError webApiError = Json.getObjectFromString(content, ApiError.class);
                                String fullErrorDescription = (webApiError != null)
                                        ? webApiError.mDescription : content;
                                webException = new WebException(errorCode, fullErrorDescription);
                            } catch (JsonSyntaxException ex) {
                                webException = new WebException(errorCode, content);
                            }
                        } else {
                            webException = new WebException(t, content);
                        }
                        clsActionsLsnr.onWebActionFailed(webException);
                    }

                    // Declared before onSuccess, but the library still calls success or failure
                    // first and finish last.
                    @Override
                    public final void onFinish() {
                        clsActionsLsnr.onWebActionComplete();
                    }

                    @Override
                    public final void onSuccess(String content) {
                        // The raw response is passed through without parsing or a length check, so
                        // an empty body still counts as success, unlike the list-returning GETs.
                        clsActionsLsnr.onWebActionSuccess(content);
                    }
                });
    }

    /**
     * User action to upload a triggered beacon.
     *
     * @param user_uid           UUID of the user.
     * @param beacon_uid         UUID of the beacon triggered.
     * @param apiBeaconTriggered Info reported upon trigger of the beacon.
     * @throws Exception
     */
    public static void reportBeaconTriggered(UUID user_uid,
                                             UUID beacon_uid,
                                             ApiBeaconTriggered apiBeaconTriggered,
                                             InnerBeaconTriggeredListener callbackLsnr)
            throws Exception {
        if (callbackLsnr == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        // Same path shape as the group report, but with a beacons segment and the beacon id.
        String strFullUri = String.format("%susers/%s/beacons/%s/triggered",
                WebActionsApi.getServerBaseUri().toString(),
                user_uid.toString(),
                beacon_uid.toString());
        // The caller builds the whole payload, unlike reportBeaconGroupTriggered, which assembles
        // it from separate arguments.
        String clsJToJson = Json.getStringFromObject(apiBeaconTriggered);

        WebActionsApi.post(
                strFullUri,
                clsJToJson,
                new AsyncHttpResponseHandler() {

                    @Override
                    public final void onFailure(Throwable t, String content) {
                        WebException webException;
                        if ((t instanceof HttpResponseException) &&
                                (content != null) && (!content.isEmpty())) {
                            HttpResponseException httpException = (HttpResponseException) t;
                            int errorCode = httpException.getStatusCode();
                            try {
                                ApiError webApiError = Json.getObjectFromString(content, ApiError.class);
                                String fullErrorDescription = (webApiError != null)
                                        ? webApiError.mDescription : content;
                                webException = new WebException(errorCode, fullErrorDescription);
                            } catch (JsonSyntaxException ex) {
                                webException = new WebException(errorCode, content);
                            }
                        } else {
                            webException = new WebException(t, content);
                        }
                        callbackLsnr.onWebActionFailed(webException);
                    }

                    @Override
                    public final void onFinish() {
                        callbackLsnr.onWebActionComplete();
                    }

                    @Override
                    public final void onSuccess(String content) {
                        // As with the group report, any response body, empty included, is
                        // delivered as a success string.
                        callbackLsnr.onWebActionSuccess(content);
                    }
                });
    }

    /**
     * User action to fetch notification related beacon group updates.
     *
     * @param user_uid       UUID of the requesting user id.
     * @param owner_uid      UUID of the owner (optional).
     * @param from           The time for update requests.
     * @param clsActionsLsnr Listener for the event of action completed.
     * @throws Exception
     */
    public static void getKspNotificationRelatedBeaconGroupUpdates(UUID user_uid,
                                                                   UUID owner_uid,
                                                                   String from,
                                                                   InnerGetKspNotificationRelatedBeaconGroupUpdatesListener clsActionsLsnr)
            throws Exception {
        if (clsActionsLsnr == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        // The user id goes into the path, and the owner stays an optional query parameter. Unlike
        // getBeaconGroupUpdates, no first_load is sent.
        String strFullUri = String.format("%susers/%s/beacon_groups/notifications/updates",
                WebActionsApi.getServerBaseUri().toString(), user_uid.toString());
        RequestParams params = new RequestParams();
        params.put("from", from);
        if (owner_uid != null) {
            params.put("owner_id", owner_uid.toString());
        }
        WebActionsApi.get(strFullUri, params, new AsyncHttpResponseHandler() {

            @Override
            public final void onFailure(Throwable t, String content) {
                HttpResponseException httpException;
                WebException webException;
                if ((t instanceof HttpResponseException) &&
                        (content != null) && (!content.isEmpty())) {
                    httpException = (HttpResponseException) t;
                    int errorCode = httpException.getStatusCode();
                    try {
                        ApiError webApiError = Json.getObjectFromString(content, ApiError.class);
                        String fullErrorDescription = (webApiError != null)
                                ? webApiError.mDescription : content;
                        webException = new WebException(errorCode, fullErrorDescription);
                    } catch (JsonSyntaxException ex) {
                        webException = new WebException(errorCode, content);
                    }
                } else {
                    webException = new WebException(t, content);
                }
                clsActionsLsnr.onWebActionFailed(webException);
            }

            @Override
            public final void onSuccess(String content) {
                // Same parse-or-fail rules as getBeaconGroupUpdates: an empty body, a parse error
                // or a null result each reach onWebActionFailed with InvalidFormatException.
                if (content.length() > 0) {
                    Gson gson = new Gson();
                    Type arrayType = new TypeToken<List<ApiBeaconGroup>>() {
                    }.getType();
                    List<ApiBeaconGroup> lstBeaconGroups;
                    try {
                        lstBeaconGroups = gson.
                                fromJson(content, arrayType);
                    } catch (JsonSyntaxException ex) {
                        lstBeaconGroups = null;
                    }
                    if (lstBeaconGroups != null) {
                        clsActionsLsnr.onWebActionSuccess(lstBeaconGroups);
                    } else {
                        clsActionsLsnr.onWebActionFailed(
                                new InvalidFormatException());
                    }
                } else {
                    clsActionsLsnr.onWebActionFailed(
                            new InvalidFormatException());
                }
            }

            @Override
            public final void onFinish() {
                // Ends both outcomes, as in the other calls.
                clsActionsLsnr.onWebActionComplete();
            }
        });
    }

    /** Listener for getting beacons from server. */
    public interface InnerGetBeaconsListener extends WebListener<List<ApiBeacon>> {
    }

    /** Listener for getting any beacon groups from server. */
    public interface InnerGetBeaconGroupUpdatesListener extends WebListener<List<ApiBeaconGroup>> {
    }

    /** Listener for reporting a triggered beacon group to the server. */
    public interface InnerReportBeaconGroupTriggeredListener extends WebListener<String> {
    }

    /** Listener for the triggered beacon. */
    public interface InnerBeaconTriggeredListener extends WebListener<String> {
    }

    /** Listener for getting notification related beacon groups from server. */
    public interface InnerGetKspNotificationRelatedBeaconGroupUpdatesListener extends WebListener<List<ApiBeaconGroup>> {
    }

}
