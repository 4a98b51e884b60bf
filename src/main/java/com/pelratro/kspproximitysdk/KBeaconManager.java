package com.pelratro.kspproximitysdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds iBeacons with Bluetooth LE scans and reports them for the regions its consumers monitor
 * and range. While a consumer is bound and a region is monitored or ranged, scanning runs in
 * cycles on the main looper: a scan period (1.1 s, or 10 s in background mode) and then a pause
 * (none, or 5 minutes in background mode). A monitored region is entered at the first frame of one
 * of its beacons, and exited at the end of a scan period once none has been seen for 10 s. Every
 * ranged region is told the beacons seen in each scan period. All callbacks come on the main
 * thread.
 */
public class KBeaconManager {

    private static final long FOREGROUND_SCAN_PERIOD = 1100;
    private static final long FOREGROUND_BETWEEN_SCAN_PERIOD = 0;
    private static final long BACKGROUND_SCAN_PERIOD = 10000;
    private static final long BACKGROUND_BETWEEN_SCAN_PERIOD = 5 * 60 * 1000;
    private static final long EXIT_PERIOD = 10000;

    private static KBeaconManager sInstance;

    private final Context mApplication;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<KBeaconConsumer> mConsumers = new ArrayList<>();
    /**
     * Each monitored region with the time a beacon of it was last seen, or null while outside.
     */
    private final Map<Region, Long> mMonitoredRegions = new HashMap<>();
    private final List<Region> mRangedRegions = new ArrayList<>();
    private final List<KBeacon> mBeaconsInScanPeriod = new ArrayList<>();
    private MonitorNotifier mMonitorNotifier;
    private RangeNotifier mRangeNotifier;
    private boolean mBackgroundMode = false;
    private boolean mCycling = false;
    private boolean mScanning = false;

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFrame(KBeacon.fromScanRecord(scanRecord, rssi));
                }
            });
        }
    };

    private final Runnable mStartScanPeriod = new Runnable() {
        @Override
        public void run() {
            startScanPeriod();
        }
    };

    private final Runnable mEndScanPeriod = new Runnable() {
        @Override
        public void run() {
            endScanPeriod();
        }
    };

    private KBeaconManager(Context application) {
        mApplication = application;
    }

    /**
     * One manager per application.
     */
    public static synchronized KBeaconManager getInstanceForApplication(Context context) {
        Context application = context.getApplicationContext();
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new KBeaconManager(application);
        }
        return sInstance;
    }

    /**
     * The consumer's onKBeaconServiceConnect is called from the main looper.
     */
    public void bind(final KBeaconConsumer consumer) {
        if (!mConsumers.contains(consumer)) {
            mConsumers.add(consumer);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConsumers.contains(consumer)) {
                    consumer.onKBeaconServiceConnect();
                }
            }
        });
    }

    /**
     * When the last consumer unbinds, every region is dropped and scanning stops.
     */
    public void unBind(KBeaconConsumer consumer) {
        mConsumers.remove(consumer);
        if (mConsumers.isEmpty()) {
            mMonitoredRegions.clear();
            mRangedRegions.clear();
            updateScanning();
        }
    }

    public boolean isBound(KBeaconConsumer consumer) {
        return mConsumers.contains(consumer);
    }

    public void setMonitorNotifier(MonitorNotifier notifier) {
        mMonitorNotifier = notifier;
    }

    public void setRangeNotifier(RangeNotifier notifier) {
        mRangeNotifier = notifier;
    }

    /**
     * Switches between the foreground and background scan periods, starting a new cycle at once.
     */
    public void setBackgroundMode(boolean backgroundMode) {
        if (mBackgroundMode != backgroundMode) {
            mBackgroundMode = backgroundMode;
            if (mCycling) {
                stopCycle();
                startScanPeriod();
            }
        }
    }

    /**
     * Monitoring a region again keeps whether the device is inside it.
     */
    public void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
        checkBound();
        Long lastSeen = mMonitoredRegions.remove(region);
        mMonitoredRegions.put(region, lastSeen);
        updateScanning();
    }

    public void stopMonitoringBeaconsInRegion(Region region) throws RemoteException {
        checkBound();
        mMonitoredRegions.remove(region);
        updateScanning();
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        checkBound();
        mRangedRegions.remove(region);
        mRangedRegions.add(region);
        updateScanning();
    }

    public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
        checkBound();
        mRangedRegions.remove(region);
        updateScanning();
    }

    private void checkBound() throws RemoteException {
        if (mConsumers.isEmpty()) {
            throw new RemoteException();
        }
    }

    private void updateScanning() {
        boolean wanted = !mConsumers.isEmpty() && (!mMonitoredRegions.isEmpty() || !mRangedRegions.isEmpty());
        if (wanted && !mCycling) {
            mCycling = true;
            startScanPeriod();
        } else if (!wanted && mCycling) {
            mCycling = false;
            stopCycle();
        }
    }

    private void stopCycle() {
        mHandler.removeCallbacks(mStartScanPeriod);
        mHandler.removeCallbacks(mEndScanPeriod);
        stopLeScan();
    }

    private void startScanPeriod() {
        mScanning = true;
        mBeaconsInScanPeriod.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            adapter.startLeScan(mLeScanCallback);
        }
        mHandler.postDelayed(mEndScanPeriod, mBackgroundMode ? BACKGROUND_SCAN_PERIOD : FOREGROUND_SCAN_PERIOD);
    }

    private void stopLeScan() {
        mScanning = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.stopLeScan(mLeScanCallback);
        }
    }

    private void onFrame(KBeacon beacon) {
        if (beacon == null || !mScanning) {
            return;
        }
        mBeaconsInScanPeriod.remove(beacon);
        mBeaconsInScanPeriod.add(beacon);
        List<Region> entered = new ArrayList<>();
        for (Map.Entry<Region, Long> entry : mMonitoredRegions.entrySet()) {
            if (entry.getKey().matchesKBeacon(beacon)) {
                if (entry.getValue() == null) {
                    entered.add(entry.getKey());
                }
                entry.setValue(SystemClock.elapsedRealtime());
            }
        }
        for (Region region : entered) {
            if (mMonitorNotifier != null) {
                mMonitorNotifier.didEnterRegion(region);
                mMonitorNotifier.didDetermineStateForRegion(MonitorNotifier.INSIDE, region);
            }
        }
    }

    private void endScanPeriod() {
        stopLeScan();
        long now = SystemClock.elapsedRealtime();
        List<Region> exited = new ArrayList<>();
        for (Map.Entry<Region, Long> entry : mMonitoredRegions.entrySet()) {
            if (entry.getValue() != null && now - entry.getValue() > EXIT_PERIOD) {
                entry.setValue(null);
                exited.add(entry.getKey());
            }
        }
        for (Region region : new ArrayList<>(mRangedRegions)) {
            List<KBeacon> beacons = new ArrayList<>();
            for (KBeacon beacon : mBeaconsInScanPeriod) {
                if (region.matchesKBeacon(beacon)) {
                    beacons.add(beacon);
                }
            }
            if (mRangeNotifier != null) {
                mRangeNotifier.didRangeBeaconsInRegion(beacons, region);
            }
        }
        for (Region region : exited) {
            if (mMonitorNotifier != null) {
                mMonitorNotifier.didExitRegion(region);
                mMonitorNotifier.didDetermineStateForRegion(MonitorNotifier.OUTSIDE, region);
            }
        }
        // A callback may have stopped the cycle or started a new scan period.
        if (mCycling && !mScanning) {
            mHandler.postDelayed(mStartScanPeriod, mBackgroundMode ? BACKGROUND_BETWEEN_SCAN_PERIOD : FOREGROUND_BETWEEN_SCAN_PERIOD);
        }
    }
}
