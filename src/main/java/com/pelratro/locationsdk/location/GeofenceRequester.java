package com.pelratro.locationsdk.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import java.util.List;

/**
 * Registers geofences with Location Services. Their transitions are delivered to
 * RegionTransitionsReceiverIntentService; the outcome is broadcast locally as
 * GeofenceUtils.ACTION_GEOFENCES_ADDED or ACTION_GEOFENCE_ERROR.
 */
public class GeofenceRequester extends GeofenceClientRequest implements LocationClient.OnAddGeofencesResultListener {

    private List<Geofence> mCurrentGeofences;

    public GeofenceRequester(Context context) {
        super(context);
    }

    /**
     * @throws UnsupportedOperationException while an earlier request is still in progress
     */
    public void addGeofences(List<Geofence> geofences) throws UnsupportedOperationException {
        checkIdle();
        mCurrentGeofences = geofences;
        connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        PendingIntent transitionIntent = PendingIntent.getService(mContext, 0,
                new Intent(mContext, RegionTransitionsReceiverIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mLocationClient.addGeofences(mCurrentGeofences, transitionIntent, this);
    }

    @Override
    public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
        finish(statusCode, GeofenceUtils.ACTION_GEOFENCES_ADDED, geofenceRequestIds);
    }
}
