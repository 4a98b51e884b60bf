/*
 * Wraps each profile-service REST endpoint (users, passwords, authentications, properties, profile
 * images and settings) in a static method. Each method builds a URL from
 * WebActionsApi.getServerBaseUri(), serializes any request body with Json, and sends the request
 * through WebActionsApi with an anonymous AsyncHttpResponseHandler. Every handler reports its
 * outcome to the caller's typed WebListener. Success goes to onWebActionSuccess as a parsed
 * entity, a raw string or raw bytes. Failure goes to onWebActionFailed as a WebException or
 * InvalidFormatException, and onFinish forwards to onWebActionComplete. The methods prefixed sync
 * repeat earlier ones but call getSync, putSync or postSync, and no method keeps state between
 * calls.
 */
package com.pelratro.profilesdk.dataaccess;

import android.graphics.Bitmap;

import com.pelratro.basesdk.dataaccess.WebActionsApi;
import com.pelratro.basesdk.entities.ApiError;
import com.pelratro.basesdk.formatting.Json;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.basesdk.web.InvalidFormatException;
import com.pelratro.basesdk.web.MimeType;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.basesdk.web.WebListener;
import com.pelratro.profilesdk.entities.ApiAuthenticationDurationType;
import com.pelratro.profilesdk.entities.ApiCreateUserAuthentication;
import com.pelratro.profilesdk.entities.ApiExtendUserAuthentication;
import com.pelratro.profilesdk.entities.ApiProperty;
import com.pelratro.profilesdk.entities.ApiSendForgetPasswordEmail;
import com.pelratro.profilesdk.entities.ApiUser;
import com.pelratro.profilesdk.entities.ApiUserAuthentication;
import com.pelratro.profilesdk.entities.ApiUserAuthenticationMedium;
import com.pelratro.profilesdk.entities.ApiUserPasswordChange;
import com.pelratro.profilesdk.entities.ApiUserPasswordReset;
import com.pelratro.profilesdk.entities.ApiUserProperty;
import com.pelratro.profilesdk.entities.ApiUserPropertyValue;
import com.pelratro.profilesdk.entities.ApiUserSetting;
import com.pelratro.profilesdk.entities.ApiUsernameValidationType;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BasicHttpEntity;

/**
 * Web Service Calls for any interaction with the User/Profile portal.
 */
public class KSPProfileWebServiceCall
{
    /**
     * Public, static and final with the constant value false, so it is a compile-time constant and
     * any class that reads it gets the value inlined when that class is compiled.
     */
    public static final boolean LOG_DEBUG = false;

    /**
     * Evaluates to the simple class name, KSPProfileWebServiceCall, which is the usual form for an
     * Android log tag.
     */
    protected static final String TAG = KSPProfileWebServiceCall.class.getSimpleName();

    /**
     * Listener interfaces used for the web responses of this class.
     */
    public interface InnerChangePasswordListener extends WebListener<ApiUserAuthentication> {}
    /**
     * A separate type for createUser and syncCreateUser, although it carries the same ApiUser
     * payload as InnerGetProfileListener. That separate type stops a get-profile listener from
     * being passed where a create listener is expected.
     */
    public interface InnerCreateUserListener extends WebListener<ApiUser> {}
    /**
     * Receives the ApiUserAuthentication produced by extendLogin and syncExtendLogin after the
     * server's ApiUserAuthenticationMedium has been converted.
     */
    public interface InnerExtendLoginListener extends WebListener<ApiUserAuthentication> {}
    /**
     * Used by sendPasswordForgetEmail, whose success value is the raw response body with no
     * parsing, so it may be any text, including an empty string.
     */
    public interface InnerGenericProfileListener extends WebListener<String> {}
    /**
     * Shared by getUser, both getUserByUsername overloads, updateUser and syncGetUser, which all
     * deliver a single parsed ApiUser.
     */
    public interface InnerGetProfileListener extends WebListener<ApiUser> {}
    /**
     * Receives the whole deserialized property array; a JSON body of [] arrives here as an empty
     * list, which counts as success.
     */
    public interface InnerGetPropertyListener extends WebListener<List<ApiProperty>> {}
    /**
     * Carries the response body as raw bytes, not as a decoded image, from getUserProfileImage and
     * syncGetUserProfileImage.
     */
    public interface InnerGetUserProfileImageListener extends WebListener<byte[]> {}
    /**
     * Used by getUserProperty and syncGetUserProperty, both of which deliver one parsed
     * ApiUserProperty.
     */
    public interface InnerGetUserPropertyListener extends WebListener<ApiUserProperty> {}
    /**
     * Receives the parsed list of settings changed since the caller's timestamp; an empty list is
     * a normal success meaning no updates.
     */
    public interface InnerGetUserSettingUpdatesListener extends WebListener<List<ApiUserSetting>> {}
    /**
     * Used by loginUser and syncLoginUser; the value is already converted from the wire type
     * ApiUserAuthenticationMedium.
     */
    public interface InnerLoginUserListener extends WebListener<ApiUserAuthentication> {}
    /**
     * logoutUser hands the raw DELETE response body to this listener without interpreting it.
     */
    public interface InnerLogoutUserListener extends WebListener<String> {}
    /**
     * resetPassword delivers a fresh authentication through this type, converted the same way as
     * for login.
     */
    public interface InnerResetPasswordListener extends WebListener<ApiUserAuthentication> {}
    /**
     * updateUserProfileImage delivers the unparsed PUT response body through this type.
     */
    public interface InnerUpdateUserProfileImageListener extends WebListener<String> {}
    /**
     * updateUserProperty and syncUpdateUserProperty use this type and deliver the server's parsed
     * copy of the changed property.
     */
    public interface InnerUpdateUserPropertyListener extends WebListener<ApiUserProperty> {}
    /**
     * updateUserSetting and syncUpdateUserSetting deliver the raw response string through this
     * type, with no JSON parsing.
     */
    public interface InnerUpdateUserSettingListener extends WebListener<String> {}

