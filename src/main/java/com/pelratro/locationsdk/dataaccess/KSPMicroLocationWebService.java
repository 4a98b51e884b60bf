package com.pelratro.locationsdk.dataaccess;

import android.content.Context;

import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.basesdk.web.WebListener;
import com.pelratro.locationsdk.entities.ApiBeacon;
import com.pelratro.locationsdk.entities.ApiBeaconGroup;

import java.util.List;
import java.util.UUID;

/**
 * Wrappers for beacon and beacon group queries. Only reportBeaconGroupTriggered and
 * getKspNotificationRelatedBeaconGroupUpdates turn an unauthorized failure into a logout
 * broadcast. The other two pass every failure to the listener.
 */
public class KSPMicroLocationWebService {

    protected static final String TAG   = "KSPMicroLocationWebService";
    protected static final boolean LOG_DEBUG = false;

    /**
     * Allows clients of SDK to send a "Get Beacons" query to the server.
     *
     * @param context    the context
     * @param groupUid   The beacon group uid.
     * @param hardwareId The beacon hardware id.
     * @param ownerId    The owner id.
     * @param name       The beacon group name.
     * @param listener  the KSPMicroLocationWebServiceCall listener
     */
    public static void getBeacons(final Context context, UUID groupUid, Integer hardwareId, String ownerId, String name, final GetBeaconsListener listener) throws Exception, WebException {

        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        // Needs either a name, or both groupUid and hardwareId. For example, a groupUid with null
        // hardwareId and null name is rejected, while a name alone passes. ownerId is never
        // checked.
        if ((groupUid == null || hardwareId == null) && name == null) {
            throw new WebException("Group Name or (groupUid and hardwareId) are required");
        }
        try {
            // Every failure is forwarded as is, unauthorized included.
            KSPMicroLocationWebServiceCall.getBeacons(groupUid, hardwareId, ownerId,
                    name, new KSPMicroLocationWebServiceCall.InnerGetBeaconsListener() {
                        @Override
                        public void onWebActionSuccess(List<ApiBeacon> beacons) {
                            listener.onWebActionSuccess(beacons);
                        }

                        @Override
                        public void onWebActionFailed(WebException exception) {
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
     * Allows clients of SDK to send a "Get Beacon Groups" query to the server.
     *
     * @param context    the context
     * @param ownerUid  	 The owner uid.
     * @param lastSyncDateInLong 	The last DateTime since last updated.
     * @param firstLoad 	 If it's the first time loading.
     * @param listener  the KSPMicroLocationWebServiceCall listener
     */
    public static void getBeaconGroupUpdates(final Context context, UUID ownerUid, String lastSyncDateInLong, boolean firstLoad, final GetBeaconGroupUpdatesListener listener) throws Exception, WebException {

        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        // The sync time arrives as text and must be non-empty. ownerUid is not checked here.
        if (lastSyncDateInLong == null || lastSyncDateInLong.isEmpty()) {
            throw new WebException("Last sync time is required.");
        }
        try {
            KSPMicroLocationWebServiceCall.getBeaconGroupUpdates(ownerUid, lastSyncDateInLong, firstLoad, new KSPMicroLocationWebServiceCall.InnerGetBeaconGroupUpdatesListener() {
                @Override
                public void onWebActionSuccess(List<ApiBeaconGroup> beaconGroupUpdates) {
                    listener.onWebActionSuccess(beaconGroupUpdates);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // Every failure is forwarded as is, unauthorized included.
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
     * Allows clients of the SDK to send Triggered Beacon reports to the API.
     *
     * @param context    	   the context
     * @param userUid  		   the user uid
     * @param beaconGroupUid   the beacon group uid
     * @param triggeredDate 	   the date
     * @param triggerDirection the triggered direction.
     * @param listener 		   KSPMicroLocationWebServiceCall listener.
     */
    public static void reportBeaconGroupTriggered(final Context context, UUID userUid, UUID beaconGroupUid, String triggeredDate, int triggerDirection, final ReportBeaconGroupTriggeredListener listener) throws Exception, WebException {

        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        // The uid checks run in argument order, so with several missing values only the first one
        // is reported.
        if (userUid == null) {
            throw new WebException("User uid cannot be null.");
        }
        if (beaconGroupUid == null) {
            throw new WebException("Beacon group uid cannot be null.");
        }
        // An empty date is rejected as well as null.
        if (triggeredDate == null || triggeredDate.isEmpty()) {
            throw new WebException("Time cannot be null.");
        }
        try {
            KSPMicroLocationWebServiceCall.reportBeaconGroupTriggered(userUid, beaconGroupUid, triggeredDate, triggerDirection, new KSPMicroLocationWebServiceCall.InnerReportBeaconGroupTriggeredListener() {
                @Override
                public void onWebActionSuccess(String response) {
                    listener.onWebActionSuccess(response);
                }

                @Override
                public void onWebActionFailed(WebException exception) {
                    // On UNAUTHORIZED the listener gets no failure callback, only the later
                    // onWebActionComplete.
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
     * Allows clients of SDK to send a "Get KSP Notification Related Beacon Groups" query to the server.
     *
     * @param context            the context
     * @param userUid            The user uid.
     * @param ownerUid  	       The owner uid.
     * @param lastSyncDateInLong The last DateTime since last updated.
     * @param listener           the KSPMicroLocationWebServiceCall listener
     */
    public static void getKspNotificationRelatedBeaconGroupUpdates(final Context context, UUID userUid, UUID ownerUid, String lastSyncDateInLong, final GetKspNotificationRelatedBeaconGroupUpdatesListener listener) throws Exception, WebException {

        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        // The sync time is checked before userUid, so when both are missing the sync time error is
        // the one reported. ownerUid is not checked.
        if (lastSyncDateInLong == null || lastSyncDateInLong.isEmpty()) {
            throw new WebException("Last sync time is required.");
        }
        if (userUid == null) {
            throw new WebException("user Uid is required.");
        }
        try {
            KSPMicroLocationWebServiceCall.getKspNotificationRelatedBeaconGroupUpdates(userUid, ownerUid, lastSyncDateInLong, new KSPMicroLocationWebServiceCall.InnerGetKspNotificationRelatedBeaconGroupUpdatesListener() {
                @Override
                public void onWebActionSuccess(List<ApiBeaconGroup> beaconGroupUpdates) {
                    listener.onWebActionSuccess(beaconGroupUpdates);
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

    /**
     * Receives the beacon list for a group query.
     */
    public interface GetBeaconsListener extends WebListener<List<ApiBeacon>> {}
    /**
     * Receives the changed beacon groups since the sync time.
     */
    public interface GetBeaconGroupUpdatesListener extends WebListener<List<ApiBeaconGroup>> {}
    /**
     * Receives the raw response body of a beacon group trigger report.
     */
    public interface ReportBeaconGroupTriggeredListener extends WebListener<String> {}
    /**
     * Receives the notification-related beacon groups changed since the sync time.
     */
    public interface GetKspNotificationRelatedBeaconGroupUpdatesListener extends WebListener<List<ApiBeaconGroup>> {}
    public interface BeaconTriggeredListener extends WebListener<String> {}
}
