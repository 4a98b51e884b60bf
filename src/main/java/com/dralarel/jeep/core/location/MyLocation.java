/*
 * Gets a single location by asking each enabled provider for updates and posting a timeout on the
 * main looper, so both paths run on one thread. Whichever comes first, a fix or the timeout, calls
 * answer, which cancels the other path, stops the updates and delivers the result. The manager and
 * result are set only by getLocation, so it must be called before anything can answer. One
 * instance holds one pending result, and calling getLocation again replaces it.
 */
package com.dralarel.jeep.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dralarel.jeep.util.Utils;

/**
 * One location fix from the GPS and network providers. The result gets the first fix, or when
 * none comes within the timeout, the newest last known fix (if asked for) or null. The listeners
 * are removed once the result has its answer.
 */
public class MyLocation {

    private static final String TAG = MyLocation.class.getName();
    private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

    private final long mTimeout;
    /**
     * The listener is also registered on the main looper, so a fix and the timeout never run at
     * the same time.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationManager mLocationManager;
    private LocationResult mLocationResult;
    private boolean mUseLastKnown;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            answer(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Also run directly by getLocation when no provider was requested.
            answer(mUseLastKnown ? getLastKnownLocation() : null);
        }
    };

    public MyLocation(long timeoutMillis) {
        mTimeout = timeoutMillis;
    }

    /**
     * False when no provider could be asked; the result is then answered at once.
     */
    public boolean getLocation(Context context, LocationResult result, boolean useLastKnown) {
        mLocationResult = result;
        mUseLastKnown = useLastKnown;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean requested = false;
        for (String provider : PROVIDERS) {
            try {
                if (mLocationManager.isProviderEnabled(provider)) {
                    // A minimum time and distance of 0 take fixes as fast as the provider gives
                    // them; only the first is used, because answer removes the listener.
                    mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener, Looper.getMainLooper());
                    requested = true;
                }
            } catch (SecurityException e) {
                // No location permission.
                Utils.logError(TAG, e.getMessage());
            }
        }
        if (requested) {
            mHandler.postDelayed(mTimeoutRunnable, mTimeout);
        } else {
            // Runs synchronously, so the result is answered before getLocation returns false.
            mTimeoutRunnable.run();
        }
        return requested;
    }

    private Location getLastKnownLocation() {
        Location best = null;
        for (String provider : PROVIDERS) {
            try {
                Location location = mLocationManager.getLastKnownLocation(provider);
                // The newest fix wins: a GPS fix with time 1000 and a network fix with time 5000
                // give the network fix.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                Utils.logError(TAG, e.getMessage());
            }
        }
        return best;
    }

    private void answer(Location location) {
        mHandler.removeCallbacks(mTimeoutRunnable);
        mLocationManager.removeUpdates(mLocationListener);
        // Clearing the field first means a second call to answer delivers nothing, and gotLocation
        // may call getLocation again to set a new result.
        LocationResult result = mLocationResult;
        mLocationResult = null;
        if (result != null) {
            result.gotLocation(location);
        }
    }

    /**
     * gotLocation gets null when no fix came in time and no last known fix was used or found.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
