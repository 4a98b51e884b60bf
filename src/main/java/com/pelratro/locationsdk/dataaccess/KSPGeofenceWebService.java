package com.pelratro.locationsdk.dataaccess;

import android.content.Context;

import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.locationsdk.entities.ApiGeofence;

import java.util.List;
import java.util.UUID;

/**
 * Thin wrapper over KSPGeofenceWebServiceCall that validates arguments before any request is made.
 * An unauthorized failure is turned into a forced logout broadcast instead of a listener failure.
 */
public class KSPGeofenceWebService {

    /**
     * Allows clients of the SDK to listen to geofence updates.
     *
     * @param context    the context.
     * @param ownerUid   the owner UID.
     * @param userUid    the user UID.
     * @param fromInLong The sync from time in long format.
     * @param firstLoad  whether this is the first load.
     * @param listener   KSPGeofenceWebServiceCall listener.
     */
    public static void getGeofenceLocationUpdates(final Context context, UUID ownerUid, UUID userUid, long fromInLong, boolean firstLoad, final KSPGeofenceWebServiceCall.GeofenceUpdateListener listener) throws Exception, WebException {

        // The listener is checked first, so a null listener always raises
        // IllegalArgumentException, even when the uids are null too.
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        // Only userUid is validated here. A null ownerUid reaches the call and throws there when
        // converted to text for the request parameters.
        if (userUid == null) {
            throw new WebException("User uid can not be null.");
        }
        try {
            KSPGeofenceWebServiceCall.getGeofenceLocationUpdates(ownerUid, userUid, fromInLong, firstLoad, new KSPGeofenceWebServiceCall.GeofenceUpdateListener() {
                @Override
                public void onWebActionSuccess(List<ApiGeofence> geofences) {
                    listener.onWebActionSuccess(geofences);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // On an UNAUTHORIZED status the caller's listener never receives
                    // onWebActionFailed; only the logout broadcast goes out. onWebActionComplete
                    // is still forwarded below, so callers must not rely on a failure callback to
                    // end a pending state.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode()) {
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    } else
                        listener.onWebActionFailed(exception);
                }

                @Override
                public void onWebActionComplete() {
                    listener.onWebActionComplete();
                }
            });
        } catch (Exception ex) {
            // Rethrown unchanged, so callers see the same exception the call raised.
            throw ex;
        }
    }

    /**
     * Allows clients of the SDK to send Triggered Geofence reports to API.
     *
     * @param context          the context.
     * @param userUid          the user UID.
     * @param geofenceUid      the geofence UID.
     * @param triggerDirection the triggered direction.
     * @param timeString       the date.
     * @param listener         KSPGeofenceWebServiceCall listener.
     */
    public static void reportGeofenceTriggeredWithUid(final Context context, UUID userUid, UUID geofenceUid, int triggerDirection, String timeString, final KSPGeofenceWebServiceCall.GeofenceTriggeredListener listener) throws Exception, WebException {

        // Both uids are required because both become segments of the request path.
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        if (userUid == null) {
            throw new WebException("User uid can not be null.");
        }
        if (geofenceUid == null) {
            throw new WebException("geo uid can not be null.");
        }
        try {
            KSPGeofenceWebServiceCall.reportGeofenceTriggeredWithUid(userUid, geofenceUid, triggerDirection, timeString, new KSPGeofenceWebServiceCall.GeofenceTriggeredListener() {
                @Override
                public void onWebActionSuccess(String response) {
                    listener.onWebActionSuccess(response);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // Same unauthorized rule as for updates: logout broadcast instead of a failure
                    // callback.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode()) {
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    } else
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
     * Allows clients of the SDK to send Triggered Geofence reports to API synchronously.
     *
     * @param context          the context.
     * @param userUid          the user UID.
     * @param geofenceUid      the geofence UID.
     * @param triggerDirection the triggered direction.
     * @param timeString       the date.
     * @param listener         KSPGeofenceWebServiceCall listener.
     */
    public static void syncReportGeofenceTriggeredWithUid(final Context context, UUID userUid, UUID geofenceUid, int triggerDirection, String timeString, final KSPGeofenceWebServiceCall.GeofenceTriggeredListener listener) throws Exception, WebException {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        if (userUid == null) {
            throw new WebException("User uid can not be null.");
        }
        if (geofenceUid == null) {
            throw new WebException("geo uid can not be null.");
        }
        try {
            // Identical to reportGeofenceTriggeredWithUid except that it goes through the
            // synchronous report call.
            KSPGeofenceWebServiceCall.syncReportGeofenceTriggeredWithUid(userUid, geofenceUid, triggerDirection, timeString, new KSPGeofenceWebServiceCall.GeofenceTriggeredListener() {
                @Override
                public void onWebActionSuccess(String response) {
                    listener.onWebActionSuccess(response);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // Same unauthorized rule: logout broadcast instead of a failure callback.
                    if (exception.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode()) {
                        KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                    } else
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
}
