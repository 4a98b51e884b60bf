/*
 * Wraps each notification request of KSPNotificationWebServiceCall in a public static method that
 * checks its arguments first and then passes the caller's listener through an anonymous inner
 * listener. The inner listener forwards success and completion unchanged but filters failures: an
 * HTTP unauthorized status sends a forced-logout broadcast through the given Context instead of
 * reaching the caller. The two update methods also convert each received KSPNotificationMedium
 * into a KSPNotification before handing the list on. Nothing is shared between calls; each call
 * keeps only its own listener and Context.
 */
package com.pelratro.kspnotificationsdk.dataaccess;

import android.content.Context;

import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.basesdk.web.WebListener;
import com.pelratro.kspnotificationsdk.entities.KSPNotification;
import com.pelratro.kspnotificationsdk.entities.KSPNotificationMedium;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KSPNotificationWebService {
    protected static final String TAG = KSPNotificationWebService.class.getSimpleName();

    /**
     * These public listener interfaces only fix the result type a caller receives; they declare
     * nothing beyond WebListener, so callers implement the same success, failure and completion
     * callbacks that the inner listeners forward to.
     */
    public interface DeleteKSPNotificationUpdateListener extends WebListener<String> {
    }

    public interface GetKSPNotificationContentListener extends WebListener<String> {
    }

    public interface GetKSPNotificationListener extends WebListener<KSPNotification> {
    }

    /**
     * Thumbnail results reach the caller as a raw byte array.
     */
    public interface GetKSPNotificationThumbnailListener extends WebListener<byte[]> {
    }

    /**
     * Update callers receive converted KSPNotification objects, never the KSPNotificationMedium
     * objects the inner call reports.
     */
    public interface GetKSPNotificationUpdateListener extends WebListener<List<KSPNotification>> {
    }

    public interface KSPNotificationExpiredListener extends WebListener<String> {
    }

    public interface ReadKSPNotificationUpdateListener extends WebListener<String> {
    }

    public interface SetKSPNotificationCategoriesListener extends WebListener<Boolean> {
    }

    /**
     * Checks run in a fixed order: a null listener fails first with the unchecked
     * IllegalArgumentException, then a null user uid, then a null notification uid, each as
     * WebException. With both uids null the caller sees only the user uid message, and no request
     * is issued when any check fails.
     */
    public static void getKSPNotificationByUid(final Context context, UUID userUid, UUID notificationUid, final GetKSPNotificationListener listener) throws Exception, WebException {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        } else if (userUid == null) {
            throw new WebException("User uid cannot be null or empty.");
        } else {
            if (notificationUid == null) {
                throw new WebException("KSPNotification uid cannot be null or empty.");
            }
            try {
                // The Context is final so the anonymous listener can capture it; it is used only
                // for the logout broadcast, not for the request itself.
                KSPNotificationWebServiceCall.getKSPNotificationByUid(userUid, notificationUid, new KSPNotificationWebServiceCall.InnerGetKSPNotificationListener() {

                    @Override
                    public final void onWebActionSuccess(KSPNotification kspNotification) {
                        // Success is passed through as received, with no conversion or null check
                        // here.
                        listener.onWebActionSuccess(kspNotification);
                    }

                    @Override
                    public final void onWebActionFailed(WebException e) {
                        // An unauthorized response forces the user to log out
                        if (e.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode()) {
                            KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                        } else {
                            listener.onWebActionFailed(e);
                        }
                    }

                    @Override
                    public final void onWebActionComplete() {
                        // Completion is forwarded even after an unauthorized failure was swallowed
                        // above, so callers should clean up in onWebActionComplete rather than
                        // only in onWebActionFailed.
                        listener.onWebActionComplete();
                    }
                });
            } catch (Exception e) {
                // Exceptions raised while issuing the call reach the caller unchanged, alongside
                // the validation exceptions thrown above.
                throw e;
            }
        }
    }

    /**
     * Same validation order and failure filtering as getKSPNotificationByUid; the content arrives
     * as a String and is forwarded without parsing.
     */
    public static void getKSPNotificationContent(final Context context, UUID userUid, UUID notificationUid, final GetKSPNotificationContentListener listener) throws Exception, WebException {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        } else if (userUid == null) {
            throw new WebException("User uid cannot be null or empty.");
        } else {
            if (notificationUid == null) {
                throw new WebException("KSPNotification uid cannot be null or empty.");
            }
            try {
                KSPNotificationWebServiceCall.getKSPNotificationContent(userUid, notificationUid, new KSPNotificationWebServiceCall.InnerGetKSPNotificationContentListener() {

                    @Override
                    public final void onWebActionSuccess(String response) {
                        listener.onWebActionSuccess(response);
                    }

                    @Override
                    public final void onWebActionFailed(WebException e) {
                        if (e.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode()) {
                            KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                        } else {
                            listener.onWebActionFailed(e);
                        }
                    }

                    @Override
                    public final void onWebActionComplete() {
                        listener.onWebActionComplete();
                    }
                });
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Only the listener and the two uids are checked; isRead goes to the call as given, so both
     * true and false are accepted.
     */
    public static void readKSPNotification(final Context context, UUID userUid, UUID notificationUid, boolean isRead, final ReadKSPNotificationUpdateListener listener) throws Exception, WebException {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        } else if (userUid == null) {
            throw new WebException("User uid cannot be null or empty.");
        } else {
            if (notificationUid == null) {
                throw new WebException("KSPNotification uid cannot be null or empty.");
            }
            try {
                KSPNotificationWebServiceCall.readKSPNotification(userUid, notificationUid, isRead, new KSPNotificationWebServiceCall.InnerReadKSPNotificationUpdateListener() {

                    @Override
                    public final void onWebActionSuccess(String response) {
                        // The response string is passed through without interpretation, so
                        // deciding whether the read state changed is left to the caller.
                        listener.onWebActionSuccess(response);
                    }

                    @Override
                    public final void onWebActionFailed(WebException e) {
                        if (e.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode()) {
                            KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                        } else {
                            listener.onWebActionFailed(e);
                        }
                    }

                    @Override
                    public final void onWebActionComplete() {
                        listener.onWebActionComplete();
                    }
                });
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Validation and unauthorized handling mirror the other per-notification methods; on success
     * the raw response string of the delete is forwarded.
     */
    public static void deleteKSPNotification(final Context context, UUID userUid, UUID notificationUid, final DeleteKSPNotificationUpdateListener listener) throws Exception, WebException {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        } else if (userUid == null) {
            throw new WebException("User uid cannot be null or empty.");
        } else {
            if (notificationUid == null) {
                throw new WebException("KSPNotification uid cannot be null or empty.");
            }
            try {
                KSPNotificationWebServiceCall.deleteKSPNotification(userUid, notificationUid, new KSPNotificationWebServiceCall.InnerDeleteKSPNotificationUpdateListener() {

                    @Override
                    public final void onWebActionSuccess(String response) {
                        listener.onWebActionSuccess(response);
                    }

                    @Override
                    public final void onWebActionFailed(WebException e) {
                        if (e.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode()) {
                            KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                        } else {
                            listener.onWebActionFailed(e);
                        }
                    }

                    @Override
                    public final void onWebActionComplete() {
                        listener.onWebActionComplete();
                    }
                });
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Checks differ from the per-notification methods: the user uid is checked before
     * lastSyncTime, and lastSyncTime is rejected when null or of length zero, so "" fails while "
     * " passes. maxCount and notificationCategory are not range-checked here; values such as 0 or
     * -1 go straight to the call.
     */
    public static void getKSPNotificationUpdate(final Context context, String lastSyncTime, boolean isFirstTimeLoad, int maxCount, int notificationCategory, UUID currentUserUid, final GetKSPNotificationUpdateListener listener) throws Exception, WebException {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        } else if (currentUserUid == null) {
            throw new WebException("User uid can not be null.");
        } else if (lastSyncTime == null || lastSyncTime.isEmpty()) {
            throw new WebException("Last Sync time can not be empty.");
        } else {
            try {
                KSPNotificationWebServiceCall.getKSPNotificationUpdate(lastSyncTime, isFirstTimeLoad, maxCount, notificationCategory, currentUserUid, new KSPNotificationWebServiceCall.InnerGetKSPNotificationUpdateListener() {

                    @Override
                    public final void onWebActionSuccess(List<KSPNotificationMedium> mediums) {
                        // Builds a new list in the order received, one KSPNotification per medium;
                        // an empty mediums list still yields success with an empty list, while a
                        // null list would throw NullPointerException in the loop.
                        ArrayList arrayList = new ArrayList();
                        for (KSPNotificationMedium medium : mediums) {
                            arrayList.add(medium.convertToKSPNotification());
                        }
                        // Success is reported only after every medium has converted; an exception
                        // from convertToKSPNotification stops the loop before the caller hears of
                        // any result.
                        listener.onWebActionSuccess(arrayList);
                    }

                    @Override
                    public final void onWebActionFailed(WebException e) {
                        // Same unauthorized filtering as the per-notification methods, so an
                        // expired session during a sync produces a logout broadcast, not a failure
                        // callback.
                        if (e.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode()) {
                            KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                        } else {
                            listener.onWebActionFailed(e);
                        }
                    }

                    @Override
                    public final void onWebActionComplete() {
                        listener.onWebActionComplete();
                    }
                });
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Same three checks in the same order as getKSPNotificationByUid; only the result type
     * differs.
     */
    public static void getKSPNotificationThumbnail(final Context context, UUID userUid, UUID notificationUid, final GetKSPNotificationThumbnailListener listener) throws Exception, WebException {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        } else if (userUid == null) {
            throw new WebException("User uid cannot be null or empty.");
        } else {
            if (notificationUid == null) {
                throw new WebException("KSPNotification uid cannot be null or empty.");
            }
            try {
                KSPNotificationWebServiceCall.getKSPNotificationThumbnail(userUid, notificationUid, new KSPNotificationWebServiceCall.InnerGetKSPNotificationThumbnailListener() {

                    @Override
                    public final void onWebActionSuccess(byte[] thumbnail) {
                        // The byte array is forwarded as received, with no copy, decoding or
                        // length check in this method.
                        listener.onWebActionSuccess(thumbnail);
                    }

                    @Override
                    public final void onWebActionFailed(WebException e) {
                        if (e.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode()) {
                            KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                        } else {
                            listener.onWebActionFailed(e);
                        }
                    }

                    @Override
                    public final void onWebActionComplete() {
                        listener.onWebActionComplete();
                    }
                });
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Routes to syncGetKSPNotificationByUid on the call class; validation and callback wiring
     * match getKSPNotificationByUid, so keep the two in step when editing either.
     */
    public static void syncGetKSPNotificationByUid(final Context context, UUID userUid, UUID notificationUid, final GetKSPNotificationListener listener) throws Exception, WebException {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        } else if (userUid == null) {
            throw new WebException("User uid cannot be null or empty.");
        } else {
            if (notificationUid == null) {
                throw new WebException("KSPNotification uid cannot be null or empty.");
            }
            try {
                // The same InnerGetKSPNotificationListener type is used as in
                // getKSPNotificationByUid, so the result reaches the caller through the same
                // callbacks.
                KSPNotificationWebServiceCall.syncGetKSPNotificationByUid(userUid, notificationUid, new KSPNotificationWebServiceCall.InnerGetKSPNotificationListener() {

                    @Override
                    public final void onWebActionSuccess(KSPNotification kspNotification) {
                        listener.onWebActionSuccess(kspNotification);
                    }

                    @Override
                    public final void onWebActionFailed(WebException e) {
                        if (e.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode()) {
                            KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                        } else {
                            listener.onWebActionFailed(e);
                        }
                    }

                    @Override
                    public final void onWebActionComplete() {
                        listener.onWebActionComplete();
                    }
                });
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Twin of getKSPNotificationThumbnail that routes to syncGetKSPNotificationThumbnail; checks
     * and forwarding are identical.
     */
    public static void syncGetKSPNotificationThumbnail(final Context context, UUID userUid, UUID notificationUid, final GetKSPNotificationThumbnailListener listener) throws Exception, WebException {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        } else if (userUid == null) {
            throw new WebException("User uid cannot be null or empty.");
        } else {
            if (notificationUid == null) {
                throw new WebException("KSPNotification uid cannot be null or empty.");
            }
            try {
                KSPNotificationWebServiceCall.syncGetKSPNotificationThumbnail(userUid, notificationUid, new KSPNotificationWebServiceCall.InnerGetKSPNotificationThumbnailListener() {

                    @Override
                    public final void onWebActionSuccess(byte[] thumbnail) {
                        listener.onWebActionSuccess(thumbnail);
                    }

                    @Override
                    public final void onWebActionFailed(WebException e) {
                        if (e.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode()) {
                            KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                        } else {
                            listener.onWebActionFailed(e);
                        }
                    }

                    @Override
                    public final void onWebActionComplete() {
                        listener.onWebActionComplete();
                    }
                });
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Twin of getKSPNotificationUpdate that routes to syncGetKSPNotificationUpdate; the category
     * parameter plays the same role as notificationCategory there and is likewise passed through
     * unchecked.
     */
    public static void syncGetKSPNotificationUpdate(final Context context, String lastSyncTime, boolean isFirstTimeLoad, int maxCount, int category, UUID currentUserUid, final GetKSPNotificationUpdateListener listener) throws Exception, WebException {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        } else if (currentUserUid == null) {
            throw new WebException("User uid can not be null.");
        } else if (lastSyncTime == null || lastSyncTime.isEmpty()) {
            throw new WebException("Last Sync time can not be empty.");
        } else {
            try {
                KSPNotificationWebServiceCall.syncGetKSPNotificationUpdate(lastSyncTime, isFirstTimeLoad, maxCount, category, currentUserUid, new KSPNotificationWebServiceCall.InnerGetKSPNotificationUpdateListener() {

                    @Override
                    public final void onWebActionSuccess(List<KSPNotificationMedium> mediums) {
                        // Same conversion as in getKSPNotificationUpdate: one KSPNotification per
                        // medium in received order, and an empty result still reaches the caller
                        // as an empty list.
                        ArrayList arrayList = new ArrayList();
                        for (KSPNotificationMedium medium : mediums) {
                            arrayList.add(medium.convertToKSPNotification());
                        }
                        listener.onWebActionSuccess(arrayList);
                    }

                    @Override
                    public final void onWebActionFailed(WebException e) {
                        if (e.getStatusCode() == KSPBaseUtilities.HttpErrorType.UNAUTHORIZED.getStatusCode()) {
                            KSPBaseUtilities.sendBroadcastForceLogoutUser(context, true);
                        } else {
                            listener.onWebActionFailed(e);
                        }
                    }

                    @Override
                    public final void onWebActionComplete() {
                        listener.onWebActionComplete();
                    }
                });
            } catch (Exception e) {
                throw e;
            }
        }
    }
}