    /**
     * Gets a user profile using a user uid
     * @param uid           The user uid to get a user prof for.
     * @param listener      Delegate for return response of call.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void getUser(String uid, final InnerGetProfileListener listener) throws UnsupportedEncodingException
    {
        // The listener check comes first, so a null listener throws IllegalArgumentException on
        // the calling thread before any URL is built or request is sent; no handler callback runs
        // in that case.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/%s", WebActionsApi.getServerBaseUri().toString(), uid);

            // uid is placed into the path exactly as given by String.format, and the base URI
            // string is prefixed with nothing in between, so that string must end in a separator.
            // For uid 42 the path ends in users/42.
            WebActionsApi.get(relativeUrl, new AsyncHttpResponseHandler() {

                // Two failure shapes are handled. One is an HttpResponseException with a non-empty
                // body, meaning the server answered with an error status and some content. The
                // other covers everything else: no body, an empty body, or a non-HTTP error such
                // as a timeout or a refused connection.
                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        // The cast is valid only inside this branch, where the instanceof test has
                        // just passed. The status is read once so that both the parsed and the raw
                        // fallback exceptions carry it.
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            // The error body is first tried as an ApiError. A null parse result
                            // falls back to the raw body text; otherwise mDescription is used. For
                            // a 404 whose body parses to an ApiError, the listener gets
                            // WebException(404, that description).
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // If apiError is non-null but its mDescription is null, that null
                            // becomes the exception text; the fallback to the raw body applies
                            // only when the whole parse yields null.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            // Reached only when parsing succeeded without throwing; a
                            // JsonSyntaxException skips this call and goes to the raw-content
                            // catch below instead.
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // With no status-bearing body, the original Throwable is wrapped instead
                        // of a status code, together with whatever body string arrived, which may
                        // be null or empty here.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }
                // In the loopj handler lifecycle onFinish follows the success or failure callback,
                // so the listener receives its result first and this completion signal last.
                // Teardown such as hiding progress belongs in onWebActionComplete.
                @Override
                public void onFinish() {
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {
                    // An empty success body is treated as malformed because an ApiUser is
                    // required. response is dereferenced without a null test, so this relies on
                    // the library passing a non-null string.
                    if(response.length() > 0)
                    {
                        //Parse into object
                        ApiUser userProfile;
                        try
                        {
                            // A parse exception is turned into null so that a syntax error and a
                            // body that parses to null both take the same InvalidFormatException
                            // path below.
                            userProfile = Json.getObjectFromString(response, ApiUser.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            userProfile = null;
                        }
                        if(userProfile != null)
                        {
                            listener.onWebActionSuccess(userProfile);
                        }
                        else
                        {
                            // Covers a non-empty body that did not become an ApiUser, such as an
                            // HTML error page returned with status 200 or the JSON literal null.
                            // InvalidFormatException carries no HTTP status.
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Thrown synchronously, so callers see it as an exception from this method rather than
            // as a listener callback.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }


    /**
     * Gets a user profile using a user username
     * @param username      The username for which we need a profile.
     * @param listener      Delegate for return response of call.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void getUserByUsername(String username, final InnerGetProfileListener listener) throws UnsupportedEncodingException
    {
        // Same null-listener guard as getUser; the username itself is not checked and may be null
        // or empty.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers", WebActionsApi.getServerBaseUri().toString());
            // The username goes in the query string rather than the path, so RequestParams encodes
            // it. A username of ann produces a request for users?username=ann.
            RequestParams requestParams = new RequestParams();
            requestParams.put("username",username);

            // This uses the get overload that takes RequestParams; the response is parsed as one
            // ApiUser below, so the server must answer with a single object rather than an array.
            WebActionsApi.get(relativeUrl, requestParams, new AsyncHttpResponseHandler() {

                // The error mapping is the same as in getUser, so a change to the failure policy
                // has to be repeated in every handler of this class to stay consistent.
                @Override
                public void onFailure(Throwable error, String responeString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responeString != null && !responeString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responeString, ApiError.class);
                            // As in getUser, a parsed ApiError supplies the message text while
                            // statusCode keeps the HTTP status, so callers can branch on a 404 and
                            // still show the server's wording.
                            WebException webExp = new WebException(statusCode, apiError == null ? responeString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responeString));
                        }
                    }
                    else
                    {
                        // Covers network errors and HTTP errors with an empty or missing body
                        // alike; callers that need the status code receive it only from the branch
                        // above.
                        listener.onWebActionFailed(new WebException(error,responeString));
                    }
                }
                @Override
                public void onFinish() {
                    // The completion signal is sent whether the lookup succeeded or failed.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // An empty 200 response is reported as InvalidFormatException, not as a
                    // missing user. Callers that need to tell "not found" apart must rely on the
                    // server sending an error status.
                    if(response.length() > 0)
                    {
                        //Parse into object
                        ApiUser userProfile;
                        try
                        {
                            // If parsing throws JsonSyntaxException the catch below maps it to
                            // null, and a body of null also yields null; both end in the failure
                            // branch.
                            userProfile = Json.getObjectFromString(response, ApiUser.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            userProfile = null;
                        }
                        if(userProfile != null)
                        {
                            // Only a non-null parsed ApiUser reaches the success callback, so
                            // listeners never receive null from this method.
                            listener.onWebActionSuccess(userProfile);
                        }
                        else
                        {
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            throw new IllegalArgumentException("listener must not be null!");
        }
    }

    /**
     * Gets a user profile using a user username
     * @param username                  The username for which we need a profile.
     * @param appName                   not used by this request.
     * @param accountSharingAppName     not used by this request.
     * @param listener                  Delegate for return response of call.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void getUserByUsername(String username,
                                         String appName,
                                         String accountSharingAppName,
                                         final InnerGetProfileListener listener) throws UnsupportedEncodingException
    {
        // Identical request construction to the two-argument overload: the same collection path
        // and the same single username query parameter.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers", WebActionsApi.getServerBaseUri().toString());
            // A fresh RequestParams per call, holding only the username key; for username ann the
            // query is username=ann.
            RequestParams requestParams = new RequestParams();
            requestParams.put("username",username);

            // The same get-with-params overload and response handling as the shorter
            // getUserByUsername.
            WebActionsApi.get(relativeUrl, requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responeString) {

                    //Was this a HttpResponse exception AND has a response?
                    if (error instanceof HttpResponseException && (responeString != null && !responeString.isEmpty())) {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try {
                            ApiError apiError = Json.getObjectFromString(responeString, ApiError.class);
                            // When ApiError parsing returns null, the WebException text falls back
                            // to the untouched body string.
                            WebException webExp = new WebException(statusCode, apiError == null ? responeString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        } catch (JsonSyntaxException exp) {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responeString));
                        }
                    } else {
                        // The raw Throwable is preserved here so that the cause of a transport
                        // failure is not lost.
                        listener.onWebActionFailed(new WebException(error, responeString));
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after the success or failure callback, as in the other handlers.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // A zero-length body cannot be an ApiUser, so it is rejected before any parse
                    // is attempted.
                    if (response.length() > 0) {
                        //Parse into object
                        ApiUser userProfile;
                        try {
                            // JsonSyntaxException is the only exception caught, so any other
                            // runtime exception from parsing propagates out of this callback
                            // instead of reaching the listener.
                            userProfile = Json.getObjectFromString(response, ApiUser.class);
                        } catch (JsonSyntaxException exp) {
                            userProfile = null;
                        }
                        // The null check combines the caught-syntax-error case with a parse that
                        // returned null.
                        if (userProfile != null) {
                            listener.onWebActionSuccess(userProfile);
                        } else {
                            // Reported without a status code, since the HTTP exchange itself
                            // succeeded.
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    } else {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Same synchronous rejection of a null listener as every other public method here.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }


    /**
     * Creates a brand new user.
     * @param user          the new user profile to create.
     * @param listener      Delegates returning responses from server.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void createUser(ApiUser user, final InnerCreateUserListener listener) throws UnsupportedEncodingException
    {
        // user is not checked here; it goes straight to Json.getStringFromObject, so what a null
        // user produces depends on that helper.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers", WebActionsApi.getServerBaseUri().toString());
            // The whole ApiUser is serialized and POSTed to the users collection. The listener
            // gets the ApiUser parsed from the response, not the argument passed in, so it
            // reflects whatever the server returned.
            WebActionsApi.post(relativeUrl, Json.getStringFromObject(user), new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // The status code stays with the exception, so callers can tell
                            // validation errors apart from server errors by number.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Without a usable body the Throwable is wrapped directly, keeping network
                        // failures separate from server rejections.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Sent after the creation result or error has been delivered.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // A successful status with an empty body is still a failure here, because the
                    // created profile must be parsed and returned.
                    if(response.length() > 0)
                    {
                        //Parse into object
                        ApiUser createdProfile;
                        try
                        {
                            // Parsed into a new variable; a JsonSyntaxException is absorbed by the
                            // catch and treated as an unusable body.
                            createdProfile = Json.getObjectFromString(response, ApiUser.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            createdProfile = null;
                        }
                        if(createdProfile != null)
                        {
                            // Success is reported only with a non-null parsed profile.
                            listener.onWebActionSuccess(createdProfile);
                        }
                        else
                        {
                            // A non-empty body that was not an ApiUser yields
                            // InvalidFormatException, even though the server may already have
                            // created the user.
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected before the user is serialized or anything is sent.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }


    /**
     * Saves a user profile update to the server.
     * @param updatedProfile    A updated user profile object.
     * @param listener      Delegate used to return response from server.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void updateUser(ApiUser updatedProfile, final InnerGetProfileListener listener) throws UnsupportedEncodingException
    {
        // updatedProfile and its mId must be non-null, because mId.toString() is evaluated while
        // the URL is built. A null throws NullPointerException to the caller before any request
        // starts, and onFinish never fires.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/%s", WebActionsApi.getServerBaseUri().toString(), updatedProfile.mId.toString());
            // The path is taken from updatedProfile.mId and the same object is serialized as the
            // PUT body, so the id in the URL and the id in the body come from one instance.
            WebActionsApi.put(relativeUrl, Json.getStringFromObject(updatedProfile), new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // The server's description is preferred over raw JSON as the message
                            // text.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // The Throwable and body are passed through together when no
                        // status-bearing body is available.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // The completion signal comes after the saved profile or the error.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // An empty body is treated as a failure, even when the server's status
                    // indicates success.
                    if(response.length() > 0)
                    {
                        // The profile parsed from the response, delivered instead of the argument,
                        // so server-side changes to fields are visible to the listener.
                        ApiUser savedProfile;
                        try
                        {
                            savedProfile = Json.getObjectFromString(response, ApiUser.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            savedProfile = null;
                        }
                        // Only a successfully parsed profile reaches the listener as success.
                        if(savedProfile != null)
                        {
                            listener.onWebActionSuccess(savedProfile);
                        }
                        else
                        {
                            // Parse failures and a null parse result both produce
                            // InvalidFormatException with no status code.
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // A null listener is rejected before mId is read, so that check fires first.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }


    /**
     * Changes the user account password on the server.
     * @param userUid           user id of user needing to change their password.
     * @param newPassword       the new password in plain text.
     * @param oldPassword       the old password in plain text.
     * @param duration          the duration for which they're auth is valid for.
     * @param listener          Delegate used to return response from server.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void changeUserPassword(
            String userUid,
            String newPassword,
            String oldPassword,
            ApiAuthenticationDurationType duration,
            final InnerChangePasswordListener listener) throws UnsupportedEncodingException
    {
        // duration must be non-null, because duration.mCode is read while the request body is
        // built, before any request starts.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/%s/password", WebActionsApi.getServerBaseUri().toString(), userUid);
            // ApiUserPasswordChange is given oldPassword before newPassword, the reverse of this
            // method's parameter order. The password is PUT to users/{userUid}/password, with both
            // passwords in plain text inside the JSON body.
            WebActionsApi.put(relativeUrl, Json.getStringFromObject(new ApiUserPasswordChange(oldPassword,newPassword, duration.mCode)), new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // A parsed ApiError supplies the user-facing message, and the HTTP
                            // status stays available alongside it.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Network-level failures carry the original Throwable rather than a status
                        // code.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Fired after either outcome so callers can re-enable password UI.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // A password change must return a new authentication, so an empty body is a
                    // failure even on a successful status.
                    if(response.length() > 0)
                    {
                        // The body is parsed as ApiUserAuthenticationMedium, not as
                        // ApiUserAuthentication.
                        ApiUserAuthenticationMedium newTempAuth;
                        try
                        {
                            // A syntax error is caught and mapped to null, and the null test below
                            // then reports it as InvalidFormatException.
                            newTempAuth = Json.getObjectFromString(response, ApiUserAuthenticationMedium.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            newTempAuth = null;
                        }
                        if(newTempAuth != null)
                        {
                            // convertToApiUserAuthentication turns the parsed value into the
                            // ApiUserAuthentication type the listener declares, so callers never
                            // see the intermediate type.
                            listener.onWebActionSuccess(newTempAuth.convertToApiUserAuthentication());
                        }
                        else
                        {
                            // Without a parsable authentication the change is reported as failed,
                            // even if the server may already have applied it.
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected synchronously, before duration is read.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }

    /**
     * Sends request to send out a password forget/reset email.
     * @param username          the username to send the email to.
     * @param validationType    the validation type to use.
     * @param listener          Delegates return response from server.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void sendPasswordForgetEmail(String username,
                                               ApiUsernameValidationType validationType,
                                               final InnerGenericProfileListener listener) throws UnsupportedEncodingException
    {
        // validationType must be non-null, because its mCode is read while the body is built.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/password_forget",WebActionsApi.getServerBaseUri().toString());
            // POSTs the username and validationType.mCode to users/password_forget. No user uid is
            // needed; the server identifies the account from the username in the body.
            WebActionsApi.post(relativeUrl, Json.getStringFromObject(new ApiSendForgetPasswordEmail(username,validationType.mCode)), new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // The ApiError description becomes the message when the body parses as
                            // ApiError.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // With no body to parse, the original Throwable is kept as the cause.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Completion fires after the success or failure callback.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // No length check and no parsing: any body, including an empty string, counts
                    // as success and is passed on verbatim, so callers must not assume it is JSON.
                    listener.onWebActionSuccess(response);
                }
            });
        }
        else
        {
            // Rejected before the request body is built.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }


    /**
     * Gets a list of all the profile properties that the KSP uses to create user profiles.
     * @param  listener     Delegates for the responses.
     *
     * @throws java.io.UnsupportedEncodingException
     */
    public static void getAllProperties(final InnerGetPropertyListener listener) throws UnsupportedEncodingException
    {
        // Takes no arguments other than the listener; the request has no query parameters.
        if(listener != null)
        {
            //Setup request URL
            String relativeUrl = String.format("%sproperties", WebActionsApi.getServerBaseUri().toString());

            // GET on the properties collection, with no user in the path.
            WebActionsApi.get(relativeUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // Uses the description from the parsed ApiError when there is one, and
                            // the raw body when the parse returns null.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Non-HTTP failures keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Sent after the list or the error has been delivered.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // An empty body is rejected before Gson runs; a JSON array, even an empty one,
                    // passes this test.
                    if(response.length() > 0)
                    {
                        // A new Gson instance is created for each response.
                        // Json.getObjectFromString is not used here because the target is a
                        // generic list type.
                        Gson gson = new Gson();
                        List<ApiProperty> properties;
                        try
                        {
                            // The anonymous TypeToken subclass captures List<ApiProperty>, so Gson
                            // builds ApiProperty elements rather than generic maps. A body of []
                            // gives an empty list, while a body of null gives null.
                            properties = gson.fromJson(response, new TypeToken<List<ApiProperty>>() {}.getType());
                        }
                        catch(JsonSyntaxException exp)
                        {
                            properties = null;
                        }

                        // An empty list passes this check and is delivered as success; only a null
                        // list is treated as malformed.
                        if(properties != null)
                        {
                            listener.onWebActionSuccess(properties);
                        }
                        else
                        {
                            // A JSON syntax error or a body of null ends up here.
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // A null listener is rejected before the URL is formatted.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }


    /**
     * Gets the property value for a user property
     * @param userUid       the user uid.
     * @param propertyUid   the property uid of the property value to be retrieved.
     * @param listener      Delegates responses.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void getUserProperty(String userUid,
                                       final String propertyUid,
                                       final InnerGetUserPropertyListener listener) throws UnsupportedEncodingException
    {
        // Neither uid is checked; both are formatted into the path as given, so a null becomes the
        // text null in the URL.
        if(listener != null)
        {
            //Setup request URL
            String relativeUrl = String.format("%susers/%s/properties/%s", WebActionsApi.getServerBaseUri().toString(),userUid,propertyUid);

            // GET on users/{userUid}/properties/{propertyUid}; for user u1 and property p7 the
            // path ends in users/u1/properties/p7.
            WebActionsApi.get(relativeUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // The server's description or the raw body becomes the message, as
                            // elsewhere.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Network failures carry the Throwable instead of a status code.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // The completion callback fires after the result.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // The response must hold a property object, so an empty body is rejected.
                    if(response.length() > 0)
                    {
                        ApiUserProperty property;
                        try
                        {
                            // Parsed as one ApiUserProperty; a JsonSyntaxException leaves property
                            // null via the catch below.
                            property = Json.getObjectFromString(response, ApiUserProperty.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            property = null;
                        }
                        if(property != null)
                        {
                            // Success always carries a non-null property.
                            listener.onWebActionSuccess(property);
                        }
                        else
                        {
                            // A body that was not a parseable property is reported as
                            // InvalidFormatException.
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected before the path is built.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }


    /**
     * Updates a user property value in the repository.
     * @param userUid           the user uid.
     * @param propertyUid       the property uid of the property value to update.
     * @param value             the updated value.
     * @param listener          Delegates responses.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void updateUserProperty(String userUid,
                                          String propertyUid,
                                          String value,
                                          final InnerUpdateUserPropertyListener listener) throws UnsupportedEncodingException
    {
        // value is not checked; it is wrapped as given, so null or empty values are passed on to
        // the serializer.
        if(listener != null)
        {
            //Setup request URL
            String relativeUrl = String.format("%susers/%s/properties/%s", WebActionsApi.getServerBaseUri().toString(),userUid,propertyUid);

            // Only the new value is sent, wrapped in ApiUserPropertyValue; which property changes
            // is given by the path alone. This is the same path that getUserProperty reads.
            WebActionsApi.put(relativeUrl, Json.getStringFromObject(new ApiUserPropertyValue(value)), new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // A parsed ApiError provides the message; otherwise the raw body is
                            // used.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Transport errors keep their original Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Fires after the updated property or the error has been delivered.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // The updated property must come back in the body; an empty success response
                    // is treated as a failure.
                    if(response.length() > 0)
                    {
                        ApiUserProperty property;
                        try
                        {
                            // The response is parsed as the updated ApiUserProperty, the same type
                            // getUserProperty returns for this path.
                            property = Json.getObjectFromString(response, ApiUserProperty.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            property = null;
                        }
                        // The null test covers both a caught syntax error and a body of null.
                        if(property != null)
                        {
                            listener.onWebActionSuccess(property);
                        }
                        else
                        {
                            // Reported without a status, even though the server may have stored
                            // the new value.
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected before the value is wrapped or serialized.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }


    /**
     * Gets the profile image for a given user.
     * @param userUid           the user uid for which we want to get the profile image.
     * @param listener          Delegates responses.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void getUserProfileImage(String userUid, final InnerGetUserProfileImageListener listener) throws UnsupportedEncodingException
    {
        // Fetches binary content, so this is the only asynchronous method whose success callback
        // receives bytes rather than text.
        if(listener != null)
        {
            //Setup request URL
            String relativeUrl = String.format("%susers/%s/profile_image", WebActionsApi.getServerBaseUri().toString(),userUid);

            // GET on users/{userUid}/profile_image; the same path accepts the PUT in
            // updateUserProfileImage.
            WebActionsApi.get(relativeUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // A missing image with an error body yields a WebException with that
                            // status and the server's message.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Network failures keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Completion fires after the bytes or the error.
                    listener.onWebActionComplete();
                }

                // Overrides the byte-array form of onSuccess instead of the String form, so the
                // image reaches the listener without any text decoding.
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                    // There is no length or format check, so an empty body is not treated as a
                    // failure, and the bytes are not checked to be an image.
                    listener.onWebActionSuccess(binaryData);
                }
            });
        }
        else
        {
            // Rejected before the request is built.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }


    /**
     * Updates the profile image for a given user.
     * @param userUid           the user uid.
     * @param profileImage      the image to put as the users profile image.
     * @param listener          Delegates responses.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void updateUserProfileImage(String userUid,
                                              Bitmap profileImage,
                                              final InnerUpdateUserProfileImageListener listener) throws UnsupportedEncodingException
    {
        // profileImage is converted only after the listener check, so a null listener is rejected
        // before any image work is done.
        if(listener != null)
        {
            //Setup request URL
            String relativeUrl = String.format("%susers/%s/profile_image", WebActionsApi.getServerBaseUri().toString(),userUid);

            // The Bitmap is encoded on the calling thread by
            // KSPBaseUtilities.getBitmapBytesFromPNG before anything is sent, so a large image
            // delays the caller's return.
            byte[] pngBitmapData = KSPBaseUtilities.getBitmapBytesFromPNG(profileImage);

            // BasicHttpEntity is backed by a stream and reports itself as non-repeatable, so its
            // content is consumed by one send.
            BasicHttpEntity entity = new BasicHttpEntity();
            // The encoded bytes become the entity's content through an in-memory stream; no file
            // is involved.
            entity.setContent(new ByteArrayInputStream(pngBitmapData));

            // Uses the put overload that takes an entity and a content type, sending
            // MimeType.stream's type string instead of a JSON body.
            WebActionsApi.put(relativeUrl, entity, MimeType.stream.mType, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // The server's description becomes the message when the body parses as
                            // ApiError.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Network failures during the upload keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Fires after the upload result or the error.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // Any response body, including an empty string, is delivered as success
                    // without parsing.
                    listener.onWebActionSuccess(response);
                }
            });
        }
        else
        {
            // Rejected before the image is encoded.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }

    /**
     * Sends a request to the server to login a user.
     * @param username          the users username for which we want to login.
     * @param password          the password for the user account.
     * @param validationType    method for validating their username.
     * @param duration          determines how long until the auth goes stale.
     * @param deviceUid         id of the device that is requesting the auth.
     * @param listener      Delegates returning responses from server.
     */
    public static void loginUser(String username,
                                 String password,
                                 ApiUsernameValidationType validationType,
                                 ApiAuthenticationDurationType duration,
                                 final UUID deviceUid,
                                 final InnerLoginUserListener listener) throws UnsupportedEncodingException
    {
        // validationType and duration must be non-null, because their mCode values are read while
        // the login body is built, before any request.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/authentications", WebActionsApi.getServerBaseUri().toString());
            // Username, password, validation code, duration code and deviceUid are bundled into
            // one ApiCreateUserAuthentication and POSTed to users/authentications. The password
            // travels in plain text inside the JSON body.
            WebActionsApi.post(relativeUrl, Json.getStringFromObject(new ApiCreateUserAuthentication(username,
                                                                                                     password,
                                                                                                     validationType.mCode,
                                                                                                     duration.mCode,
                                                                                                     deviceUid)),
                                            new AsyncHttpResponseHandler() {

                // Bad credentials come back here when the server sends an error status with a
                // body; callers receive the ApiError description as the message and can branch on
                // the status.
                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // When parsing yields null, the raw body text becomes the message.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Timeouts and connection errors are passed on with their Throwable, with
                        // no status code.
                        listener.onWebActionFailed(new WebException(error,responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Fires after the login result or the error.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // A successful login must return an authentication, so an empty body counts as
                    // a failure.
                    if(response.length() > 0)
                    {
                        //Parse into object
                        ApiUserAuthenticationMedium loginResults;
                        try
                        {
                            // The same wire type as for password change, extension and reset; a
                            // parse exception becomes null.
                            loginResults = Json.getObjectFromString(response, ApiUserAuthenticationMedium.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            loginResults = null;
                        }
                        if(loginResults != null)
                        {
                            // The listener receives the converted ApiUserAuthentication, never the
                            // intermediate type.
                            listener.onWebActionSuccess(loginResults.convertToApiUserAuthentication());
                        }
                        else
                        {
                            // An unparsable body means no usable authentication, so the login is
                            // reported as failed.
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected before the credentials are serialized.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }

    /**
     * Sends request to server to logout a user.
     * @param userUid   user uid of the user requesting logout.
     * @param token     the authId to be logged out.
     * @param listener      Delegates returning responses from server.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void logoutUser(String userUid, String token, final InnerLogoutUserListener listener) throws UnsupportedEncodingException
    {
        // Neither argument is checked; both become path segments as given.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/%s/authentications/%s", WebActionsApi.getServerBaseUri().toString(), userUid, token);
            // DELETE on users/{userUid}/authentications/{token}. The token itself names the
            // authentication resource and is inserted into the path unchanged by String.format.
            WebActionsApi.delete(relativeUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // The ApiError description or the raw body becomes the message, paired
                            // with the status.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Transport failures carry their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Fires after either outcome, so local session cleanup can hang off it.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // Whatever the server returns, including an empty body, is delivered as
                    // success without parsing.
                    listener.onWebActionSuccess(response);
                }
            });
        }
        else
        {
            // Rejected before the path is formatted.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }

    /**
     * WEB SERVICE CALLS for USER SETTINGS SYNC
     */

    /**
     * Gets a list of updated user settings from the repository.
     * @param updatedSince      The date since which we want to find setting updates.
     * @param isFirstSync       Used to if differenting between first sync and later syncs.
     * @param userUid           the user for whom to get the user settings.
     * @param listener      Delegates returning responses from server.
     * @throws IllegalArgumentException
     */
    public static void getUserSettingUpdates(String updatedSince,
                                             boolean isFirstSync,
                                             UUID userUid,
                                             final InnerGetUserSettingUpdatesListener listener) throws IllegalArgumentException
    {
        // Declares only IllegalArgumentException. userUid is a UUID, and its toString() runs while
        // the URL is built, so a null userUid throws NullPointerException after the listener check
        // and before any request.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/%s/settings/updates", WebActionsApi.getServerBaseUri().toString(), userUid.toString());

            // One RequestParams instance carries both query parameters for this GET.
            RequestParams params = new RequestParams();
            // updatedSince is sent verbatim under the key from, in whatever format the caller
            // supplies; it is not checked here.
            params.put("from", updatedSince);
            // String.valueOf turns the flag into the literal text true or false, so the query
            // carries first_load=true or first_load=false.
            params.put("first_load", String.valueOf(isFirstSync));

            // GET on users/{userUid}/settings/updates with the two query parameters added by
            // RequestParams.
            WebActionsApi.get(relativeUrl, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // The message is the ApiError description when present, otherwise the
                            // raw body.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Transport failures keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Fires after the list or the error, so sync bookkeeping can finish there.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // Even "no updates" must come back as a JSON array; an empty body is rejected.
                    if(response.length() > 0)
                    {
                        Gson gson = new Gson();
                        List<ApiUserSetting> userSettings;
                        try
                        {
                            // Parsed the same way as getAllProperties, with ApiUserSetting
                            // elements; [] becomes an empty list and null becomes null.
                            userSettings = gson.fromJson(response, new TypeToken<List<ApiUserSetting>>() {}.getType());
                        }
                        catch(JsonSyntaxException exp)
                        {
                            userSettings = null;
                        }

                        // An empty list is success and means nothing has changed since
                        // updatedSince.
                        if(userSettings != null)
                        {
                            listener.onWebActionSuccess(userSettings);
                        }
                        else
                        {
                            // Only a JSON syntax error or a body of null lands here.
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected before userUid is read.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }

    /**
     * Updates a user setting value.
     * @param updatedSetting        The updated setting.
     * @param userUid               The user profile UID
     * @param listener              Delegates returning responses from server.
     * @throws  java.io.UnsupportedEncodingException
     * @throws IllegalArgumentException
     */
    public static void updateUserSetting(ApiUserSetting updatedSetting,
                                         String userUid,
                                         final InnerUpdateUserSettingListener listener) throws UnsupportedEncodingException, IllegalArgumentException
    {
        // Neither argument is checked before use; updatedSetting goes straight to the serializer.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/%s/settings",WebActionsApi.getServerBaseUri().toString(), userUid);
            // The whole ApiUserSetting is serialized. The path names only the user, so the
            // identity of the setting has to be carried inside this body.
            String jsonData = Json.getStringFromObject(updatedSetting);

            // PUT on users/{userUid}/settings with the JSON body built above.
            WebActionsApi.put(relativeUrl, jsonData, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // The server's description is used when the body parses as ApiError.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Network failures keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Fires after either outcome.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {
                    // The raw body, possibly empty, is delivered as success without parsing.
                    listener.onWebActionSuccess(response);
                }
            });
        }
        else
        {
            // Rejected before the setting is serialized.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }

    /**
     * Extends a user login for provided amount of time.
     * @param loginDetails      the user login details/auth.
     * @param userUid           the user to extend the login for.
     * @param loginUid          the uid of the login itself.
     * @param listener      Delegates returning responses from server.
     */
    public static void extendLogin(ApiExtendUserAuthentication loginDetails,
                                   String userUid,
                                   String loginUid,
                                   final InnerExtendLoginListener listener) throws UnsupportedEncodingException, IllegalArgumentException
    {
        // Neither uid is checked; both are placed into the path as given.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/%s/authentications/%s/extension", WebActionsApi.getServerBaseUri().toString(), userUid, loginUid);
            // loginDetails is serialized unchanged as the body; the user and the login to extend
            // are identified only by the path.
            String jsonData = Json.getStringFromObject(loginDetails);

            // PUT on users/{userUid}/authentications/{loginUid}/extension, nesting the login under
            // its user the same way logoutUser does.
            WebActionsApi.put(relativeUrl, jsonData, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // The ApiError description or the raw body becomes the message.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Transport failures keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Fires after the extended authentication or the error.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // The extension must return the refreshed authentication, so an empty body is
                    // a failure.
                    if(response.length() > 0)
                    {
                        //Parse into object
                        ApiUserAuthenticationMedium loginResults;
                        try
                        {
                            // The same wire type and conversion as in loginUser, so callers handle
                            // extended and fresh logins identically.
                            loginResults = Json.getObjectFromString(response, ApiUserAuthenticationMedium.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            loginResults = null;
                        }
                        if(loginResults != null)
                        {
                            // The converted authentication replaces nothing by itself; storing it
                            // is left to the listener.
                            listener.onWebActionSuccess(loginResults.convertToApiUserAuthentication());
                        }
                        else
                        {
                            // An unparsable body means no refreshed authentication could be read,
                            // so the extension is reported as failed.
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected before loginDetails is serialized.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }

    /**
     * Resets a user password on the server.
     * @param userUid           the uid of the user whose password we are resetting.
     * @param newPassword       the new password in plain text to reset the users password to.
     * @param duration          the duration for which they're auth is valid for.
     * @param listener      Delegates returning responses from server.
     * @throws java.io.UnsupportedEncodingException
     * @throws IllegalArgumentException
     */
    public static void resetPassword(String userUid,
                                     String newPassword,
                                     ApiAuthenticationDurationType duration,
                                     final InnerResetPasswordListener listener) throws UnsupportedEncodingException, IllegalArgumentException
    {
        // duration must be non-null, because its mCode is read while the body is built.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/%s/password_reset", WebActionsApi.getServerBaseUri().toString(), userUid);
            // Only the new password and duration.mCode are sent; unlike changeUserPassword there
            // is no old password, and the path is users/{userUid}/password_reset rather than
            // users/{userUid}/password.
            String jsonData = Json.getStringFromObject(new ApiUserPasswordReset(newPassword, duration.mCode));

            // PUT with the JSON body built above.
            WebActionsApi.put(relativeUrl, jsonData, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // The server's description is preferred over raw JSON.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Transport failures keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Fires after the new authentication or the error.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // A reset must return a new authentication, so an empty body is a failure.
                    if(response.length() > 0)
                    {
                        //Parse into object
                        ApiUserAuthenticationMedium loginResults;
                        try
                        {
                            // Parsed as ApiUserAuthenticationMedium, as for login and password
                            // change.
                            loginResults = Json.getObjectFromString(response, ApiUserAuthenticationMedium.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            loginResults = null;
                        }
                        if(loginResults != null)
                        {
                            // The listener receives the converted ApiUserAuthentication for the
                            // freshly reset account.
                            listener.onWebActionSuccess(loginResults.convertToApiUserAuthentication());
                        }
                        else
                        {
                            // The reset is reported as failed when no authentication can be read,
                            // even if the server may have changed the password.
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected before duration is read.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }


    /**
     * ######################################################################
     * #
     * # METHODS FOR SYNCHRONOUS WEB ACTIONS (IE CAN'T USE LISTENER FROM UI CONTEXT!)
     * #
     * ######################################################################
     */


    /**
     * Gets a list of all the profile properties that the KSP uses to create user profiles.
     * @param  listener     Delegates for the responses.
     *
     * @throws java.io.UnsupportedEncodingException
     */
    public static void syncGetAllProperties(final InnerGetPropertyListener listener) throws UnsupportedEncodingException
    {
        // The methods from here on repeat an earlier asynchronous method, differing only in
        // calling getSync, putSync or postSync, which the section header describes as synchronous.
        // A change to a URL, body or parsing step needs the same change in both versions.
        if(listener != null)
        {
            //Setup request URL
            String relativeUrl = String.format("%sproperties", WebActionsApi.getServerBaseUri().toString());

            // Same URL and handler logic as getAllProperties, passed to getSync instead of get.
            WebActionsApi.getSync(relativeUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // Description from a parsed ApiError, otherwise the raw body.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Non-HTTP failures keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Completion is signalled through the listener, the same as in the
                    // asynchronous version.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // An empty body is rejected before Gson runs.
                    if(response.length() > 0)
                    {
                        Gson gson = new Gson();
                        List<ApiProperty> properties;
                        try
                        {
                            // The TypeToken again captures List<ApiProperty>, so [] gives an empty
                            // list and null gives null.
                            properties = gson.fromJson(response, new TypeToken<List<ApiProperty>>() {}.getType());
                        }
                        catch(JsonSyntaxException exp)
                        {
                            properties = null;
                        }

                        // An empty list is success; only null is malformed.
                        if(properties != null)
                        {
                            listener.onWebActionSuccess(properties);
                        }
                        else
                        {
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected before any request is made.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }


    /**
     * Gets the property value for a user property
     * @param userUid       the user uid.
     * @param propertyUid   the property uid of the property value to be retrieved.
     * @param listener      Delegates responses.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void syncGetUserProperty(String userUid,
                                           final String propertyUid,
                                           final InnerGetUserPropertyListener listener) throws UnsupportedEncodingException
    {
        // Same unchecked uids as getUserProperty, formatted into the path as given.
        if(listener != null)
        {
            //Setup request URL
            String relativeUrl = String.format("%susers/%s/properties/%s", WebActionsApi.getServerBaseUri().toString(),userUid,propertyUid);

            // Same path as getUserProperty, sent through getSync.
            WebActionsApi.getSync(relativeUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // The ApiError description or the raw body becomes the message.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Transport errors keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // The listener's completion callback fires here too.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // An empty body cannot be a property and is rejected.
                    if(response.length() > 0)
                    {
                        //Parse into object
                        ApiUserProperty property;
                        try
                        {
                            // A JsonSyntaxException is absorbed into null by the catch below.
                            property = Json.getObjectFromString(response, ApiUserProperty.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            property = null;
                        }
                        if(property != null)
                        {
                            // Only a non-null property reaches the success callback.
                            listener.onWebActionSuccess(property);
                        }
                        else
                        {
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected before the path is built.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }


    /**
     * Updates a user property value in the repository.
     * @param userUid           the user uid.
     * @param propertyUid       the property uid of the property value to update.
     * @param value             the updated value.
     * @param listener          Delegates responses.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void syncUpdateUserProperty(String userUid,
                                          String propertyUid,
                                          String value,
                                          final InnerUpdateUserPropertyListener listener) throws UnsupportedEncodingException
    {
        // value is wrapped as given, as in updateUserProperty.
        if(listener != null)
        {
            //Setup request URL
            String relativeUrl = String.format("%susers/%s/properties/%s", WebActionsApi.getServerBaseUri().toString(),userUid,propertyUid);

            // Same path and ApiUserPropertyValue body as updateUserProperty, sent through putSync.
            WebActionsApi.putSync(relativeUrl, Json.getStringFromObject(new ApiUserPropertyValue(value)), new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // The status and the server's description travel together.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Transport failures keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Completion is signalled after the result.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // The updated property must be returned, so an empty body is a failure.
                    if(response.length() > 0)
                    {
                        ApiUserProperty property;
                        try
                        {
                            // The response is parsed as ApiUserProperty, as in the asynchronous
                            // version.
                            property = Json.getObjectFromString(response, ApiUserProperty.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            property = null;
                        }
                        // Syntax errors and a body of null both fail this test.
                        if(property != null)
                        {
                            listener.onWebActionSuccess(property);
                        }
                        else
                        {
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected before the value is serialized.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }

    /**
     * Gets a user profile using a user uid
     * @param uid           The user uid to get a user prof for.
     * @param listener      Delegate for return response of call.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void syncGetUser(String uid, final InnerGetProfileListener listener) throws UnsupportedEncodingException
    {
        // uid is not checked and goes into the path as given.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/%s", WebActionsApi.getServerBaseUri().toString(), uid);

            // Same users/{uid} path as getUser, sent through getSync.
            WebActionsApi.getSync(relativeUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // Description from a parsed ApiError, otherwise the raw body.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Transport failures keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }
                @Override
                public void onFinish() {
                    // Completion fires through the listener as in getUser.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {
                    // An empty body is rejected because an ApiUser is required.
                    if(response.length() > 0)
                    {
                        //Parse into object
                        ApiUser userProfile;
                        try
                        {
                            // A parse exception maps to null through the catch below.
                            userProfile = Json.getObjectFromString(response, ApiUser.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            userProfile = null;
                        }
                        if(userProfile != null)
                        {
                            // Only a non-null profile is delivered as success.
                            listener.onWebActionSuccess(userProfile);
                        }
                        else
                        {
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected before the path is built.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }


    /**
     * Gets the profile image for a given user.
     * @param userUid           the user uid for which we want to get the profile image.
     * @param listener          Delegates responses.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void syncGetUserProfileImage(String userUid, final InnerGetUserProfileImageListener listener) throws UnsupportedEncodingException
    {
        // The same binary-image request as getUserProfileImage.
        if(listener != null)
        {
            //Setup request URL
            String relativeUrl = String.format("%susers/%s/profile_image", WebActionsApi.getServerBaseUri().toString(),userUid);

            // Same users/{userUid}/profile_image path, sent through getSync.
            WebActionsApi.getSync(relativeUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // The ApiError description or the raw body becomes the message.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Network errors keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Completion fires after the bytes or the error.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                    // The bytes are passed through unchecked, as in the asynchronous version; an
                    // empty body is not treated as a failure.
                    listener.onWebActionSuccess(binaryData);
                }
            });
        }
        else
        {
            // Rejected before the request is built.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }


    /**
     * Gets a list of updated user settings from the repository.
     * @param updatedSince      The date since which we want to find setting updates.
     * @param isFirstSync       Used to if differenting between first sync and later syncs.
     * @param userUid           the user for whom to get the user settings.
     * @param listener      Delegates returning responses from server.
     * @throws IllegalArgumentException
     */
    public static void syncGetUserSettingUpdates(String updatedSince,
                                             boolean isFirstSync,
                                             UUID userUid,
                                             final InnerGetUserSettingUpdatesListener listener) throws IllegalArgumentException
    {
        // userUid is again a UUID whose toString() runs while the URL is built, so it must be
        // non-null.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/%s/settings/updates", WebActionsApi.getServerBaseUri().toString(), userUid.toString());

            // The same from and first_load query parameters as getUserSettingUpdates, with the
            // flag sent as the text true or false.
            RequestParams params = new RequestParams();
            params.put("from", updatedSince);
            params.put("first_load", String.valueOf(isFirstSync));

            // Uses the getSync overload that takes RequestParams.
            WebActionsApi.getSync(relativeUrl, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // Description from a parsed ApiError, otherwise the raw body.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Transport failures keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Completion is signalled after the list or the error.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // Even "no updates" must be a JSON array; an empty body fails.
                    if(response.length() > 0)
                    {
                        Gson gson = new Gson();
                        List<ApiUserSetting> userSettings;
                        try
                        {
                            // [] gives an empty list, reported as success; null gives null,
                            // reported as a format error.
                            userSettings = gson.fromJson(response, new TypeToken<List<ApiUserSetting>>() {}.getType());
                        }
                        catch(JsonSyntaxException exp)
                        {
                            userSettings = null;
                        }

                        if(userSettings != null)
                        {
                            listener.onWebActionSuccess(userSettings);
                        }
                        else
                        {
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected before userUid is read.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }

    /**
     * Updates a user setting value.
     * @param updatedSetting        The updated setting.
     * @param userUid               The user profile UID
     * @param listener              Delegates returning responses from server.
     * @throws  java.io.UnsupportedEncodingException
     * @throws IllegalArgumentException
     */
    public static void syncUpdateUserSetting(ApiUserSetting updatedSetting,
                                         String userUid,
                                         final InnerUpdateUserSettingListener listener) throws UnsupportedEncodingException, IllegalArgumentException
    {
        // Mirrors updateUserSetting; the arguments are not checked before use.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/%s/settings",WebActionsApi.getServerBaseUri().toString(), userUid);
            // The whole setting is serialized, since the path identifies only the user.
            String jsonData = Json.getStringFromObject(updatedSetting);

            // Same users/{userUid}/settings path as updateUserSetting, sent through putSync.
            WebActionsApi.putSync(relativeUrl, jsonData, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // The status and the description or raw body become the WebException.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Transport failures keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Fires after either outcome.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {
                    // The raw body is delivered as success without parsing.
                    listener.onWebActionSuccess(response);
                }
            });
        }
        else
        {
            // Rejected before the setting is serialized.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }

    /**
     * Extends a user login for provided amount of time.
     * @param loginDetails      the user login details/auth.
     * @param userUid           the user to extend the login for.
     * @param loginUid          the uid of the login itself.
     * @param listener      Delegates returning responses from server.
     */
    public static void syncExtendLogin(ApiExtendUserAuthentication loginDetails,
                                   String userUid,
                                   String loginUid,
                                   final InnerExtendLoginListener listener) throws UnsupportedEncodingException, IllegalArgumentException
    {
        // Mirrors extendLogin, with the same unchecked path segments.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/%s/authentications/%s/extension", WebActionsApi.getServerBaseUri().toString(), userUid, loginUid);
            // loginDetails is serialized unchanged, as in extendLogin.
            String jsonData = Json.getStringFromObject(loginDetails);

            // Same extension path as extendLogin, sent through putSync.
            WebActionsApi.putSync(relativeUrl, jsonData, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // Description from a parsed ApiError, otherwise the raw body.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Transport failures keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Completion fires after the result.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // An empty body means no refreshed authentication, so it is a failure.
                    if(response.length() > 0)
                    {
                        //Parse into object
                        ApiUserAuthenticationMedium loginResults;
                        try
                        {
                            // The same ApiUserAuthenticationMedium parse as the other
                            // authentication calls.
                            loginResults = Json.getObjectFromString(response, ApiUserAuthenticationMedium.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            loginResults = null;
                        }
                        if(loginResults != null)
                        {
                            // The listener receives the converted ApiUserAuthentication.
                            listener.onWebActionSuccess(loginResults.convertToApiUserAuthentication());
                        }
                        else
                        {
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected before loginDetails is serialized.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }

    /**
     * Sends a request to the server to login a user.
     * @param username          the users username for which we want to login.
     * @param password          the password for the user account.
     * @param validationType    method for validating their username.
     * @param duration          determines how long until the auth goes stale.
     * @param deviceUid         id of the device that is requesting the auth.
     * @param listener      Delegates returning responses from server.
     */
    public static void syncLoginUser(String username,
                                 String password,
                                 ApiUsernameValidationType validationType,
                                 ApiAuthenticationDurationType duration,
                                 final UUID deviceUid,
                                 final InnerLoginUserListener listener) throws UnsupportedEncodingException
    {
        // validationType and duration must be non-null, because their codes are read while the
        // body is built.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers/authentications", WebActionsApi.getServerBaseUri().toString());
            // The same ApiCreateUserAuthentication body and users/authentications path as
            // loginUser, sent through postSync.
            WebActionsApi.postSync(relativeUrl, Json.getStringFromObject(new ApiCreateUserAuthentication(username,
                            password,
                            validationType.mCode,
                            duration.mCode,
                            deviceUid)),
                    new AsyncHttpResponseHandler() {

                        // Bad credentials with an error body are decoded into a WebException, as
                        // in loginUser.
                        @Override
                        public void onFailure(Throwable error, String responseString) {

                            //Was this a HttpResponse exception AND has a response?
                            if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                            {
                                int statusCode = ((HttpResponseException) error).getStatusCode();

                                try
                                {
                                    ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                                    // The status and the server's description or raw body form the
                                    // exception.
                                    WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                                    listener.onWebActionFailed(webExp);
                                }
                                catch(JsonSyntaxException exp)
                                {
                                    //apiError lookup failed, let's just return raw content
                                    listener.onWebActionFailed(new WebException(statusCode, responseString));
                                }
                            }
                            else
                            {
                                // Transport failures keep their Throwable.
                                listener.onWebActionFailed(new WebException(error,responseString));
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Completion fires after the login result.
                            listener.onWebActionComplete();
                        }

                        @Override
                        public void onSuccess(String response) {

                            // An empty body means no authentication was returned, so the login
                            // fails.
                            if(response.length() > 0)
                            {
                                //Parse into object
                                ApiUserAuthenticationMedium loginResults;
                                try
                                {
                                    // A parse exception becomes null and is reported below.
                                    loginResults = Json.getObjectFromString(response, ApiUserAuthenticationMedium.class);
                                }
                                catch(JsonSyntaxException exp)
                                {
                                    loginResults = null;
                                }
                                if(loginResults != null)
                                {
                                    // Delivered in converted form, so callers need not know the
                                    // wire type.
                                    listener.onWebActionSuccess(loginResults.convertToApiUserAuthentication());
                                }
                                else
                                {
                                    listener.onWebActionFailed(new InvalidFormatException());
                                }
                            }
                            else
                            {
                                listener.onWebActionFailed(new InvalidFormatException());
                            }
                        }
                    });
        }
        else
        {
            // Rejected before the credentials are serialized.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }

    /**
     * Creates a brand new user.
     * @param user          the new user profile to create.
     * @param listener      Delegates returning responses from server.
     * @throws java.io.UnsupportedEncodingException
     */
    public static void syncCreateUser(ApiUser user, final InnerCreateUserListener listener) throws UnsupportedEncodingException
    {
        // Mirrors createUser; user is passed to the serializer without a check.
        if(listener != null)
        {
            //Setup request params
            String relativeUrl = String.format("%susers", WebActionsApi.getServerBaseUri().toString());
            // Same users collection path and serialized body as createUser, sent through postSync.
            WebActionsApi.postSync(relativeUrl, Json.getStringFromObject(user), new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String responseString) {

                    //Was this a HttpResponse exception AND has a response?
                    if(error instanceof HttpResponseException && (responseString != null && !responseString.isEmpty()))
                    {
                        int statusCode = ((HttpResponseException) error).getStatusCode();

                        try
                        {
                            ApiError apiError = Json.getObjectFromString(responseString, ApiError.class);
                            // Description from a parsed ApiError, otherwise the raw body.
                            WebException webExp = new WebException(statusCode, apiError == null ? responseString : apiError.mDescription);
                            listener.onWebActionFailed(webExp);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            //apiError lookup failed, let's just return raw content
                            listener.onWebActionFailed(new WebException(statusCode, responseString));
                        }
                    }
                    else
                    {
                        // Transport failures keep their Throwable.
                        listener.onWebActionFailed(new WebException(error, responseString));
                    }
                }

                @Override
                public void onFinish() {
                    // Completion fires after the created profile or the error.
                    listener.onWebActionComplete();
                }

                @Override
                public void onSuccess(String response) {

                    // An empty body fails, because the created profile must be parsed from it.
                    if(response.length() > 0)
                    {
                        //Parse into object
                        ApiUser createdProfile;
                        try
                        {
                            // The response is parsed into the profile the listener receives,
                            // rather than echoing the argument back.
                            createdProfile = Json.getObjectFromString(response, ApiUser.class);
                        }
                        catch(JsonSyntaxException exp)
                        {
                            createdProfile = null;
                        }
                        if(createdProfile != null)
                        {
                            // Only a non-null parsed profile is delivered as success.
                            listener.onWebActionSuccess(createdProfile);
                        }
                        else
                        {
                            listener.onWebActionFailed(new InvalidFormatException());
                        }
                    }
                    else
                    {
                        listener.onWebActionFailed(new InvalidFormatException());
                    }
                }
            });
        }
        else
        {
            // Rejected before the user is serialized.
            throw new IllegalArgumentException("listener must not be null!");
        }
    }

}
