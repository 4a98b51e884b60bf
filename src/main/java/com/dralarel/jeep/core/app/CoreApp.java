package com.dralarel.jeep.core.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelratro.basesdk.dataaccess.WebActionsApi;
import com.pelratro.basesdk.services.KSPManager;
import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.kspnotificationsdk.utilities.KSPNotificationUtilities;
import com.pelratro.locationsdk.entities.KSPBeaconGroupScanMode;
import com.pelratro.locationsdk.entities.MinimumKitkatException;
import com.pelratro.locationsdk.services.KSPMicroLocationService;
import com.pelratro.locationsdk.storage.KSPLocationSettings;
import com.pelratro.locationsdk.utilities.KSPLocationUtilities;
import com.pelratro.profilesdk.utilities.KSPProfileUtilities;
import com.dralarel.jeep.assets.Assets;
import com.dralarel.jeep.assets.BundleData;
import com.dralarel.jeep.assets.pelratro.PelratroSettings;
import com.dralarel.jeep.core.activity.BaseActivity;
import com.dralarel.jeep.core.database.LocalData;
import com.dralarel.jeep.core.exception.ExceptionHandler;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.CachedData;
import com.dralarel.jeep.module.account.data.Account;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.module.start.ui.StartActivity;
import com.dralarel.jeep.module.tool.data.Setting;
import com.dralarel.jeep.settings.Settings;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeep.util.Utils;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class CoreApp.
 */
public class CoreApp extends Application {

    /**
     * The Constant TAG.
     */
    private static final String TAG = CoreApp.class.getName();

    /**
     * The Constant PREFS_UUID.
     */
    public static final String PREFS_UUID = "uuid";

    /**
     * The Constant PREFS_FILE.
     */
    public static final String PREFS_FILE = "device_id.xml";

    private static CoreApp sInstance;

    private static WindowManager sWindowManager;

    /**
     * The s shared preferences.
     */
    private static SharedPreferences sSharedPreferences;

    /**
     * The s uuid.
     */
    private static String sUuid;

    /**
     * The s cached data.
     */
    private static CachedData sCachedData;

    /**
     * The s local data.
     */
    private static LocalData sLocalData;

    /**
     * The s bundle data.
     */
    private static BundleData sBundleData;

    /**
     * The s setting.
     */
    private static Setting sSetting;

    /**
     * The s current activity.
     */
    private static BaseActivity sCurrentActivity;

    /**
     * The s current location.
     */
    private static LatLng sCurrentLocation;

    private static List<BaseActivity> sRunningActivities;

    /**
     * The s screen width.
     */
    private static int sScreenWidth = -1;

    /**
     * The s screen height.
     */
    private static int sScreenHeight = -1;

    /**
     * The s screen density.
     */
    private static float sScreenDensity = -1;

    private static boolean sShowedDialogNoNetworkAccount = false;

    private static boolean sShowedDialogNoNetwork = false;

    private static String sVersionName = "";

	private static final String DOMAIN_KEY = "YOUR_DOMAIN_KEY";
	private static final String API_KEY = "YOUR_API_KEY";
	private static final String API_CLIENT_SECRET_KEY = "YOUR_API_CLIENT_SECRET_KEY";

    /**
     * AppSIMA FUNCTION
     */
    Context context;
    private static KSPManager KSP_MANAGER;                    //Location

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        /* sometimes when configuration changes, application reset data, so, new instance will contain nothing */
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be assigned before init(), because init() calls getInstance(). Otherwise
        // init() would build a separate CoreApp instead of using this one.
        sInstance = this;
        init();
        
