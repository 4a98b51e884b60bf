package com.pelratro.locationsdk.location;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

import java.util.Arrays;

/**
 * One geofence request at a time to Location Services: the subclass checks with checkIdle(), keeps
 * its request and calls connect(), makes the request in onConnected and passes the result to
 * finish(). The outcome is broadcast locally with category CATEGORY_LOCATION_SERVICES, as
 * RegionTransitionsReceiverIntentService reports errors.
 */
abstract class GeofenceClientRequest implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    protected final Context mContext;
    protected LocationClient mLocationClient;
    private boolean mInProgress = false;

    GeofenceClientRequest(Context context) {
        mContext = context;
    }

    /**
     * @throws UnsupportedOperationException while an earlier request is still in progress
     */
    protected void checkIdle() throws UnsupportedOperationException {
        if (mInProgress) {
            throw new UnsupportedOperationException("A geofence request is already in progress");
        }
    }

    protected void connect() {
        mInProgress = true;
        mLocationClient = new LocationClient(mContext, this, this);
        mLocationClient.connect();
    }

    protected void finish(int statusCode, String successAction, String[] geofenceRequestIds) {
        if (statusCode == LocationStatusCodes.SUCCESS) {
            sendStatus(successAction, Arrays.toString(geofenceRequestIds));
        } else {
            sendStatus(GeofenceUtils.ACTION_GEOFENCE_ERROR, LocationServiceErrorMessages.getErrorString(mContext, statusCode));
        }
        mInProgress = false;
        mLocationClient.disconnect();
    }

    @Override
    public void onDisconnected() {
        mInProgress = false;
        mLocationClient = null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mInProgress = false;
        sendStatus(GeofenceUtils.ACTION_GEOFENCE_ERROR,
                LocationServiceErrorMessages.getErrorString(mContext, connectionResult.getErrorCode()));
    }

    private void sendStatus(String action, String status) {
        Intent it = new Intent(action);
        it.addCategory(GeofenceUtils.CATEGORY_LOCATION_SERVICES);
        it.putExtra(GeofenceUtils.EXTRA_GEOFENCE_STATUS, status);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(it);
    }
}
