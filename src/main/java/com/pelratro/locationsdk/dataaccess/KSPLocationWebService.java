/*
 * Checks the listener and user uid, then hands the geoposition report to KSPLocationWebServiceCall
 * and relays its success, failure and completion callbacks unchanged to the caller's listener.
 * Every failure is forwarded as is, with no status-code check or logout broadcast.
 */
package com.pelratro.locationsdk.dataaccess;

import android.content.Context;

import com.pelratro.basesdk.web.WebException;
import com.pelratro.basesdk.web.WebListener;
import com.pelratro.locationsdk.entities.ApiGeopositionChanged;
import com.pelratro.locationsdk.entities.ApiUserDataUpdateResponse;

public class KSPLocationWebService {

    protected static final String TAG = "KSPLocationWebService";
    protected static final boolean LOG_DEBUG = false;

    /**
     * Allows clients of the SDK to send a geoposition update to the server.
     *
     * @param context    the context.
     * @param position   The user Position.
     * @param userUid    The user uid.
     * @param listener  the KSPLocationWebServiceCall listener
     */
    public static void reportUserGeopositionChanged(final Context context, ApiGeopositionChanged position, String userUid, final ReportUserPositionChangedListener listener) throws Exception, WebException {

        // A null listener is rejected here, before any request is made.
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null!");
        }
        // Both null and an empty string are rejected, and the exception is thrown before the
        // request starts, so no listener callback fires.
        if (userUid == null || userUid.isEmpty()) {
            throw new WebException("UserUid cannot be null or empty.");
        }
        try {
            // The context parameter is not passed on; the inner listener only adapts the callback
            // type.
            KSPLocationWebServiceCall.reportUserGeopositionChanged(position, userUid, new KSPLocationWebServiceCall.InnerReportUserPositionChangedListener() {
                @Override
                public void onWebActionSuccess(ApiUserDataUpdateResponse updated) {
                    listener.onWebActionSuccess(updated);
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
        } catch(Exception ex) {
            throw ex;
        }
    }

    public interface ReportUserPositionChangedListener extends WebListener<ApiUserDataUpdateResponse> {}
}