        // The beacon setup runs after init(), so the shared state and settings it depends on
        // already exist.
        if (Settings.mUseIBeaconFunction) {
        	initPelratro();
        }
    }

    /**
     * Initializes the application-wide state.
     */
    public static void init() {
        /* init White Label settings */
        String sClassName = "com.dralarel.jeep.settings.WhiteLabelSettings";
        // The class is looked up by name, so it need not exist at compile time. It must declare a
        // static no-argument init, because invoke is given a null target. Any failure is printed
        // and the rest of init() still runs.
        try {
            Class<?> classToInvestigate = Class.forName(sClassName);
            Method method = classToInvestigate.getDeclaredMethod("init");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CoreApp app = CoreApp.getInstance();
        // set Handler to handle Exception
        ExceptionHandler handler = new ExceptionHandler(app);
        // This replaces the default handler for every thread. Each call to init(), including the
        // lazy calls from the getters, installs a fresh handler.
        Thread.setDefaultUncaughtExceptionHandler(handler);

        sWindowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        sSharedPreferences = app.getSharedPreferences("jeep.txt", Context.MODE_PRIVATE);
        sCachedData = new CachedData();
        sLocalData = new LocalData(app);

        sBundleData = new BundleData();
        sRunningActivities = new ArrayList<BaseActivity>();
        sSetting = new Setting();
        // get version name
        try {
            PackageInfo pinfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            sVersionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, "1.0.0" is used so that getVersionName() never sees an
            // empty value and re-runs init().
            sVersionName = "1.0.0";
        }
        Theme.init(app);
        Assets.init();
        NetworkUtils.init(app);
        // tags of all 26 download types
        DownloadAssetsManager.getInstance().init(getTagPreferences(NetworkRequest.TOTAL_TYPE));
    }

    private void initPelratro() {
        this.KSP_MANAGER = KSPManager.getInstanceForApplication(this);
        this.context = getApplicationContext();

        /**
         * APPSIMA PART
         * - NEED TO INIT KSPBaseUtilities FIRST WITH PACKAGE NAME, STATIC CONTEXT, AND AN INTENT WHICH CAN DECIDES AFTER AUTHENTICATION, WHICH ACTION SHOULD BE TAKEN
         */
        KSPBaseUtilities.init("com.pelratro.demoapp", this, new Intent(this.context, StartActivity.class));

        KSPNotificationUtilities.init();

        KSPProfileUtilities.init();

        try {
            // Beacon utilities can refuse to start on older platforms. The user is told by a toast
            // and startup carries on. Later beacon starts are still gated by the checks below.
            KSPLocationUtilities.init(KSPBeaconGroupScanMode.KSPBeaconGroupScanModeMonitoringGroup);
        } catch (MinimumKitkatException mke) {
			Toast.makeText(this, mke.getMessage() + "; Beacon Monitoring will not start.", Toast.LENGTH_LONG).show();

        }

        /**
         * APPSIMA PART
         * - NEED TO INIT A WebActionsApi WITH: A Context, THE BASE URL, domain key, API key and client secret
         */
        WebActionsApi.init(this.context, Settings.mKspBaseUrl, DOMAIN_KEY, API_KEY, API_CLIENT_SECRET_KEY);

        /**
         * APPSIMA PART
         * we are here doing the package checking, pushes registration to Google Server in case Push is used.
         */
        GCMRegistrar.checkDevice(this);
        String gcmRegId = GCMRegistrar.getRegistrationId(this);
        // GCMRegistrar returns an empty string when the device is not yet registered. Registration
        // is asynchronous, so no id is stored on that path here.
        if (gcmRegId.length() == 0) {
            // there is no any RegID, ask Google for GCMRegistrar
            GCMRegistrar.register(this.context, "YOUR_GCM_SENDER_ID");
        } else {
            // There is RegID already, assign to PelratroSettings to use later for updating device's registration ID
            PelratroSettings.setGcmRegId(this.context, gcmRegId);
        }

        /**
         * APPSIMA PART- device settings for Beacon scanning and acknowledging push receiving
         */
        PelratroSettings.setDeviceSupportBle(this.context, this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));

        /**
         * APPSIMA PART
         * SEND A BROADCAST TO CREATE FIRST DEVICE OF APP-USER TO APPSIMA PLATFORM
         */
        KSPBaseUtilities.sendBroadcastUpdateCreateDevice(this, KSPBaseSettings.getUserUid(this), PelratroSettings.getGcmRegId(this));

        // GET NEW REG ID
        SharedPreferences preferences = this.context.getSharedPreferences("jeep.txt", Context.MODE_PRIVATE);
        // This reads the same "jeep.txt" preferences that init() opens. A non-empty stored id
        // overrides the one taken from GCMRegistrar above. An empty value keeps it.
        String newRegId = preferences.getString("registration_id", "");
        if (!TextUtils.isEmpty(newRegId)) {
            PelratroSettings.setGcmRegId(this.context, newRegId);
        }

        /**
         * APPSIMA PART
         * - Send begin services: Update location, sync notifications, sync user's settings, sync user's profile, etc of APPSIMA system
         */
        if (KSPBaseSettings.getUserUid(this) != null && KSPBaseSettings.getAuthenticationId(this) != null) {
            // The services start only when both a user uid and an authentication id are stored.
            KSPLocationUtilities.startServiceRequestLocationUpdate(this);
            KSPNotificationUtilities.sendBroadcastSyncKSPNotificationIntent(this.context, KSPBaseSettings.getUserUid(this));
            KSPProfileUtilities.sendBroadcastSyncUserSetting(this, KSPBaseSettings.getUserUid(this));
            KSPProfileUtilities.sendBroadcastGetProperties(this, KSPBaseSettings.getUserUid(this));
            KSPNotificationUtilities.sendBroadcastPurgeExpiredKSPNotification(this);
            KSPProfileUtilities.sendBroadcastSyncUserProfile(this.context, KSPBaseSettings.getUserUid(this.context));

            /**
             * APPSIMA PART-Begin scanning and monitoring for beacons, unless the scan mode is ranging individuals
             */
            Log.i("DemoApplication", "BeaconFeatureEnabled = " + KSPLocationSettings.getBeaconFeatureEnabled(this.context));
            // Monitoring starts only with BLE hardware, the beacon feature enabled, and a scan
            // mode other than ranging individuals.
            if (PelratroSettings.getDeviceSupportBle(this.context) && KSPLocationSettings.getBeaconFeatureEnabled(this.context)
                    && KSPMicroLocationService.mMode != KSPBeaconGroupScanMode.KSPBeaconGroupScanModeRangingIndividuals) {
                KSPLocationUtilities.startServiceMonitorOrRangingBeacon(this, KSPBaseSettings.getUserUid(this), KSPLocationSettings.getBeaconManagerBackgroundMode(this));
            }
        }
    }

    /**
     * Gets the single instance of CoreApp.
     *
     * @return single instance of CoreApp
     */
    public static CoreApp getInstance() {
        // Normally onCreate or onConfigurationChanged has already set the instance. A plain new
        // CoreApp is built here only when neither has run yet.
        if (sInstance == null) {
            sInstance = new CoreApp();
        }
        return sInstance;
    }

    /**
     * Show debug toast.
     *
     * @param msg the msg
     */
    public static void showDebugToast(String msg) {
        if (sCurrentActivity != null) {
            Toast.makeText(sCurrentActivity, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void addRunningActivity(BaseActivity activity) {
        if (sRunningActivities == null) {
            init();
        }
        // Duplicates are not checked, so adding the same activity twice lists it twice. The last
        // activity added becomes the current one.
        log(activity.getClass().getName() + " is running!");
        sRunningActivities.add(activity);
        sCurrentActivity = activity;
    }

    public static void removeRunningActivity(BaseActivity activity) {
        if (sRunningActivities == null) {
            init();
        }
        // find in the list of activities, if this activity exists then remove it
        if (activity != null) {
            // If this was the current activity, the last remaining one becomes current.
            sRunningActivities.remove(activity);
            if (sCurrentActivity == activity) {
                int last = sRunningActivities.size() - 1;
                sCurrentActivity = last >= 0 && sRunningActivities.get(last) != activity ? sRunningActivities.get(last) : null;
            }
        }
    }

    public static BaseActivity findRunningActivityByName(String name) {
        if (sRunningActivities == null) {
            init();
        }
        if (!TextUtils.isEmpty(name)) {
            // find in the list of activities
            for (BaseActivity activity : sRunningActivities) {
                // This is a substring match and returns the first activity in insertion order. For
                // example, "Start" matches any class whose full name contains "Start".
                if (activity != null && activity.getClass().getName().contains(name)) {
                    return activity; // found
                }
            }
        }
        return null;
    }

    public static BaseActivity findRunningActivityByClassName(String className) {
        if (sRunningActivities == null) {
            init();
        }
        if (!TextUtils.isEmpty(className)) {
            // find in the list of activities
            String clsName;
            for (BaseActivity activity : sRunningActivities) {
                // Unlike the lookup above, this needs the exact fully qualified class name.
                clsName = activity.getClass().getName();
                if (activity != null && className.equals(clsName)) {
                    return activity; // found
                }
            }
        }
        return null;
    }

    /**
     * Gets the screen width.
     *
     * @return the screen width
     */
    public static int getScreenWidth() {
        // The width is always the shorter side and the height the longer, so both are the same in
        // either orientation. For example, 1920x1080 in landscape gives width 1080 and height
        // 1920. The value is computed once, with -1 meaning not yet measured. release() does not
        // reset it.
        if (sScreenWidth == -1) {
            DisplayMetrics metrics = getCurrentDisplayMetrics();
            sScreenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        return sScreenWidth;
    }

    /**
     * Gets the screen height.
     *
     * @return the screen height
     */
    public static int getScreenHeight() {
        if (sScreenHeight == -1) {
            DisplayMetrics metrics = getCurrentDisplayMetrics();
            sScreenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
        return sScreenHeight;
    }

    /**
     * Gets the screen density.
     *
     * @return the screen density
     */
    public static float getScreenDensity() {
        // Density is cached the same way on first use, with -1 meaning not yet read.
        if (sScreenDensity == -1) {
            DisplayMetrics metrics = getCurrentDisplayMetrics();
            sScreenDensity = metrics.density;
        }
        return sScreenDensity;
    }

    /**
     * Gets the current display metrics.
     *
     * @return the current display metrics
     */
    private static DisplayMetrics getCurrentDisplayMetrics() {
        // release() clears the window manager, so the next metrics read re-runs the whole init().
        if (sWindowManager == null) {
            init();
        }
        Display display = sWindowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * Gets the screen orientation width.
     *
     * @return the screen orientation width
     */
    public static int getScreenOrientationWidth() {
        // This is not cached. It follows the current orientation on every call, unlike
        // getScreenWidth().
        return getCurrentDisplayMetrics().widthPixels;
    }

    /**
     * Gets the screen orientation height.
     *
     * @return the screen orientation height
     */
    public static int getScreenOrientationHeight() {
        return getCurrentDisplayMetrics().heightPixels;
    }

    /**
     * Log.
     *
     * @param string the string
     */
    private static void log(String string) {
        Utils.log(TAG, string);
    }

    /**
     * Gets the device uuid.
     *
     * @return the device uuid
     */
    public static String getDeviceUuid() {
        return sUuid;
    }

    /**
     * Sets the device uuid.
     *
     * @param uuid the new device uuid
     */
    public static void setDeviceUuid(String uuid) {
        sUuid = uuid;
    }

    /**
     * save data if only exist in memory cache. This data will be clear if application is killed.
     *
     * @return the cache data
     */
    public static CachedData getCachedData() {
        if (sCachedData == null) {
            init();
        }
        return sCachedData;
    }

    /**
     * save data in local storage. This data is kept if application is killed.
     *
     * @return the data saved in local storage
     */
    public static LocalData getLocalData() {
        if (sLocalData == null) {
            init();
            // loadAllData runs only when this getter re-creates the data after release() or before
            // init(). The instance created during onCreate is not loaded here.
            sLocalData.loadAllData();
        }
        return sLocalData;
    }

    /**
     * Gets the bundle data.
     *
     * @return the bundle data
     */
    public static BundleData getBundleData() {
        if (sBundleData == null) {
            init();
        }
        return sBundleData;
    }

    /**
     * release memory.
     */
    public static void release() {
        // Every getter that finds its field null re-runs init(), so access after this rebuilds
        // fresh state. The device uuid, version name and screen measurements are kept.
        if (sCachedData != null) {
            sCachedData.clearCache();
            sCachedData = null;
        }
        if (sLocalData != null) {
            sLocalData.clearCache();
            sLocalData = null;
        }
        if (sBundleData != null) {
            sBundleData.clearCache();
            sBundleData = null;
        }
        sSetting = null;
        sSharedPreferences = null;
        sCurrentActivity = null;
        sCurrentLocation = null;
        sRunningActivities = null;
        sWindowManager = null;
        // Resetting these flags lets each no-network dialog be shown once more after a release.
        sShowedDialogNoNetwork = false;
        sShowedDialogNoNetworkAccount = false;
        ImageUtils.clearCache();
    }

    /**
     * get main account which is logged in.
     *
     * @return the main account
     */
    public static Account getMainAccount() {
        if (sLocalData == null) {
            init();
        }
        return sLocalData.getMainAccount();
    }

    /**
     * get current running activity.
     *
     * @return the current activity
     */
    public static BaseActivity getCurrentActivity() {
        return sCurrentActivity;
    }

    /**
     * set and save main account.
     *
     * @param account the new main account
     */
    public static void setMainAccount(Account account) {
        if (sLocalData == null) {
            init();
        }
        sLocalData.setMainAccount(account);
    }

    /**
     * set {@link Setting}, falling back to a default one if null.
     *
     * @param data the new setting
     */
    public static void setSetting(Setting data) {
        // A null argument is replaced by the same default that getSetting() creates, so callers
        // never get a null setting.
        if (data == null) {
            data = new Setting();
            data.setMenuLink("http://m.brand.example/");
            data.setMenuName("Car Brand");
        }
        sSetting = data;
    }

    /**
     * get {@link Setting}, creating a default one if none is set.
     *
     * @return the setting
     */
    public static Setting getSetting() {
        if (sSetting == null) {
            sSetting = new Setting();
            sSetting.setMenuLink("http://m.brand.example/");
            sSetting.setMenuName("Car Brand");
        }
        return sSetting;
    }

    public static LatLng getCurrentLocation() {
        // Only a NavigationActivity can refresh the location. The value is returned as it stands
        // after that call, so it can still be null.
        if (sCurrentLocation == null && sCurrentActivity != null && sCurrentActivity instanceof NavigationActivity) {
            ((NavigationActivity) sCurrentActivity).updateCurrentLocation();
        }
        return sCurrentLocation;
    }

    public static void setCurrentLocation(LatLng location) {
        sCurrentLocation = location;
    }

    public static boolean isShowedDialogNoNetworkAccount() {
        return sShowedDialogNoNetworkAccount;
    }

    public static void setShowedDialogNoNetworkAccount(boolean isShowedDialogNoNetworkAccount) {
        sShowedDialogNoNetworkAccount = isShowedDialogNoNetworkAccount;
    }

    public static boolean isShowedDialogNoNetwork() {
        return sShowedDialogNoNetwork;
    }

    public static void setShowedDialogNoNetwork(boolean isShowedDialogNoNetwork) {
        sShowedDialogNoNetwork = isShowedDialogNoNetwork;
    }

    /**
     * Keys have the form "network_tag" + id. Only ids 0 to 25 are read back at startup, because
     * init() requests 26 tags. commit() writes synchronously.
     */
    public static void saveTagPreference(int id, String tag) {
        if (sSharedPreferences == null) {
            init();
        }
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        editor.putString("network_tag" + id, tag);
        editor.commit();
    }

    /**
     * For example, a size of 26 gives keys "network_tag0" to "network_tag25". A tag that was never
     * saved comes back as an empty string. Size 0 gives an empty array.
     */
    public static SparseArray<String> getTagPreferences(int size) {
        if (sSharedPreferences == null) {
            init();
        }
        SparseArray<String> tagPreferences = new SparseArray<String>(size);
        for (int i = 0; i < size; i++) {
            String tag = sSharedPreferences.getString("network_tag" + i, "");
            tagPreferences.put(i, tag);
        }
        return tagPreferences;
    }

    public static String getVersionName() {
        // An empty version name re-runs the whole init(), not just the package lookup.
        if (TextUtils.isEmpty(sVersionName)) {
            init();
        }
        return sVersionName;
    }

    public int getAppVersionCode() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is rethrown unchecked, so callers get no fallback version code.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
