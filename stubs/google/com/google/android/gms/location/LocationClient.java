// Stand-in for Google Play services' com.google.android.gms.location.LocationClient (no registry
// serves Play services), built on Android's LocationManager. connect() completes at once. Location
// updates go to the caller's PendingIntent under KEY_LOCATION_CHANGED. Geofences are circles kept
// in a registry shared by all clients of the application; every location the passive provider
// sees is checked against them, and each enter or exit is sent to the geofence's PendingIntent
// with extras that hasError, getErrorCode, getGeofenceTransition and getTriggeringGeofences read.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every call here works whether or not connect() has run, unlike Play services, whose
 * LocationClient throws IllegalStateException when used while not connected. Geofences are checked
 * only against fixes the passive provider reports, not watched by a service of their own.
 */
public class LocationClient implements GooglePlayServicesClient {

    private static final String KEY_LOCATION_CHANGED = "com.google.android.location.LOCATION";
    private static final String EXTRA_ERROR_CODE = "com.google.android.location.ERROR_CODE";
    private static final String EXTRA_TRANSITION = "com.google.android.location.GEOFENCE_TRANSITION";
    private static final String EXTRA_TRIGGERING_IDS = "com.google.android.location.GEOFENCE_IDS";

    public interface OnAddGeofencesResultListener {
        void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
    }

