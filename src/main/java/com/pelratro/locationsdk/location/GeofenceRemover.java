package com.pelratro.locationsdk.location;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.location.LocationClient;

import java.util.List;

/**
 * Removes geofences from Location Services by request id; the outcome is broadcast locally as
 * GeofenceUtils.ACTION_GEOFENCES_REMOVED or ACTION_GEOFENCE_ERROR.
 */
public class GeofenceRemover extends GeofenceClientRequest implements LocationClient.OnRemoveGeofencesResultListener {

    private List<String> mGeofenceIdsToRemove;

    public GeofenceRemover(Context context) {
        super(context);
    }

    /**
     * @throws UnsupportedOperationException while an earlier request is still in progress
     */
    public void removeGeofencesById(List<String> requestIds) throws UnsupportedOperationException {
        checkIdle();
        mGeofenceIdsToRemove = requestIds;
        connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mLocationClient.removeGeofences(mGeofenceIdsToRemove, this);
    }

    @Override
    public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds) {
        finish(statusCode, GeofenceUtils.ACTION_GEOFENCES_REMOVED, geofenceRequestIds);
    }
}
