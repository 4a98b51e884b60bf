/*
 * Checks arguments for profile, login, property and user-setting requests, then passes each
 * request to KSPProfileWebServiceCall with an inner listener that relays the outcome to a
 * WebListener supplied by the caller. Bad input is reported at once as a thrown exception:
 * IllegalArgumentException for a null listener and WebException for bad fields. Server outcomes
 * arrive later through the listener. Most relays turn an HTTP UNAUTHORIZED failure into a
 * forced-logout broadcast instead of a failure callback, while the login, account-creation and
 * forgotten-password paths forward every failure unchanged. Logins, password resets and password
 * changes store the returned user and auth ids, and logins also broadcast profile and property
 * sync requests.
 */
package com.pelratro.profilesdk.dataaccess;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.basesdk.utilities.Validation;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.basesdk.web.WebListener;
import com.pelratro.profilesdk.entities.ApiAuthenticationDurationType;
import com.pelratro.profilesdk.entities.ApiExtendUserAuthentication;
import com.pelratro.profilesdk.entities.ApiProperty;
import com.pelratro.profilesdk.entities.ApiUser;
import com.pelratro.profilesdk.entities.ApiUserAuthentication;
import com.pelratro.profilesdk.entities.ApiUserProperty;
import com.pelratro.profilesdk.entities.ApiUserSetting;
import com.pelratro.profilesdk.entities.ApiUserWithLogin;
import com.pelratro.profilesdk.entities.ApiUsernameValidationType;
import com.pelratro.profilesdk.utilities.KSPProfileUtilities;

import java.util.List;
import java.util.UUID;

/**
 * Holds only static methods and nested listener interfaces, with no mutable fields, so each call
 * depends only on its arguments and on what KSPBaseSettings and KSPBaseUtilities hold. Each public
 * operation follows the same pattern: check the arguments in a fixed order, hand them to the
 * matching KSPProfileWebServiceCall method, and adapt that layer's inner listener to the public
 * one.
 */
public class KSPProfileWebService {

	protected static final String TAG = KSPProfileWebService.class.getSimpleName();