    public interface OnRemoveGeofencesResultListener {
        void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);
    }

    // Shared by every client of one application, as requests outlive the client that made them.
    // A new application (a new test run in the same process) starts with empty registries.
    private static Context sApplication;
    private static final HashMap<PendingIntent, LocationListener> sUpdates = new HashMap<>();
    private static final LinkedHashMap<String, Registration> sGeofences = new LinkedHashMap<>();
    private static final LocationListener sGeofenceWatcher = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            checkGeofences(location);
        }
    };

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final ConnectionCallbacks mConnectionCallbacks;
    private final OnConnectionFailedListener mConnectionFailedListener;
    private boolean mConnected = false;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
                          OnConnectionFailedListener connectionFailedListener) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mConnectionCallbacks = connectionCallbacks;
        mConnectionFailedListener = connectionFailedListener;
        synchronized (LocationClient.class) {
            if (sApplication != mContext) {
                sApplication = mContext;
                sUpdates.clear();
                sGeofences.clear();
            }
        }
    }

    @Override
    public void connect() {
        if (mLocationManager == null) {
            mConnectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.INTERNAL_ERROR));
            return;
        }
        mConnected = true;
        // onConnected runs inside connect(), before it returns, whereas Play services delivers it
        // asynchronously afterwards.
        mConnectionCallbacks.onConnected(null);
    }

    @Override
    public void disconnect() {
        mConnected = false;
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public boolean isConnecting() {
        // This is fixed at false here, while Play services reports true between connect() and
        // onConnected.
        return false;
    }

    /**
     * The newest fix the device knows of, from GPS, else the network, else any other app's fix.
     */
    public Location getLastLocation() {
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    /**
     * Asks the best enabled provider for the request's accuracy (passive if none is enabled) for
     * fixes no closer than the fastest interval and the smallest displacement, and sends each one
     * to callbackIntent until the number of updates or the expiration time is used up.
     */
    public void requestLocationUpdates(final LocationRequest request, final PendingIntent callbackIntent) {
        removeLocationUpdates(callbackIntent);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? Criteria.ACCURACY_FINE : Criteria.ACCURACY_COARSE);
        String provider = mLocationManager.getBestProvider(criteria, true);
        LocationListener listener = new LocationListener() {
            private int mDelivered = 0;

            @Override
            public void onLocationChanged(Location location) {
                Intent fillIn = new Intent().putExtra(KEY_LOCATION_CHANGED, location);
                if (!send(callbackIntent, fillIn) || ++mDelivered >= request.getNumUpdates()
                        || SystemClock.elapsedRealtime() >= request.getExpirationTime()) {
                    removeLocationUpdates(callbackIntent);
                }
            }
        };
        synchronized (LocationClient.class) {
            sUpdates.put(callbackIntent, listener);
        }
        // The provider is asked for fixes as often as the fastest interval rather than the
        // request's interval, so updates may come faster than Play services would send them. The
        // passive fallback yields fixes only when another app asks for them.
        mLocationManager.requestLocationUpdates(provider != null ? provider : LocationManager.PASSIVE_PROVIDER,
                request.getFastestInterval(), request.getSmallestDisplacement(), listener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(PendingIntent callbackIntent) {
        LocationListener listener;
        synchronized (LocationClient.class) {
            listener = sUpdates.remove(callbackIntent);
        }
        if (listener != null) {
            mLocationManager.removeUpdates(listener);
        }
    }

    /**
     * Registers the geofences (replacing any with the same request id) while a location provider
     * is enabled; each starts outside, so a first fix inside it is an enter.
     */
    public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent, OnAddGeofencesResultListener listener) {
        String[] ids = new String[geofences.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = geofences.get(i).getRequestId();
        }
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            listener.onAddGeofencesResult(LocationStatusCodes.GEOFENCE_NOT_AVAILABLE, ids);
            return;
        }
        // No per-app limit on the number of geofences is enforced here, unlike Play services.
        synchronized (LocationClient.class) {
            for (Geofence geofence : geofences) {
                sGeofences.put(geofence.getRequestId(), new Registration(geofence, pendingIntent));
            }
        }
        mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, sGeofenceWatcher, Looper.getMainLooper());
        listener.onAddGeofencesResult(LocationStatusCodes.SUCCESS, ids);
    }

    public void removeGeofences(List<String> geofenceRequestIds, OnRemoveGeofencesResultListener listener) {
        boolean empty;
        synchronized (LocationClient.class) {
            for (String id : geofenceRequestIds) {
                sGeofences.remove(id);
            }
            empty = sGeofences.isEmpty();
        }
        if (empty) {
            mLocationManager.removeUpdates(sGeofenceWatcher);
        }
        listener.onRemoveGeofencesByRequestIdsResult(LocationStatusCodes.SUCCESS,
                geofenceRequestIds.toArray(new String[geofenceRequestIds.size()]));
    }

    public static boolean hasError(Intent intent) {
        return intent.hasExtra(EXTRA_ERROR_CODE);
    }

    public static int getErrorCode(Intent intent) {
        return intent.getIntExtra(EXTRA_ERROR_CODE, -1);
    }

    public static int getGeofenceTransition(Intent intent) {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    /**
     * The geofences named in the intent; one removed since the transition comes back with its
     * request id only.
     */
    public static List<Geofence> getTriggeringGeofences(Intent intent) {
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_TRIGGERING_IDS);
        if (ids == null) {
            return null;
        }
        List<Geofence> geofences = new ArrayList<>();
        synchronized (LocationClient.class) {
            for (String id : ids) {
                Registration registration = sGeofences.get(id);
                geofences.add(registration != null ? registration.mGeofence : new Geofence.Builder().setRequestId(id).build());
            }
        }
        return geofences;
    }

    private static void checkGeofences(Location location) {
        List<Registration> crossed = new ArrayList<>();
        synchronized (LocationClient.class) {
            long now = SystemClock.elapsedRealtime();
            for (Iterator<Registration> it = sGeofences.values().iterator(); it.hasNext(); ) {
                Registration registration = it.next();
                if (now >= registration.mExpiresAt) {
                    it.remove();
                    continue;
                }
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        registration.mGeofence.mLatitude, registration.mGeofence.mLongitude, distance);
                boolean inside = distance[0] <= registration.mGeofence.mRadius;
                if (inside != registration.mInside) {
                    registration.mInside = inside;
                    crossed.add(registration);
                }
            }
        }
        for (Registration registration : crossed) {
            int transition = registration.mInside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            if ((registration.mGeofence.mTransitionTypes & transition) != 0) {
                ArrayList<String> ids = new ArrayList<>();
                ids.add(registration.mGeofence.getRequestId());
                send(registration.mPendingIntent,
                        new Intent().putExtra(EXTRA_TRANSITION, transition).putStringArrayListExtra(EXTRA_TRIGGERING_IDS, ids));
            }
        }
    }

    private static boolean send(PendingIntent pendingIntent, Intent fillIn) {
        try {
            pendingIntent.send(sApplication, 0, fillIn);
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }

    private static final class Registration {
        final Geofence mGeofence;
        final PendingIntent mPendingIntent;
        final long mExpiresAt;
        boolean mInside = false;

        Registration(Geofence geofence, PendingIntent pendingIntent) {
            mGeofence = geofence;
            mPendingIntent = pendingIntent;
            mExpiresAt = geofence.mExpirationDuration < 0
                    ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + geofence.mExpirationDuration;
        }
    }
}
