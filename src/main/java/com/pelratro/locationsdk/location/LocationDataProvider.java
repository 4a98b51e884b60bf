/*
 * updateLocationData starts an asynchronous LocationClient connection. onConnected later saves a
 * fresh location through KSPLocationService.setLastLocation and then disconnects. The filtering in
 * that same call uses whichever location was stored before, so a new fix only counts from the next
 * call on. getApiGeofences returns the last computed list. If updateLocationData never ran, it
 * loads the unfiltered list once from the read-only database.
 */
package com.pelratro.locationsdk.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.locationsdk.entities.ApiGeofence;
import com.pelratro.locationsdk.services.KSPLocationService;
import com.pelratro.locationsdk.storage.KSPLocationDatabase;
import com.pelratro.locationsdk.utilities.KSPLocationUtilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Supplies the stored geofences that can be registered: those not deleted and with a center.
 * After updateLocationData() they are the MAX_COUNT nearest to the last known location (within
 * GEOFENCE_DISTANCE meters when that is set); before it, all of them.
 */
public class LocationDataProvider implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    private final Context mContext;
    private LocationClient mLocationClient;
    private ArrayList<ApiGeofence> mApiGeofences;

    public LocationDataProvider(Context context) {
        mContext = context;
    }

    /**
     * Refreshes the last known location (KSPLocationService.getLastLocation) from Location
     * Services and keeps the stored geofences nearest to it.
     */
    public void updateLocationData() {
        // connect returns before onConnected runs, so the location read below is not the one this
        // connection brings.
        mLocationClient = new LocationClient(mContext, this, this);
        mLocationClient.connect();

        final Location lastLocation = KSPLocationService.getLastLocation();
        ArrayList<ApiGeofence> geofences = loadApiGeofences();
        if (lastLocation != null) {
            Double maxDistance = KSPLocationUtilities.GEOFENCE_DISTANCE;
            // The loop walks backwards so that removing index i does not shift elements it has not
            // yet checked.
            for (int i = geofences.size() - 1; i >= 0; i--) {
                // A null GEOFENCE_DISTANCE drops nothing by distance. With 500, a geofence 620 m
                // away is removed.
                if (maxDistance != null && distanceTo(lastLocation, geofences.get(i)) > maxDistance) {
                    geofences.remove(i);
                }
            }
            // Nearest first, so trimming from the tail keeps the nearest. With MAX_COUNT 2 and
            // distances 300, 50 and 120 m, the order becomes 50, 120, 300 and the 300 m one is
            // cut.
            Collections.sort(geofences, new Comparator<ApiGeofence>() {
                @Override
                public int compare(ApiGeofence first, ApiGeofence second) {
                    return Float.compare(distanceTo(lastLocation, first), distanceTo(lastLocation, second));
                }
            });
        }
        // This also runs when there is no location; the first MAX_COUNT are then kept in database
        // order.
        while (geofences.size() > KSPLocationUtilities.MAX_COUNT) {
            geofences.remove(geofences.size() - 1);
        }
        mApiGeofences = geofences;
    }

    /**
     * Never null.
     */
    public ArrayList<ApiGeofence> getApiGeofences() {
        // This list is neither distance-filtered nor trimmed to MAX_COUNT.
        if (mApiGeofences == null) {
            mApiGeofences = loadApiGeofences();
        }
        return mApiGeofences;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // This can be null when Location Services has no fix; the stored location then stays as it
        // was.
        Location location = mLocationClient.getLastLocation();
        if (location != null) {
            KSPLocationService.setLastLocation(location);
        }
        mLocationClient.disconnect();
    }

    @Override
    public void onDisconnected() {
        mLocationClient = null;
    }

    /**
     * The last stored location is used instead.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Only geofences with a center are kept, because distanceTo reads mCenter without a null
     * check.
     */
    private ArrayList<ApiGeofence> loadApiGeofences() {
        KSPLocationDatabase db = new KSPLocationDatabase(mContext, DatabaseMode.ReadOnly);
        ApiGeofence[] storedGeofences = db.getAllApiGeofence();
        db.close();
        ArrayList<ApiGeofence> geofences = new ArrayList<>();
        // A null array from the database gives an empty list.
        if (storedGeofences != null) {
            for (ApiGeofence geofence : storedGeofences) {
                if (!geofence.mIsDeleted && geofence.mCenter != null) {
                    geofences.add(geofence);
                }
            }
        }
        return geofences;
    }

    private static float distanceTo(Location location, ApiGeofence geofence) {
        float[] distance = new float[1];
        // distanceBetween writes the result in meters into distance[0].
        Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                geofence.mCenter.mLatitude, geofence.mCenter.mLongitude, distance);
        return distance[0];
    }
}
