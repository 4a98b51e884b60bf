/*
 * Splash screen that restores cached feed markers from preferences, settles a device UUID, then
 * runs a background local-data load and an animated countdown side by side. The two flags
 * mIsLoadDone and mIsCountDone are shared by the load callback and the timer, and together they
 * decide when downloads and navigation start. A first run stays here to show a tour slider or a
 * register button. Later runs go on to NavigationActivity, carrying any push title and item from
 * the launch intent. When the beacon setting is on and no user or authentication id is stored, a
 * login is also started.
 */
package com.dralarel.jeep.module.start.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.kspnotificationsdk.utilities.KSPNotificationUtilities;
import com.pelratro.locationsdk.storage.KSPLocationSettings;
import com.pelratro.locationsdk.utilities.KSPLocationUtilities;
import com.pelratro.profilesdk.dataaccess.KSPProfileWebService;
import com.pelratro.profilesdk.entities.ApiUserAuthentication;
import com.pelratro.profilesdk.utilities.KSPProfileUtilities;
import com.dralarel.jeep.assets.Assets;
import com.dralarel.jeep.assets.pelratro.PelratroSettings;
import com.dralarel.jeep.core.activity.BaseActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.account.ui.VinRegistrationActivity;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.pushnotification.PushNotificationUtil;
import com.dralarel.jeep.settings.Settings;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StartActivity_old extends BaseActivity implements LocalDataAsyncLoad.OnLocalDataLoad {

    /**
     * Set once the background local-data load reports back; read by the timer's onFinish and by
     * onBackPressed.
     */
    private boolean mIsLoadDone = false;
    /**
     * Set when the splash countdown finishes; together with mIsLoadDone it gates startHome and
     * back navigation.
     */
    private boolean mIsCountDone = false;

    private View mLoadingView;
    private View mRegisterView;
    private LinearLayout mSliderView;
    private TourSlider mSlider;
    private View mStartView;

    /**
     * UUID chosen by initUuid; onNetworkCompleted writes it to preferences again only when it is
     * non-empty and lacks the FAKE prefix.
     */
    private String mUuid = "";

    /**
     * True while the preference "first_time" is missing or "0"; this activity reads that key but
     * never writes it.
     */
    private boolean mIsFirstTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Missing keys fall back to empty strings.
        SharedPreferences pref = getSharedPreferences("jeep.txt", MODE_PRIVATE);
        CoreApp.getCachedData().setNewestFeedItem(pref.getString("feed_newest", ""));
        CoreApp.getCachedData().setOldestFeedItem(pref.getString("feed_oldest", ""));
        CoreApp.getCachedData().setDisclaimer(pref.getString("disclaimer", ""));

        mIsFirstTime = pref.getString("first_time", "0").equals("0");

        // Both feed markers are blanked right after being restored, so unless something sets them
        // again before processDownloadData runs, that method sees them empty and calls
        // deleteAllData when online.
        CoreApp.getCachedData().setNewestFeedItem("");
        CoreApp.getCachedData().setOldestFeedItem("");

        mLoadingView = findViewById(R.id.layout_loader);
        mRegisterView = findViewById(R.id.button_register_to_vin);
        mSliderView = (LinearLayout) findViewById(R.id.pager);
        mStartView = (LinearLayout) findViewById(R.id.start_view);

        mLoadingView.setVisibility(View.VISIBLE);
        mRegisterView.setVisibility(View.GONE);

        // Runs synchronously, so the device UUID is settled before either the local load or the
        // countdown starts.
        initUuid();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pushTitle = bundle.getString("Title");
            pushItem = bundle.getString("Item");
        }

        // This activity is passed as the OnLocalDataLoad listener whose callback sets mIsLoadDone.
        new LocalDataAsyncLoad(this).execute();

        // Starts the countdown alongside the load; neither waits for the other.
        processLoading();
        Utils.fixJodaLoadSlowly();
        GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_app, R.string.ga_action_launch, -1);

        initPager();

        PushNotificationUtil.getInstance().register(this);

        if ((Settings.mUseIBeaconFunction)) {
            // Log in when no user id or authentication id is stored yet
            if (((KSPBaseSettings.getUserUid(StartActivity_old.this) == null)) || (KSPBaseSettings.getAuthenticationId(StartActivity_old.this) == null)) {
                processInput();
            }
        }
    }

    /**
     * Order of choice: a stored non-FAKE id; else a name-based UUID hashed from ANDROID_ID, or
     * from the telephony device id when ANDROID_ID is empty; else a stored FAKE id kept as is;
     * else a new random FAKE id. A stored FAKE id is replaced once a real id can be derived, and
     * the old and new pair is posted first.
     */
    private void initUuid() {

            SharedPreferences pref = getSharedPreferences("device_id.xml",
                    Context.MODE_PRIVATE);
            String id = pref.getString("uuid", "");

            // A stored real id is reused directly, with no device lookup.
            if (!id.equals("") && !id.startsWith("FAKE")) {
                CoreApp.setDeviceUuid(id);
                log("Your Device UUID is " + id);
            } else {
                String deviceId = android.provider.Settings.Secure.getString(
                        getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(deviceId)) {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // Second source, used only when ANDROID_ID is empty; if it is empty too, the
                    // check below sends control to the FAKE branches.
                    deviceId = tm.getDeviceId();
                }

                try {

                    // Only a non-empty device id that differs from the excluded constant is
                    // hashed; the same input always yields the same UUID.
                    if (!TextUtils.isEmpty(deviceId) && !"9774d56d682e549c".equals(deviceId)) {
                        mUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"))
                                .toString();
                        if (id.startsWith("FAKE")) {
                            // Reports the old FAKE id together with the new one before the stored
                            // value is overwritten.
                            DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_POST_TOKEN, new String[]{id, mUuid}, null);
                        }
                        CoreApp.setDeviceUuid(mUuid);
                        pref.edit().putString("uuid", mUuid).commit();
                    } else if (id.startsWith("FAKE")) {
                        mUuid = id;
                        CoreApp.setDeviceUuid(mUuid);
                    } else if (id.equals("")) {
                        UUID uid = UUID.randomUUID();

                        String uuid2 = uid.toString();
                        // Drops the first four characters so "FAKE" plus the rest keeps the
                        // 36-character length, e.g. "1a2b3c4d-..." becomes "FAKE3c4d-...".
                        String uuid3 = uuid2.substring(4);

                        mUuid = "FAKE" + uuid3;
                        CoreApp.setDeviceUuid(mUuid);
                        pref.edit().putString("uuid", mUuid).commit();
                    }
                } catch (UnsupportedEncodingException e) {
                    // Mirrors the empty-id branch so an encoding failure still produces a FAKE id.
                    if (id.equals("")) {
                        UUID uid = UUID.randomUUID();

                        String uuid2 = uid.toString();
                        String uuid3 = uuid2.substring(4);

                        mUuid = "FAKE" + uuid3;
                        CoreApp.setDeviceUuid(mUuid);
                        pref.edit().putString("uuid", mUuid).commit();
                    }
                    logError(e.getMessage());
                }
                // Covers cases the branches leave unset, such as an encoding failure while a FAKE
                // id is stored, by generating a fresh FAKE id.
                if (TextUtils.isEmpty(CoreApp.getDeviceUuid())) {
                    System.out.println(">>> ??????????");
                    UUID uid = UUID.randomUUID();

                    String uuid2 = uid.toString();
                    String uuid3 = uuid2.substring(4);

                    mUuid = "FAKE" + uuid3;
                    CoreApp.setDeviceUuid(mUuid);
                    pref.edit().putString("uuid", mUuid).commit();
                    System.out.println(">>> ???? ==> : " + mUuid);
                }
                log("Your Device UUID is " + CoreApp.getDeviceUuid());
            }

    }

    /**
     * Three tour pages; only the last gets a button background drawable, the first two pass -1
     * instead.
     */
    private void initPager() {
        List<Object> mListData = new ArrayList<Object>();
        mListData.add(new Tour(Theme.loadAssetImage(Assets.Image.TOUR_WELCOME), -1));
        mListData.add(new Tour(Theme.loadAssetImage(Assets.Image.TOUR_EXTRA), -1));
        mListData.add(new Tour(Theme.loadAssetImage(Assets.Image.TOUR_SKIP_REG), R.drawable.selector_button_got_it_bg));
        mSlider = new TourSlider(this, mListData);
        mSliderView.addView(mSlider.initView());
    }


    /**
     * Acts only when online: blank feed markers trigger a local wipe followed by a one-second
     * block of the calling thread, and a first run then queues seven reference-data requests. Any
     * exception, including an interrupted sleep, ends the method without rethrowing.
     */
    private void processDownloadData() {
        try {
            if (NetworkUtils.isNetworkConnected()) {
                String newestStr = CoreApp.getCachedData().getNewestFeedItem();
                String oldestStr = CoreApp.getCachedData().getOldestFeedItem();
                if ((newestStr.trim().length() == 0) || (oldestStr.trim().length() == 0)) {
                    deleteAllData();
                    Thread.sleep(1000);
                }
                if (mIsFirstTime) {
                    DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_SETTING, null, null);
                    DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_TOOLS, null, null);
                    DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_SPONSORS, null, null);
                    DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_MODELS, null, null);
                    DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_DEALERS, null, null);
                    DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_SURF_SPOT, null, null);
                    DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_FUELS, null, null);

                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Theme.apply(findViewById(R.id.logo));
        Theme.apply(mRegisterView);
    }

    private void processLoading() {
        int screenW = CoreApp.getScreenWidth();

        // Padding is 20% of screen width on each side, e.g. a 1080 px screen gives 216 px padding
        // and a 648 px track.
        int padding = (screenW * 20) / 100;

        mLoadingView.setPadding(padding, 0, padding, 0);

        final int loadLength = screenW - padding * 2;

        final View viewSlide = findViewById(R.id.slider);
        final long totalTime;
        if (NetworkUtils.isNetworkConnected()) {
            if (mIsFirstTime) {
                totalTime = 8000; // 8s
            } else {
                totalTime = 2000; // 2s
            }
        } else {
            totalTime = 1000; // 1s
        }

        // Ticks every 10 ms and sets the bar width to elapsed time over total time, e.g. 1000 ms
        // into a 2000 ms run on a 648 px track gives 324 px.
        CountDownTimer cdt = new CountDownTimer(totalTime, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateSlider(totalTime - millisUntilFinished);
            }

            private void updateSlider(long processs) {
                viewSlide.getLayoutParams().width = (int) ((loadLength * processs) / totalTime);
                viewSlide.requestLayout();
            }

            @Override
            public void onFinish() {
                // Forces the bar to full width, since the last tick can fall short of totalTime.
                updateSlider(totalTime);
                // The flag is set before the other one is checked, so a load callback arriving
                // later sees the countdown as done.
                mIsCountDone = true;
                if (mIsLoadDone) {
                    processDownloadData();
                    startHome();
                }
            }
        };
        cdt.start();
    }

    /**
     * A first run stays on this screen, showing the register button or the tour slider depending
     * on Settings.mUseTutorial. Other runs finish this activity and open NavigationActivity,
     * forwarding push extras when either one is non-empty.
     */
    private void startHome() {
        if (mIsFirstTime) {
            CoreApp.getCachedData().initStatuses();

            if (!Settings.mUseTutorial) {
                // Processing register
                mRegisterView.setVisibility(View.VISIBLE);
                mSliderView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);

                mRegisterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing first removes the splash from the back stack before
                        // registration opens.
                        finish();
                        startActivityNoAnim(VinRegistrationActivity.class);
                    }
                });
            } else {
                mSliderView.setVisibility(View.VISIBLE);
                mRegisterView.setVisibility(View.GONE);
                mStartView.setVisibility(View.GONE);
            }
        } else {
            finish();
            if (TextUtils.isEmpty(pushTitle) && TextUtils.isEmpty(pushItem)) {
                startActivityNoAnim(NavigationActivity.class);
            } else {
                Intent i = new Intent(StartActivity_old.this, NavigationActivity.class);
                i.putExtra("Title", pushTitle);
                i.putExtra("Item", pushItem);
                startActivity(i);
            }
        }
    }

    /**
     * Whichever of the load and the countdown ends last runs processDownloadData and then
     * startHome.
     */
    @Override
    public void onLocalDataLoad() {
        mIsLoadDone = true;
        if (mIsCountDone) {
            Utils.showToast(StartActivity_old.this, "onLocalDataLoad");
            processDownloadData();
            startHome();
        }
        // Requested on every load completion, whether or not the countdown has ended.
        DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_FEED_ITEM_ALL, new String[]{"feed/newer"}, null);
    }

    /**
     * Filled from the launch extras "Title" and "Item" in onCreate; both empty means no push is
     * forwarded.
     */
    private String pushTitle = "";
    private String pushItem = "";

    @Override
    public void onBackPressed() {
        // Back presses do nothing until both the load and the countdown have finished.
        if (mIsCountDone && mIsLoadDone) {
            super.onBackPressed();
        }
    }

    @Override
    public void onNetworkCompleted(NetworkData networkData) {
        // On any successful network result, a derived UUID is written to preferences again; empty
        // and FAKE ids are left as they are.
        if(networkData.isSuccess()) {
            if (!mUuid.equals("") && !mUuid.startsWith("FAKE")) {
                SharedPreferences pref = getSharedPreferences("device_id.xml",
                        Context.MODE_PRIVATE);
                CoreApp.setDeviceUuid(mUuid);
                pref.edit().putString("uuid", mUuid).commit();
            }
        }

    }

    // Login
    private void processInput() {
        // Logs in asynchronously. Success starts location updates and requests settings and
        // notification sync, and on BLE devices with beacons enabled it also starts beacon
        // monitoring, then syncs notifications again. A failure caused by an IOException shows the
        // no-internet message; other failures show the exception text.
        try {
            KSPProfileWebService.loginUser(
                    this,
                    "user@mail.example",
                    "PASSWORD_PLACEHOLDER",
                    KSPProfileUtilities.getDefaultValidationType(),
                    KSPProfileUtilities.getDefaultTokenDurationType(),
                    new KSPProfileWebService.LoginUserListener() {
                        @Override
                        public void onWebActionSuccess(ApiUserAuthentication apiUserAuthentication) {
                            Context appContext = getApplicationContext();

                            // Send broadcast to Location SDK
                            KSPLocationUtilities.startServiceRequestLocationUpdate(appContext);

                            // Request user settings
                            KSPProfileUtilities.sendBroadcastSyncUserSetting(appContext, KSPBaseSettings.getUserUid(appContext));

                            // sync Ksp notification
                            KSPNotificationUtilities.sendBroadcastSyncKSPNotificationIntent(appContext, apiUserAuthentication.mUserId.toString());

                            // Only if you need iBeacon Feature
                            if (PelratroSettings.getDeviceSupportBle(appContext) &&
                                    KSPLocationSettings.getBeaconFeatureEnabled(appContext)) {
                                // Foreground mode is stored first because the next call reads it
                                // back from settings.
                                KSPLocationSettings.setBeaconManagerBackgroundMode(appContext, false);
                                KSPLocationUtilities.startServiceMonitorOrRangingBeacon(appContext, KSPBaseSettings.getUserUid(appContext),
                                        KSPLocationSettings.getBeaconManagerBackgroundMode(appContext));
                            }
                            // sync Ksp notification again after beacon setup
                            KSPNotificationUtilities.sendBroadcastSyncKSPNotificationIntent(appContext, apiUserAuthentication.mUserId.toString());
                        }

                        @Override
                        public void onWebActionFailed(WebException webException) {
                            if (webException.getInnerException() instanceof IOException) {
                                Toast.makeText(StartActivity_old.this, getString(R.string.no_internet_connection) + ": " +
                                        getString(R.string.this_feature_require_internet), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(StartActivity_old.this, "Login Failed: " + webException.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onWebActionComplete() {
                            System.out.println(">>> Here");
                        }
                    }
            );
        } catch (WebException e) {
            Toast.makeText(StartActivity_old.this, "Login Failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(StartActivity_old.this, "Login Failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes the current feed list to deleteFeedExpire, then clears the in-memory cache; errors
     * are printed and not rethrown.
     */
    private void deleteAllData() {
        try {
            List<FeedItem> lstItems = CoreApp.getLocalData().getFeedItems();
            CoreApp.getLocalData().getmFeedItemSqlite().deleteFeedExpire(lstItems);
            CoreApp.getCachedData().clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