	/**
	 * Public listener for any call that yields a single ApiUser. getProfile, both
	 * getUserByUsername overloads, updateUser and syncGetProfile all use it, so one implementation
	 * can serve lookups and updates alike.
	 */
	public interface GetProfileListener extends WebListener<ApiUser> { }
    /**
     * The listener is checked before the uid, so a call with a null listener and a null uid throws
     * IllegalArgumentException and not WebException. A null or empty uid throws WebException
     * before any request is made, so no callback fires for rejected input.
     */
    public static void getProfile(final Context context, final String userUid, final GetProfileListener getProfileListener) throws Exception, WebException {
        try {
            if (getProfileListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
                else if (userUid == null || userUid.isEmpty()) {
                throw new WebException("User uid can not be null or empty.");
            }

            // The anonymous listener is the only link between the call layer and the caller.
            // Success results and completion are passed through untouched, and only failures are
            // filtered.
            KSPProfileWebServiceCall.getUser(userUid, new KSPProfileWebServiceCall.InnerGetProfileListener() {
                @Override
                public void onWebActionSuccess(ApiUser result) {
                    getProfileListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // The status code is compared with the one carried by
                    // HttpErrorType.UNAUTHORIZED. On a match the context is used to broadcast a
                    // forced logout with the flag true, and the caller's onWebActionFailed is not
                    // called at all. Any other status code reaches the caller with the original
                    // exception. A caller that needs to react to an expired session has to listen
                    // for that broadcast and not for a failure callback.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        getProfileListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    // Completion is forwarded whatever the outcome was, including after an
                    // UNAUTHORIZED failure that was turned into a broadcast. That makes this the
                    // one callback a caller can rely on to end a loading state in that case.
                    getProfileListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            // Rethrows the validation exception as it was raised. The object keeps its runtime
            // type, so callers can still catch WebException separately from
            // IllegalArgumentException, even though the method declares Exception.
            throw ex;
        }
    }

	/**
	 * Listener for the profile image, delivered as a raw byte array. This class neither decodes
	 * nor checks the bytes.
	 */
	public interface GetUserProfileImageListener extends WebListener<byte[]> { }
    /**
     * Checks the listener first, then requires a non-empty uid. The byte array from the call layer
     * reaches the caller as is, so any decoding, for example through BitmapFactory, is left to the
     * listener.
     */
    public static void getUserProfileImage(final Context context, final String userUid, final GetUserProfileImageListener getUserProfileImageListener) throws Exception, WebException {
        try {
            if (getUserProfileImageListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userUid == null || userUid.isEmpty()) {
                throw new WebException("User uid cannot be null or empty.");
            }

            KSPProfileWebServiceCall.getUserProfileImage(userUid, new KSPProfileWebServiceCall.InnerGetUserProfileImageListener() {
                @Override
                public void onWebActionSuccess(byte[] result) {
                    getUserProfileImageListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // Same UNAUTHORIZED rule as getProfile: a matching status sends the
                    // forced-logout broadcast in place of the failure callback.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        getUserProfileImageListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    getUserProfileImageListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }

	/**
	 * Listener for the upload result. It receives the server's reply as a plain String, which this
	 * class does not parse.
	 */
	public interface UpdateUserProfileImageListener extends WebListener<String> { }
    /**
     * Checks run in a fixed order: listener, a non-empty uid, then a non-null Bitmap. The bitmap
     * is handed on untouched, so any compression or scaling before upload happens in
     * KSPProfileWebServiceCall and not here.
     */
    public static void updateUserProfileImage(final Context context, final String userUid, final Bitmap bitmap, final UpdateUserProfileImageListener updateUserProfileImageListener) throws Exception, WebException {
        try {
            if (updateUserProfileImageListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userUid == null || userUid.isEmpty()) {
                throw new WebException("User uid cannot be null or empty.");
            }
            if (bitmap == null) {
                throw new WebException("Bitmap is required.");
            }

            KSPProfileWebServiceCall.updateUserProfileImage(userUid, bitmap, new KSPProfileWebServiceCall.InnerUpdateUserProfileImageListener() {
                @Override
                public void onWebActionSuccess(String result) {
                    updateUserProfileImageListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // An UNAUTHORIZED upload failure triggers the forced-logout broadcast and is
                    // not reported to the upload listener.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        updateUserProfileImageListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    updateUserProfileImageListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }

	/**
	 * Listener for a single setting update. The server's reply arrives as an unparsed String.
	 */
	public interface UpdateUserSettingListener extends WebListener<String> { }
    /**
     * Unlike most uid checks in this class, userUid is only tested for null here, so an empty
     * string passes on to the call layer. The setting object must be non-null, and its fields are
     * not inspected.
     */
    public static void updateUserSetting(final Context context, final ApiUserSetting userSettingsDto, final String userUid, final UpdateUserSettingListener updateUserSettingListener) throws Exception, WebException {
        try {
            if (updateUserSettingListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userUid == null) {
                throw new WebException("UserUid cannot be null or empty.");
            }
            if (userSettingsDto == null){
                throw new WebException("User Setting cannot be null");
            }

            KSPProfileWebServiceCall.updateUserSetting(userSettingsDto, userUid, new KSPProfileWebServiceCall.InnerUpdateUserSettingListener() {
                @Override
                public void onWebActionSuccess(String result) {
                    updateUserSettingListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // Unauthorized setting updates become a forced-logout broadcast. All other
                    // failures are relayed with the original exception.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        updateUserSettingListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    updateUserSettingListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Listener for a batch of settings, delivered as a List of ApiUserSetting.
     */
    public interface GetUserSettingUpdatesListener extends WebListener<List<ApiUserSetting>> { }
    /**
     * The user id arrives as a UUID, so null is the only bad value to reject. The from timestamp
     * must be a non-empty string, but its format is not checked here, so a badly formatted value
     * is sent as given. isFirstLoad is passed through without being read.
     */
    public static void getUserSettingUpdates(final Context context, final String from, final boolean isFirstLoad, final UUID userUid, final GetUserSettingUpdatesListener getUserSettingUpdatesListener ) throws Exception, WebException {
        try {
            if (getUserSettingUpdatesListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userUid == null) {
                throw new WebException("UserUid cannot be null or empty.");
            }
            if ( from == null || from.isEmpty()){
                throw new WebException("Timestamp cannot be null or empty.");
            }

            KSPProfileWebServiceCall.getUserSettingUpdates(from, isFirstLoad, userUid, new KSPProfileWebServiceCall.InnerGetUserSettingUpdatesListener() {
                @Override
                public void onWebActionSuccess(List<ApiUserSetting> result) {
                    getUserSettingUpdatesListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        getUserSettingUpdatesListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    getUserSettingUpdatesListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }

    }

    /**
     * Listener for password reset. It receives the new authentication record, whose ids are stored
     * before the listener is called.
     */
    public interface ResetPasswordListener extends WebListener<ApiUserAuthentication> { }
    /**
     * Unlike the other methods, the checks sit outside the try block, so their exceptions leave
     * the method directly. They run in the order listener, uid, duration type, password. Password
     * length bounds are inclusive: 6 and 32 characters pass, while 5 or 33 throw WebException.
     */
    public static void resetPassword(final Context context, final String userUid, final String newPassword, final ApiAuthenticationDurationType durationType, final ResetPasswordListener listener) throws Exception, WebException {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        if (userUid == null || userUid.isEmpty()) {
            throw new WebException("User uid cannot be null or empty.");
        }
        if (durationType == null){
            throw new WebException("AuthenticationDurationType cannot be null.");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            throw new WebException("Password is required.");
        } else if (newPassword.length() < 6 || newPassword.length() > 32) {
            throw new WebException("Password length must be 6 - 32 characters.");
        }

        try {
            KSPProfileWebServiceCall.resetPassword(userUid, newPassword, durationType, new KSPProfileWebServiceCall.InnerResetPasswordListener() {
                @Override
                public void onWebActionSuccess(ApiUserAuthentication result) {
                    // Store user token, id and auth ID to preferences
                    KSPBaseUtilities.storeAuthenticationTokenAndId(context, result.mUserId, result.mAuthId);
                    // The caller is notified only after storeAuthenticationTokenAndId has
                    // returned, so code in the listener runs after the new user and auth ids were
                    // handed to storage.
                    listener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // An UNAUTHORIZED reset failure forces a logout broadcast, and the caller's
                    // failure callback is skipped.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        listener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    listener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            // Exceptions raised by the call are ignored here
        }
    }

	/**
	 * Listener for extending a login session. It receives the server's ApiUserAuthentication.
	 */
	public interface ExtendLoginListener extends WebListener<ApiUserAuthentication> { }
    /**
     * Requires a non-empty uid and authId. extendAuthenticationDto is passed on without a null
     * check. The returned authentication reaches the listener without being stored, unlike in
     * resetPassword and changeUserPassword, so persisting it is up to the caller.
     */
    public static void extendLogin(final Context context, final ApiExtendUserAuthentication extendAuthenticationDto, final String userUid, final String authId, final ExtendLoginListener listener) throws Exception, WebException {
        try {
            if (listener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userUid == null || userUid.isEmpty()) {
                throw new WebException("User uid cannot be null or empty.");
            }
            if (authId == null || authId.isEmpty()) {
                throw new WebException("authId cannot be null or empty.");
            }

            KSPProfileWebServiceCall.extendLogin(extendAuthenticationDto, userUid, authId, new KSPProfileWebServiceCall.InnerExtendLoginListener() {
                @Override
                public void onWebActionSuccess(ApiUserAuthentication result) {
                    listener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // An UNAUTHORIZED response while extending the session leads to the
                    // forced-logout broadcast, not to a failure callback.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        listener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    listener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }

	/**
	 * Listener for a password change. It receives the resulting authentication record, whose ids
	 * are stored first.
	 */
	public interface ChangePasswordListener extends WebListener<ApiUserAuthentication> { }
    /**
     * Checks run in the order listener, uid, new password, old password, duration type, and the
     * first failure wins. For example, a short new password is reported even when durationType is
     * also null. The new password must be 6 to 32 characters inclusive. The old password only
     * needs to be non-empty and at least 6 long, with no upper bound, so a 40-character old
     * password passes here.
     */
    public static void changeUserPassword(final Context context, final String userUid, final String newPassword, final String oldPassword, final ApiAuthenticationDurationType durationType, final ChangePasswordListener changeUserPasswordListener) throws Exception, WebException {
        try {
            if (changeUserPasswordListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userUid == null || userUid.isEmpty()) {
                throw new WebException("User uid cannot be null or empty.");
            }
            if (newPassword == null || newPassword.isEmpty()) {
                throw new WebException("New password is required.");
            } else if (newPassword.length() < 6) {
                throw new WebException("Password minimum length is 6 characters.");
            } else if (newPassword.length() > 32 ) {
                throw new WebException("Password maximum length is 32 characters.");
            }
            if (oldPassword == null || oldPassword.isEmpty()) {
                throw new WebException("Old password is required.");
            } else if (oldPassword.length() < 6) {
                throw new WebException("Password minimum length is 6 characters.");
            }
            if (durationType == null){
                throw new WebException("AuthenticationDurationType cannot be null.");
            }

            KSPProfileWebServiceCall.changeUserPassword(userUid, newPassword, oldPassword, durationType, new KSPProfileWebServiceCall.InnerChangePasswordListener() {
                @Override
                public void onWebActionSuccess(ApiUserAuthentication result) {
                    // Store user token, id and auth ID to preferences
                    KSPBaseUtilities.storeAuthenticationTokenAndId(context, result.mUserId, result.mAuthId);
                    // The listener is notified after the ids from the result have been stored, in
                    // the same order as resetPassword.
                    changeUserPasswordListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // An UNAUTHORIZED failure here, for example from a session that is no longer
                    // valid, becomes the forced-logout broadcast.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        changeUserPasswordListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    changeUserPasswordListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Looks a user up by username and reuses GetProfileListener. Only a non-empty name is
     * required, with no format check, and success forwards the ApiUser unchanged.
     */
    public static void getUserByUsername(final Context context, final String userName, final GetProfileListener getProfileListener ) throws Exception, WebException {
        try {
            if (getProfileListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userName == null || userName.isEmpty()) {
                throw new WebException("Username cannot be null or empty.");
            }

            KSPProfileWebServiceCall.getUserByUsername(userName, new KSPProfileWebServiceCall.InnerGetProfileListener() {
                @Override
                public void onWebActionSuccess(ApiUser result) {
                    getProfileListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        getProfileListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    getProfileListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }

    }

    /**
     * Same lookup, but it also passes gcmRegId and deviceUid to the call layer. Neither of these
     * two values is checked, so nulls are handed on as given.
     */
    public static void getUserByUsername(final Context context, final String userName, final String gcmRegId, final String deviceUid, final GetProfileListener getProfileListener ) throws Exception, WebException {
        try {
            if (getProfileListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userName == null || userName.isEmpty()) {
                throw new WebException("Username cannot be null or empty.");
            }

            KSPProfileWebServiceCall.getUserByUsername(userName, gcmRegId, deviceUid, new KSPProfileWebServiceCall.InnerGetProfileListener() {
                @Override
                public void onWebActionSuccess(ApiUser result) {
                    getProfileListener.onWebActionSuccess(result);
                    // Runs after the caller's success callback. If that callback throws, this
                    // broadcast is not sent. It sends the returned user's mId as a string together
                    // with gcmRegId, which ties the device registration to the user that was
                    // found.
                    KSPBaseUtilities.sendBroadcastUpdateCreateDevice(context, result.mId.toString(), gcmRegId);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // An UNAUTHORIZED lookup failure is turned into the forced-logout broadcast,
                    // and the device broadcast above is not sent in that case.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        getProfileListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    getProfileListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }

    }

	/**
	 * Listener for one property value of one user.
	 */
	public interface GetUserPropertyListener extends WebListener<ApiUserProperty> { }
    /**
     * context is not declared final, but the inner listener can still capture it because it is
     * never reassigned, which makes it effectively final. Both the uid and propertyId must be
     * non-empty, and neither is checked for format.
     */
    public static void getUserProperty(Context context, final String userUid, final String propertyId, final GetUserPropertyListener getUserPropertyListener) throws Exception, WebException{
        try {
            if (getUserPropertyListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userUid == null || userUid.isEmpty()){
                throw new WebException("User uid cannot be null or empty.");
            }
            if (propertyId == null || propertyId.isEmpty()){
                throw new WebException("Property uid cannot be null or empty.");
            }

            KSPProfileWebServiceCall.getUserProperty(userUid, propertyId, new KSPProfileWebServiceCall.InnerGetUserPropertyListener() {
                @Override
                public void onWebActionSuccess(ApiUserProperty result) {
                    getUserPropertyListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // Matching the UNAUTHORIZED status code broadcasts a forced logout in place of
                    // reporting the failure.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        getUserPropertyListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    getUserPropertyListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }

	/**
	 * Listener for a property update. It receives the ApiUserProperty returned by the server.
	 */
	public interface UpdateUserPropertyListener extends WebListener<ApiUserProperty> { }
    /**
     * All three strings must be non-empty. In particular an empty value is rejected, so a property
     * cannot be set to the empty string through this method.
     */
    public static void updateUserProperty(final Context context, final String userUid, final String propertyId, final String value, final UpdateUserPropertyListener updateUserPropertyListener) throws Exception, WebException {
        try {
            if (updateUserPropertyListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userUid == null || userUid.isEmpty() ) {
                throw new WebException("User uid cannot be null or empty.");
            }
            if ( propertyId == null || propertyId.isEmpty()) {
                throw new WebException("Property uid cannot be null or empty.");
            }
            if ( value == null || value.isEmpty()){
                throw new WebException("Property value is required.");
            }

            KSPProfileWebServiceCall.updateUserProperty(userUid, propertyId, value, new KSPProfileWebServiceCall.InnerUpdateUserPropertyListener() {
                @Override
                public void onWebActionSuccess(ApiUserProperty result) {
                    updateUserPropertyListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // An UNAUTHORIZED property update ends in the forced-logout broadcast, not in
                    // the failure callback.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        updateUserPropertyListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    updateUserPropertyListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }

	/**
	 * Listener for the full property list, delivered as a List of ApiProperty.
	 */
	public interface GetPropertyListener extends WebListener<List<ApiProperty>> { }
    /**
     * Takes no user or property id, so the listener is the only argument that is checked before
     * the list is requested.
     */
    public static void getAllProperties(final Context context, final GetPropertyListener getPropertyListener) throws Exception, WebException {
        try {
            if (getPropertyListener == null){
                throw new IllegalArgumentException("listener must not be null!");
            }

            KSPProfileWebServiceCall.getAllProperties(new KSPProfileWebServiceCall.InnerGetPropertyListener() {
                @Override
                public void onWebActionSuccess(List<ApiProperty> result) {
                    getPropertyListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        getPropertyListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    getPropertyListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }

    }

	/**
	 * Listener shared by loginUser, syncLoginUser and the account-creation paths. It receives the
	 * ApiUserAuthentication returned by the server.
	 */
	public interface LoginUserListener extends WebListener<ApiUserAuthentication> { }
    /**
     * The listener check sits outside the try and runs first. Without a stored device uid the
     * method schedules itself again and returns at once, with no argument checked yet. With a
     * device uid it fills in defaults, validates the identifier and password, and calls the
     * server.
     */
    public static void loginUser( Context context, String usernameOrEmail, String password, ApiUsernameValidationType usernameValidationType, ApiAuthenticationDurationType tokenDurationType, LoginUserListener loginUserListener) throws Exception, WebException {
        if ( loginUserListener == null ) {
            throw new IllegalArgumentException( "listener must not be null!" );
        }
        try {
            // Null and empty device uids are treated alike, and both lead to the deferred retry.
            String deviceUid = KSPBaseSettings.getDeviceUid( context );
            if (deviceUid == null || deviceUid.isEmpty()) {
                // No device uid stored yet: retry the login shortly
                final ApiUsernameValidationType retryValidationType = usernameValidationType;
                // These copies exist because the two enum parameters are reassigned further down,
                // in the other branch. That makes them not effectively final, so they cannot be
                // read inside the anonymous Runnable. context, usernameOrEmail and password are
                // never reassigned, so they are captured directly.
                final ApiAuthenticationDurationType retryDurationType = tokenDurationType;
                // new Handler() binds to the Looper of the calling thread, so this path needs a
                // thread that has one. Android throws a RuntimeException otherwise. The Runnable
                // runs 200 ms later on that same thread. Each retry goes through loginUser again,
                // which reads the device uid again and waits another 200 ms for as long as it is
                // still missing.
                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // By the time this runs, the original caller has already returned, so
                            // nothing can be thrown to it. Exceptions from the nested call are
                            // caught below and delivered through onWebActionFailed.
                            loginUser( context, usernameOrEmail, password, retryValidationType, retryDurationType, new LoginUserListener() {
                                @Override
                                public void onWebActionSuccess( ApiUserAuthentication result ) {
                                    loginUserListener.onWebActionSuccess( result );

                                }

                                @Override
                                public void onWebActionFailed( WebException exception ) {
                                    loginUserListener.onWebActionFailed( exception );
                                }

                                @Override
                                public void onWebActionComplete() {
                                    loginUserListener.onWebActionComplete();
                                }
                            } );
                        } catch ( WebException ex ) {
                            // A WebException is passed on as is. Any other exception, such as
                            // IllegalArgumentException from UUID parsing, is wrapped in a new
                            // WebException that carries only its message.
                            loginUserListener.onWebActionFailed( ex );
                        } catch ( Exception e ) {
                            loginUserListener.onWebActionFailed( new WebException( e.getMessage() ) );
                        }
                    }
                }, 200 );
            } else {

                // Relays each outcome to the caller's listener. The call-layer listener below
                // delegates to it once its own storage and broadcasts are done.
                LoginUserListener innerLoginUserListener = new LoginUserListener() {
                    @Override
                    public void onWebActionSuccess( ApiUserAuthentication result ) {
                        // Store user token, id and auth ID to preferences
                        KSPBaseUtilities.storeAuthenticationTokenAndId( context, result.mUserId, result.mAuthId );
                        // Send broadcast to sync user profile
                        KSPProfileUtilities.sendBroadcastSyncUserProfile( context, KSPBaseSettings.getUserUid( context ) );
                        KSPProfileUtilities.sendBroadcastGetProperties( context, KSPBaseSettings.getUserUid( context ) );
                        loginUserListener.onWebActionSuccess( result );
                    }

                    @Override
                    public void onWebActionFailed( WebException exception ) {
                        loginUserListener.onWebActionFailed( exception );
                    }

                    @Override
                    public void onWebActionComplete() {
                        loginUserListener.onWebActionComplete();
                    }
                };

                if ( innerLoginUserListener == null ) {
                    throw new IllegalArgumentException( "listener must not be null!" );
                }

                // A null token duration defaults to LongLived. Because the parameter itself is
                // reassigned, the enum parameters are not effectively final, which is why the
                // retry branch above copies them.
                if ( tokenDurationType == null ) {
                    tokenDurationType = ApiAuthenticationDurationType.LongLived;
                }

                // A null validation type defaults to UsernameOrEmail, the least strict rule, which
                // only requires a non-empty identifier.
                if ( usernameValidationType == null ) {
                    usernameValidationType = ApiUsernameValidationType.UsernameOrEmail;
                }

                // EmailOnly also runs Validation.validateEmail on the identifier. UsernameOnly and
                // UsernameOrEmail only require a non-empty string and differ just in the message.
                // Any other value falls through to the final else and throws.
                if ( usernameValidationType == ApiUsernameValidationType.EmailOnly ) {
                    if ( usernameOrEmail == null || usernameOrEmail.isEmpty() ) {
                        throw new WebException( "Email cannot be null or empty." );
                    }
                    else if ( !Validation.validateEmail( usernameOrEmail ) ) {
                        throw new WebException( "Email is not using a valid format." );
                    }
                }
                else if ( usernameValidationType == ApiUsernameValidationType.UsernameOnly ) {
                    if ( usernameOrEmail == null || usernameOrEmail.isEmpty() ) {
                        throw new WebException( "Username cannot be null or empty." );
                    }
                }
                else if ( usernameValidationType == ApiUsernameValidationType.UsernameOrEmail ) {
                    if ( usernameOrEmail == null || usernameOrEmail.isEmpty() ) {
                        throw new WebException( "Username or email cannot be null or empty." );
                    }
                }
                else {
                    throw new WebException( "Unknown validation type" );
                }

                // Password bounds match resetPassword and are inclusive: lengths 6 through 32
                // pass.
                if ( password == null || password.isEmpty() ) {
                    throw new WebException( "Password cannot be null or empty." );
                }
                else if ( password.length() < 6 || password.length() > 32 ) {
                    throw new WebException( "Password must be between 6-32 characters." );
                }

                // Reads the device uid a second time. This branch runs only after the first read
                // was non-empty. A stored value that is not UUID text makes UUID.fromString throw
                // IllegalArgumentException, which the outer catch rethrows to the caller.
                String currentDeviceUid = KSPBaseSettings.getDeviceUid( context );
                UUID deviceId = null;
                if ( currentDeviceUid != null ) {
                    deviceId = UUID.fromString( currentDeviceUid );
                }
                // Sends the identifier, password, resolved enum values and parsed device id to the
                // server. The call-layer listener handles persistence and then hands every outcome
                // to innerLoginUserListener.
                KSPProfileWebServiceCall.loginUser( usernameOrEmail, password, usernameValidationType, tokenDurationType, deviceId, new KSPProfileWebServiceCall.InnerLoginUserListener() {
                    @Override
                    public void onWebActionSuccess( ApiUserAuthentication result ) {
                        // Store user token, id and auth ID to preferences
                        KSPBaseUtilities.storeAuthenticationTokenAndId( context, result.mUserId, result.mAuthId );
                        // Send broadcast to sync user profile
                        KSPProfileUtilities.sendBroadcastSyncUserProfile( context, KSPBaseSettings.getUserUid( context ) );
                        // Both broadcasts take the user uid from KSPBaseSettings rather than from
                        // result, and both are sent before the caller learns of success.
                        KSPProfileUtilities.sendBroadcastGetProperties( context, KSPBaseSettings.getUserUid( context ) );
                        innerLoginUserListener.onWebActionSuccess( result );
                    }

                    @Override
                    public void onWebActionFailed( WebException exception ) {
                        // Login failures, including UNAUTHORIZED, are relayed unchanged, and there
                        // is no forced-logout broadcast on this path.
                        innerLoginUserListener.onWebActionFailed( exception );
                    }

                    @Override
                    public void onWebActionComplete() {
                        innerLoginUserListener.onWebActionComplete();
                    }
                } );
            }
        } catch ( Exception ex ) {
            throw ex;
        }
    }

	/**
	 * Listener for account creation. It receives an ApiUserWithLogin that joins the new user and
	 * the login result.
	 */
	public interface CreateUserListener extends WebListener<ApiUserWithLogin> { }
    /**
     * userDto itself is not null-checked, so a null one fails with NullPointerException at the
     * first field read, and the catch rethrows it. The name check fails only when both names are
     * missing, so a last name alone is enough. Username and email must be non-empty, the email
     * must pass Validation.validateEmail, and the password must be 6 to 32 characters inclusive.
     */
    public static void createUser(final Context context, final ApiUser userDto, final CreateUserListener createUserListener) throws Exception, WebException {
        try {
            if (createUserListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if ( (userDto.mFirstName == null || userDto.mFirstName.isEmpty()) &&
                    (userDto.mLastName == null || userDto.mLastName.isEmpty()) ){
                throw new WebException("Full name is required.");
            }
            if ( userDto.mUsername == null || userDto.mUsername.isEmpty()){
                throw new WebException("Username is required.");
            }
            if ( userDto.mEmail == null || userDto.mEmail.isEmpty()){
                throw new WebException("Email address is required.");
            } else if ( !Validation.validateEmail(userDto.mEmail)){
                throw new WebException("Email address' format is invalid.");
            }
            if (userDto.mPassword == null || userDto.mPassword.isEmpty()) {
                throw new WebException("Password is required.");
            } else if (userDto.mPassword.length() < 6 || userDto.mPassword.length() > 32) {
                throw new WebException("Password length must be 6 - 32 characters.");
            }

            // Creation and login are chained. When the create call succeeds, a login starts with
            // the same username and password, and the caller hears of success only after that
            // login succeeds.
            KSPProfileWebServiceCall.createUser(userDto, new KSPProfileWebServiceCall.InnerCreateUserListener() {
                @Override
                public void onWebActionSuccess(final ApiUser result) {
                    try {

                        // Logs in by username with the default validation and token duration types
                        // from KSPProfileUtilities. The full loginUser path applies, including its
                        // 200 ms wait when no device uid is stored.
                        KSPProfileWebService.loginUser(context, userDto.mUsername, userDto.mPassword,
                            KSPProfileUtilities.getDefaultValidationType(), KSPProfileUtilities.getDefaultTokenDurationType(), new LoginUserListener(){
                                @Override
                                public void onWebActionSuccess(ApiUserAuthentication loginResult) {

                                    // Store user token, id and auth ID to preferences
                                    KSPBaseUtilities.storeAuthenticationTokenAndId(context, loginResult.mUserId, loginResult.mAuthId);
                                    // Send broadcast to sync user profile
                                    KSPProfileUtilities.sendBroadcastSyncUserProfile(context, KSPBaseSettings.getUserUid(context));
                                    KSPProfileUtilities.sendBroadcastGetProperties(context, KSPBaseSettings.getUserUid(context));

                                    // Compares the returned duration code with the mCode of the
                                    // Temporary constant. Any other code yields false.
                                    boolean isTempToken = loginResult.mDurationType == ApiAuthenticationDurationType.Temporary.mCode;

                                    // Joins the created user, the login result and the temporary
                                    // flag, so the caller gets both the user and the login in one
                                    // success callback.
                                    ApiUserWithLogin user = new ApiUserWithLogin(result, loginResult, isTempToken);
                                    createUserListener.onWebActionSuccess(user);
                                }

                                @Override
                                public void onWebActionFailed(WebException exception) {
                                    createUserListener.onWebActionFailed(exception);
                                }

                                // Completion of the login step is dropped. The caller's
                                // onWebActionComplete comes only from the create call, so it may
                                // arrive before the login result.
                                @Override
                                public void onWebActionComplete() { //Not implemented
                                }
                            });
                    } catch (WebException e) {
                        // Validation errors thrown by loginUser land here. Because this code runs
                        // inside a callback with no caller to throw to, they are turned into
                        // failure callbacks, and other exceptions are wrapped with their message.
                        createUserListener.onWebActionFailed(e);
                    } catch (Exception e) {
                        createUserListener.onWebActionFailed(new WebException(e.getMessage()));
                    }
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // Creation failures are forwarded as they are. Account creation never sends
                    // the forced-logout broadcast.
                    createUserListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    createUserListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Sends the whole ApiUser for update and reports the profile the server returns through
     * GetProfileListener. The object only has to be non-null: unlike createUser, none of its
     * fields are validated here.
     */
    public static void updateUser(final Context context, final ApiUser userDto, final GetProfileListener updateUserListener) throws Exception, WebException {
        try {
            if (updateUserListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userDto == null){
                throw new WebException("ApiUser cannot be null.");
            }

            KSPProfileWebServiceCall.updateUser(userDto, new KSPProfileWebServiceCall.InnerGetProfileListener() {
                @Override
                public void onWebActionSuccess(ApiUser result) {
                    updateUserListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // A failed update with the UNAUTHORIZED status broadcasts a forced logout and
                    // leaves the caller's failure callback unused.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        updateUserListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    updateUserListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }

	/**
	 * Listener for logout. It receives the server's reply as a String.
	 */
	public interface LogoutUserListener extends WebListener<String> { }
    /**
     * Requires a non-empty uid and authId. This method does not clear any stored ids. It only
     * forwards the server's String result, so any local cleanup has to come from the caller or
     * another component.
     */
    public static void logoutUser(final Context context, final String userUid, final String authId, final LogoutUserListener logoutUserListener) throws Exception, WebException {
        try {
            if (logoutUserListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userUid == null || userUid.isEmpty()) {
                throw new WebException("UserUid cannot be null or empty.");
            }
            if (authId == null || authId.isEmpty()){
                throw new WebException("AuthId cannot be null or empty.");
            }

            KSPProfileWebServiceCall.logoutUser(userUid, authId, new KSPProfileWebServiceCall.InnerLogoutUserListener() {
                @Override
                public void onWebActionSuccess(String result) {
                    logoutUserListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // Even a logout that fails as UNAUTHORIZED follows the common rule: the
                    // forced-logout broadcast replaces the failure callback.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        logoutUserListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    logoutUserListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }

	/**
	 * Listener for calls that report only a String result from the server, such as the
	 * forgotten-password request.
	 */
	public interface GenericProfileListener extends WebListener<String> { }
    /**
     * Uses the same identifier defaulting and checks as loginUser, but with no password and no
     * device uid. Both parameters are reassigned or read only before the call, so neither needs to
     * be final.
     */
    public static void sendPasswordForgetEmail(final Context context, String usernameOrEmail, ApiUsernameValidationType usernameValidationType, final GenericProfileListener sendPasswordForgetEmailListener) throws Exception, WebException {
        try {
            if (sendPasswordForgetEmailListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }

            if ( usernameValidationType == null ){
                usernameValidationType = ApiUsernameValidationType.UsernameOrEmail;
            }

            if (usernameValidationType == ApiUsernameValidationType.EmailOnly){
                if (usernameOrEmail == null || usernameOrEmail.isEmpty()){
                    throw new WebException("Email cannot be null or empty.");
                } else if ( !Validation.validateEmail(usernameOrEmail)) {
                    throw new WebException("Email is not using a valid format.");
                }
            } else if (usernameValidationType == ApiUsernameValidationType.UsernameOnly){
                if (usernameOrEmail == null || usernameOrEmail.isEmpty()){
                    throw new WebException("Username cannot be null or empty.");
                }
            } else if (usernameValidationType == ApiUsernameValidationType.UsernameOrEmail){
                if (usernameOrEmail == null || usernameOrEmail.isEmpty()) {
                    throw new WebException("Username or email cannot be null or empty.");
                }
            } else {
                throw new WebException("Unknown validation type");
            }

            KSPProfileWebServiceCall.sendPasswordForgetEmail(usernameOrEmail, usernameValidationType, new KSPProfileWebServiceCall.InnerGenericProfileListener() {
                @Override
                public void onWebActionSuccess(String result) {
                    sendPasswordForgetEmailListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // Failures are forwarded unchanged. There is no UNAUTHORIZED special case, so
                    // a password-reset request never triggers the forced-logout broadcast.
                    sendPasswordForgetEmailListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    sendPasswordForgetEmailListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }


    /**
     * -------------------------------------------------------------------------------------------------------------------
     * ---------------------------------------        SYNCHRONIZE Method        ---------------------------------------
     * -------------------------------------------------------------------------------------------------------------------
     */

    public static void syncCreateUser(final Context context, final ApiUser userDto, final CreateUserListener createUserListener) throws Exception, WebException {
        // Repeats the checks of createUser, including the missing null check on userDto. It
        // creates the account through KSPProfileWebServiceCall.syncCreateUser and then logs in
        // through syncLoginUser, which has no device-uid wait.
        try {
            if (createUserListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if ( (userDto.mFirstName == null || userDto.mFirstName.isEmpty()) &&
                    (userDto.mLastName == null || userDto.mLastName.isEmpty()) ){
                throw new WebException("Full name is required.");
            }
            if ( userDto.mUsername == null || userDto.mUsername.isEmpty()){
                throw new WebException("Username is required.");
            }
            if ( userDto.mEmail == null || userDto.mEmail.isEmpty()){
                throw new WebException("Email address is required.");
            } else if ( !Validation.validateEmail(userDto.mEmail)){
                throw new WebException("Email address' format is invalid.");
            }
            if (userDto.mPassword == null || userDto.mPassword.isEmpty()) {
                throw new WebException("Password is required.");
            } else if (userDto.mPassword.length() < 6 || userDto.mPassword.length() > 32) {
                throw new WebException("Password length must be 6 - 32 characters.");
            }
            KSPProfileWebServiceCall.syncCreateUser(userDto, new KSPProfileWebServiceCall.InnerCreateUserListener() {
                @Override
                public void onWebActionSuccess(final ApiUser result) {
                    try {

                        // Uses syncLoginUser, so a missing device uid sends a null device id
                        // instead of retrying after a delay.
                        KSPProfileWebService.syncLoginUser(context, userDto.mUsername, userDto.mPassword,
                                KSPProfileUtilities.getDefaultValidationType(), KSPProfileUtilities.getDefaultTokenDurationType(), new LoginUserListener(){
                                    @Override
                                    public void onWebActionSuccess(ApiUserAuthentication loginResult) {

                                        // Store user token, id and auth ID to preferences
                                        KSPBaseUtilities.storeAuthenticationTokenAndId(context, loginResult.mUserId, loginResult.mAuthId);
                                        // Send broadcast to sync user profile
                                        KSPProfileUtilities.sendBroadcastSyncUserProfile(context, KSPBaseSettings.getUserUid(context));
                                        KSPProfileUtilities.sendBroadcastGetProperties(context, KSPBaseSettings.getUserUid(context));

                                        // The same temporary-token rule as in createUser: true
                                        // only for a duration code equal to the mCode of
                                        // Temporary.
                                        boolean isTempToken = loginResult.mDurationType == ApiAuthenticationDurationType.Temporary.mCode;

                                        ApiUserWithLogin user = new ApiUserWithLogin(result, loginResult, isTempToken);
                                        createUserListener.onWebActionSuccess(user);
                                    }

                                    @Override
                                    public void onWebActionFailed(WebException exception) {
                                        createUserListener.onWebActionFailed(exception);
                                    }

                                    @Override
                                    public void onWebActionComplete() { //Not implemented
                                    }
                                });
                    } catch (WebException e) {
                        createUserListener.onWebActionFailed(e);
                    } catch (Exception e) {
                        createUserListener.onWebActionFailed(new WebException(e.getMessage()));
                    }
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // Creation failures from the sync variant go straight to the caller, with no
                    // forced-logout handling.
                    createUserListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    createUserListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * Same defaults and identifier and password rules as loginUser, but every check sits inside
     * the try, and a missing device uid does not delay the request.
     */
    public static void syncLoginUser( Context context, String usernameOrEmail, String password, ApiUsernameValidationType usernameValidationType, ApiAuthenticationDurationType tokenDurationType, LoginUserListener loginUserListener) throws Exception, WebException {
        try {
            if (loginUserListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }

            if (tokenDurationType == null) {
                tokenDurationType = ApiAuthenticationDurationType.LongLived;
            }

            if ( usernameValidationType == null ){
                usernameValidationType = ApiUsernameValidationType.UsernameOrEmail;
            }

            if (usernameValidationType == ApiUsernameValidationType.EmailOnly){
                if (usernameOrEmail == null || usernameOrEmail.isEmpty()){
                    throw new WebException("Email cannot be null or empty.");
                } else if ( !Validation.validateEmail(usernameOrEmail)) {
                    throw new WebException("Email is not using a valid format.");
                }
            } else if (usernameValidationType == ApiUsernameValidationType.UsernameOnly){
                if (usernameOrEmail == null || usernameOrEmail.isEmpty()){
                    throw new WebException("Username cannot be null or empty.");
                }
            } else if (usernameValidationType == ApiUsernameValidationType.UsernameOrEmail){
                if (usernameOrEmail == null || usernameOrEmail.isEmpty()) {
                    throw new WebException("Username or email cannot be null or empty.");
                }
            } else {
                throw new WebException("Unknown validation type");
            }

            if (password == null || password.isEmpty()) {
                throw new WebException("Password cannot be null or empty.");
            } else if (password.length() < 6 || password.length() > 32) {
                throw new WebException("Password must be between 6-32 characters.");
            }

            // deviceId stays null when no device uid is stored, and the request is then sent with
            // a null device id.
            UUID deviceId = null;
            String deviceUid = KSPBaseSettings.getDeviceUid(context);
            // Any non-empty stored value goes through UUID.fromString, which throws
            // IllegalArgumentException for a string that is not a UUID. The outer catch rethrows
            // it.
            if(deviceUid != null && !deviceUid.isEmpty()){
                deviceId = UUID.fromString(deviceUid);
            }

            KSPProfileWebServiceCall.syncLoginUser(usernameOrEmail, password, usernameValidationType, tokenDurationType, deviceId, new KSPProfileWebServiceCall.InnerLoginUserListener() {
                @Override
                public void onWebActionSuccess(ApiUserAuthentication result) {
                    // Store user token, id and auth ID to preferences
                    KSPBaseUtilities.storeAuthenticationTokenAndId(context, result.mUserId, result.mAuthId);
                    // Send broadcast to sync user profile
                    KSPProfileUtilities.sendBroadcastSyncUserProfile(context, KSPBaseSettings.getUserUid(context));
                    // Like the other login paths, it reads the user uid back from KSPBaseSettings
                    // for both broadcasts before notifying the caller.
                    KSPProfileUtilities.sendBroadcastGetProperties(context, KSPBaseSettings.getUserUid(context));
                    loginUserListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // Sync login failures reach the caller unchanged, including UNAUTHORIZED ones.
                    loginUserListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    loginUserListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Mirrors extendLogin through the sync call. extendAuthenticationDto is not null-checked, and
     * the returned authentication is forwarded without being stored.
     */
    public static void syncExtendLogin(final Context context, final ApiExtendUserAuthentication extendAuthenticationDto, final String userUid, final String authId, final ExtendLoginListener listener) throws Exception, WebException {
        try {
            if (listener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userUid == null || userUid.isEmpty()) {
                throw new WebException("User uid cannot be null or empty.");
            }
            if (authId == null || authId.isEmpty()){
                throw new WebException("authId cannot be null or empty.");
            }
            KSPProfileWebServiceCall.syncExtendLogin(extendAuthenticationDto, userUid, authId, new KSPProfileWebServiceCall.InnerExtendLoginListener() {
                @Override
                public void onWebActionSuccess(ApiUserAuthentication result) {
                    listener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // An UNAUTHORIZED failure in the sync extension also turns into the
                    // forced-logout broadcast.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        listener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    listener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * Mirrors getProfile, including its listener-then-uid check order, but fetches through
     * KSPProfileWebServiceCall.syncGetUser.
     */
    public static void syncGetProfile(final Context context, final String userUid, final GetProfileListener getProfileListener) throws Exception, WebException {
        try {
            if (getProfileListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            else if (userUid == null || userUid.isEmpty()) {
                throw new WebException("User uid can not be null or empty.");
            }

            KSPProfileWebServiceCall.syncGetUser(userUid, new KSPProfileWebServiceCall.InnerGetProfileListener() {
                @Override
                public void onWebActionSuccess(ApiUser result) {
                    getProfileListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // Sync profile fetches share the UNAUTHORIZED-to-broadcast rule of the other
                    // profile calls.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        getProfileListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    getProfileListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * Mirrors getUserProperty through the sync call. Here too the context is captured without
     * being declared final.
     */
    public static void syncGetUserProperty(Context context, final String userUid, final String propertyId, final GetUserPropertyListener getUserPropertyListener) throws Exception, WebException{
        try {
            if (getUserPropertyListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userUid == null || userUid.isEmpty()){
                throw new WebException("User uid cannot be null or empty.");
            }
            if (propertyId == null || propertyId.isEmpty()){
                throw new WebException("Property uid cannot be null or empty.");
            }

            KSPProfileWebServiceCall.syncGetUserProperty(userUid, propertyId, new KSPProfileWebServiceCall.InnerGetUserPropertyListener() {
                @Override
                public void onWebActionSuccess(ApiUserProperty result) {
                    getUserPropertyListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        getUserPropertyListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    getUserPropertyListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * Mirrors getAllProperties through the sync call, with only the listener checked.
     */
    public static void syncGetAllProperties(final Context context, final GetPropertyListener getPropertyListener) throws Exception, WebException {
        try {
            if (getPropertyListener == null){
                throw new IllegalArgumentException("listener must not be null!");
            }

            KSPProfileWebServiceCall.syncGetAllProperties(new KSPProfileWebServiceCall.InnerGetPropertyListener() {
                @Override
                public void onWebActionSuccess(List<ApiProperty> result) {
                    getPropertyListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        getPropertyListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    getPropertyListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }

    }
    
    /**
     * Mirrors updateUserProperty through the sync call, so an empty value is rejected here as
     * well.
     */
    public static void syncUpdateUserProperty(final Context context, final String userUid, final String propertyId, final String value, final UpdateUserPropertyListener updateUserPropertyListener) throws Exception, WebException {
        try {
            if (updateUserPropertyListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userUid == null || userUid.isEmpty() ) {
                throw new WebException("User uid cannot be null or empty.");
            }
            if ( propertyId == null || propertyId.isEmpty()) {
                throw new WebException("Property uid cannot be null or empty.");
            }
            if ( value == null || value.isEmpty()){
                throw new WebException("Property value is required.");
            }

            KSPProfileWebServiceCall.syncUpdateUserProperty(userUid, propertyId, value, new KSPProfileWebServiceCall.InnerUpdateUserPropertyListener() {
                @Override
                public void onWebActionSuccess(ApiUserProperty result) {
                    updateUserPropertyListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // An UNAUTHORIZED result from the sync property update is converted into the
                    // forced-logout broadcast.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        updateUserPropertyListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    updateUserPropertyListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Mirrors getUserSettingUpdates through the sync call, with the same null-only UUID check and
     * non-empty timestamp rule.
     */
    public static void syncGetUserSettingUpdates(final Context context, final String from, final boolean isFirstLoad, final UUID userUid, final GetUserSettingUpdatesListener getUserSettingUpdatesListener ) throws Exception, WebException {
        try {
            if (getUserSettingUpdatesListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userUid == null) {
                throw new WebException("UserUid cannot be null or empty.");
            }
            if ( from == null || from.isEmpty()){
                throw new WebException("Timestamp cannot be null or empty.");
            }

            KSPProfileWebServiceCall.syncGetUserSettingUpdates(from, isFirstLoad, userUid, new KSPProfileWebServiceCall.InnerGetUserSettingUpdatesListener() {
                @Override
                public void onWebActionSuccess(List<ApiUserSetting> result) {
                    getUserSettingUpdatesListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        getUserSettingUpdatesListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    getUserSettingUpdatesListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }

    }

    /**
     * Mirrors updateUserSetting through the sync call. userUid is again only tested for null, so
     * an empty string is passed on.
     */
    public static void syncUpdateUserSetting(final Context context, final ApiUserSetting userSettingsDto, final String userUid, final UpdateUserSettingListener updateUserSettingListener) throws Exception, WebException {
        try {
            if (updateUserSettingListener == null) {
                throw new IllegalArgumentException("listener must not be null!");
            }
            if (userUid == null) {
                throw new WebException("UserUid cannot be null or empty.");
            }
            if (userSettingsDto == null){
                throw new WebException("User Setting cannot be null");
            }

            KSPProfileWebServiceCall.syncUpdateUserSetting(userSettingsDto, userUid, new KSPProfileWebServiceCall.InnerUpdateUserSettingListener() {
                @Override
                public void onWebActionSuccess(String result) {
                    updateUserSettingListener.onWebActionSuccess(result);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // The last sync relay keeps the same rule: an UNAUTHORIZED failure becomes a
                    // forced-logout broadcast, and every other failure goes to the caller.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode())
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    else
                        updateUserSettingListener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    updateUserSettingListener.onWebActionComplete();
                }
            });

        } catch (Exception ex) {
            throw ex;
        }
    }
}
