/*
 * Splash screen that drives app startup. It restores cached feed markers, settles the device UUID,
 * starts the local data load and the network downloads, and animates a timed progress bar. One
 * flag is set when the timer ends and another when local data is ready; whichever comes second
 * calls startHome. A first launch shows a register button or a tour slider, and later launches go
 * to navigation with any push Title and Item. With the beacon feature on and no stored user or
 * authentication id, it also logs in through the profile web service.
 */
package com.dralarel.jeep.module.start.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings.Secure;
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

public class StartActivity extends BaseActivity implements LocalDataAsyncLoad.OnLocalDataLoad {

    private View mLoadingView;
    private View mRegisterView;
    private TourSlider mSlider;
    private LinearLayout mSliderView;
    private View mStartView;

    /**
     * Both flags are set on the main thread, and each handler sets its own flag before checking
     * the other, so exactly one of them calls startHome.
     */
    private boolean mIsLoadDone = false;
    private boolean mIsCountDone = false;
    /**
     * Stays empty until initUuid derives or generates an id; onNetworkCompleted persists it only
     * when it does not start with FAKE.
     */
    private String mUuid = "";
    private boolean mIsFirstTime = false;
    private String pushTitle = "";
    private String pushItem = "";
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Missing keys give empty strings for the newest and oldest feed markers and the
        // disclaimer.
        SharedPreferences pref = getSharedPreferences("jeep.txt", MODE_PRIVATE);
        CoreApp.getCachedData().setNewestFeedItem(pref.getString("feed_newest", ""));
        CoreApp.getCachedData().setOldestFeedItem(pref.getString("feed_oldest", ""));
        CoreApp.getCachedData().setDisclaimer(pref.getString("disclaimer", ""));
        // A missing "first_time" key counts as a first launch; this flag lengthens the timer and
        // adds the one-time downloads.
        mIsFirstTime = pref.getString("first_time", "0").equals("0");
        mLoadingView = findViewById(R.id.layout_loader);
        mRegisterView = findViewById(R.id.button_register_to_vin);
        mSliderView = (LinearLayout) findViewById(R.id.pager);
        mStartView = (LinearLayout) findViewById(R.id.start_view);
        mLoadingView.setVisibility(View.VISIBLE);
        mRegisterView.setVisibility(View.GONE);

        initUuid();

        // Missing extras leave these null or empty, and startHome treats both cases as no push.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pushTitle = extras.getString("Title");
            pushItem = extras.getString("Item");
        }

        //データを構築する
        new LocalDataAsyncLoad(this).execute(new String[] {});
        //アニメーションを開始する
        processLoading();
        Utils.fixJodaLoadSlowly();
        //ネットワークからデータを更新する
        processDownloadData();
        //GA
        GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_app, R.string.ga_action_launch, -1);
        // The tour is built on every launch, but startHome shows it only on a first launch with
        // the tutorial enabled.
        initPager();

        PushNotificationUtil.getInstance().register(this);

        // Login runs only when the beacon feature is on and the stored user uid or authentication
        // id is missing.
        if (Settings.mUseIBeaconFunction) {
            String userUid = KSPBaseSettings.getUserUid(this);
            if (userUid == null || KSPBaseSettings.getAuthenticationId(this) == null) {
                processInput();
            }
        }
    }

    /**
     * A stored real id is reused as it is. Otherwise a name-based UUID is derived from the Android
     * ID, or from the telephony device id when that is empty. If neither yields a usable id, a
     * random id that starts with FAKE is stored. A stored FAKE id is replaced as soon as a real
     * source appears, and the old and new ids are posted.
     */
    private void initUuid() {
        final SharedPreferences prefs = getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String uuidValue = prefs.getString("uuid", "");
        // An empty or FAKE stored value falls through so that a real id can still be derived.
        if (!uuidValue.equals("")) {
            if (!uuidValue.startsWith("FAKE")) {
                CoreApp.setDeviceUuid(uuidValue);
                log("Your Device UUID is " + uuidValue);
                return;
            }
        }

        String deviceId = Secure.getString(getContentResolver(),
                Secure.ANDROID_ID);

        //if android id is not reliable then use its telephony IMEI
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }

        try {
            // This constant is rejected in the same way as an empty id, so such a device falls to
            // the FAKE path.
            if (!TextUtils.isEmpty(deviceId) && !"9774d56d682e549c".equals(deviceId)) {
                // nameUUIDFromBytes builds a version 3 UUID from the bytes, so the same device id
                // always maps to the same UUID across launches.
                mUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
                CoreApp.setDeviceUuid(mUuid);
                // Only when replacing a stored FAKE id, the old and new ids are posted in
                // old-then-new order.
                if (uuidValue.startsWith("FAKE")) {
                    //update from fake uuid
                    DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_POST_TOKEN, new String[]{uuidValue, mUuid}, null);
                }
                prefs.edit().putString("uuid", mUuid).commit();
            } else if (uuidValue.equals("")) {
                String fakeUuid = UUID.randomUUID().toString();
                // randomUUID().toString() has 36 characters, so dropping the first 4 and prefixing
                // FAKE keeps 36; for example 1b4e28ba-2fa1-… becomes FAKE28ba-2fa1-….
                mUuid = "FAKE" + fakeUuid.substring(4);
                CoreApp.setDeviceUuid(mUuid);
                prefs.edit().putString("uuid", mUuid).commit();
            }
        } catch (UnsupportedEncodingException e) {
            // This mirrors the no-device-id branch: a FAKE id is created only when nothing was
            // stored.
            if (uuidValue.equals("")) {
                String fakeUuid = UUID.randomUUID().toString();
                mUuid = "FAKE" + fakeUuid.substring(4);
                CoreApp.setDeviceUuid(mUuid);
                prefs.edit().putString("uuid", mUuid).commit();
            }
            logError(e.getMessage());
        }

        // Last fallback: if no path set a device UUID, the stored FAKE one is kept, else a new
        // FAKE one is created and stored.
        if (TextUtils.isEmpty(CoreApp.getDeviceUuid())) {
            System.out.println(">>> ??????????");
            String fakeUuid = UUID.randomUUID().toString();
            mUuid = uuidValue.startsWith("FAKE") ? uuidValue : "FAKE" + fakeUuid.substring(4);
            CoreApp.setDeviceUuid(mUuid);
            prefs.edit().putString("uuid", mUuid).commit();
            System.out.println(">>> ???? ==> : " + mUuid);
        }

        log("Your Device UUID is " + CoreApp.getDeviceUuid());
    }

    /**
     * The three pages keep a fixed order. Only the last gets a button background resource; the
     * others pass -1.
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
     * ネットワークからデータを更新する
     */
    private void processDownloadData() {
        // Offline, nothing is requested. When connected, the newer-feed request runs on every
        // launch, and the settings, tools, sponsors, models, dealers, surf spot and fuel requests
        // run only on a first launch.
        if (NetworkUtils.isNetworkConnected()) {
            DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_FEED_ITEM_ALL, new String[]{"feed/newer"}, null);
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
    }

    /**
     * イベント
     */
    @Override
    protected void onResume() {
        super.onResume();
        Theme.apply(findViewById(R.id.logo));
        Theme.apply(mRegisterView);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further timer callbacks, so the slider and the timer's startHome call
        // do not run after destruction.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * ローディング画面のアニメーション
     */
    private void processLoading() {
        // The bar uses the middle 60% of the width, with 20% padding on each side; a 1080 px
        // screen gives 216 px padding and a 648 px track.
        final int screenW = CoreApp.getScreenWidth();
        int padding = screenW * 20 / 100;
        mLoadingView.setPadding(padding, 0, padding, 0);
        final int loadLength = screenW - padding * 2;
        final View viewSlide = findViewById(R.id.slider);

        // The timer runs 1 s offline, 8 s on a connected first launch and 2 s on other connected
        // launches, ticking every 10 ms.
        long totalTime = 1000;
        if (NetworkUtils.isNetworkConnected()) {
            totalTime = mIsFirstTime ? 8000 : 2000;
        }
        final long totalTime2 = totalTime;
        mCountDownTimer = new CountDownTimer(totalTime, 10) {
            public void onTick(long millisUntilFinished) {
                updateSlider(totalTime2 - millisUntilFinished);
            }

            private void updateSlider(long processs) {
                // The width grows linearly with elapsed time; with totalTime2 at 2000, 500 ms
                // elapsed and a 648 px track, it is 648*500/2000 = 162 px. Multiplying before
                // dividing keeps the precision.
                viewSlide.getLayoutParams().width = (int) (loadLength * processs / totalTime2);
                viewSlide.requestLayout();
            }

            public void onFinish() {
                // The last tick may come before zero, so the bar is forced to full width before
                // the flag check.
                updateSlider(totalTime2);
                mIsCountDone = true;
                if (mIsLoadDone) {
                    startHome();
                }
            }
        }.start();
    }

    /**
     * 初期画面
     */
    private void startHome() {
        if (mIsFirstTime) {
            CoreApp.getCachedData().initStatuses();
            // Without the tutorial, only the register button shows, and tapping it closes this
            // screen and opens VIN registration. With the tutorial, the slider replaces the
            // register button and the start view.
            if (!Settings.mUseTutorial) {
                mRegisterView.setVisibility(View.VISIBLE);
                mSliderView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mRegisterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
            // Finishing first removes the splash, so back from navigation does not return here.
            finish();
            // Push extras are forwarded only when at least one is non-empty; otherwise navigation
            // starts without extras or animation.
            if (TextUtils.isEmpty(pushTitle) && TextUtils.isEmpty(pushItem)) {
                startActivityNoAnim(NavigationActivity.class);
            } else {
                Intent intent = new Intent(StartActivity.this, NavigationActivity.class);
                intent.putExtra("Title", pushTitle);
                intent.putExtra("Item", pushItem);
                startActivity(intent);
            }
        }
    }

    /**
     * ローカルデータが更新される時
     */
    @Override
    public void onLocalDataLoad() {
        mIsLoadDone = true;
        if (mIsCountDone) {
            startHome();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until both the timer and the local data load have finished.
        if (mIsCountDone && mIsLoadDone) {
            super.onBackPressed();
        }
    }

    @Override
    public void onNetworkCompleted(NetworkData networkData) {
        // On any successful network result, a derived, non-FAKE UUID is set and saved again; an
        // empty or FAKE mUuid is left unchanged.
        if (networkData.isSuccess()) {
            if (!mUuid.equals("")) {
                if (!mUuid.startsWith("FAKE")) {
                    final SharedPreferences prefs = getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
                    CoreApp.setDeviceUuid(mUuid);
                    prefs.edit().putString("uuid", mUuid).commit();
                }
            }
        }
    }

    /**
     * Logs in through the profile web service with fixed credentials. On success it starts
     * location updates and broadcasts the user-setting and notification syncs. When the device
     * supports BLE and the beacon feature is enabled, it also starts beacon monitoring with
     * background mode off. Failures show a toast.
     */
    private void processInput() {

        try {
            KSPProfileWebService.loginUser(this, "demo.user@mail.example", "PASSWORD_PLACEHOLDER", KSPProfileUtilities.getDefaultValidationType(), KSPProfileUtilities.getDefaultTokenDurationType(), new KSPProfileWebService.LoginUserListener() {
                @Override
                public void onWebActionSuccess(ApiUserAuthentication result) {
                    Context context = getApplicationContext();
                    KSPLocationUtilities.startServiceRequestLocationUpdate(context);
                    KSPProfileUtilities.sendBroadcastSyncUserSetting(context, KSPBaseSettings.getUserUid(context));
                    KSPNotificationUtilities.sendBroadcastSyncKSPNotificationIntent(context, result.mUserId.toString());
                    if (PelratroSettings.getDeviceSupportBle(context) &&
                            KSPLocationSettings.getBeaconFeatureEnabled(context)) {
                        // Background mode is set to false first, so the monitoring call below
                        // reads false.
                        KSPLocationSettings.setBeaconManagerBackgroundMode(context, false);
                        String userId = KSPBaseSettings.getUserUid(context);
                        KSPLocationUtilities.startServiceMonitorOrRangingBeacon(
                                context,
                                userId,
                                KSPLocationSettings.getBeaconManagerBackgroundMode(context));
                    }

                    KSPNotificationUtilities.sendBroadcastSyncKSPNotificationIntent(context, result.mUserId.toString());

                }

                @Override
                public void onWebActionFailed(WebException ex2) {
                    // A failure caused by an IOException is shown as a missing-internet message;
                    // any other failure shows its own message.
                    if (ex2.getInnerException() instanceof IOException) {
                        Toast.makeText(StartActivity.this, StartActivity.this.getString(R.string.no_internet_connection)
                                + ": " + StartActivity.this.getString(R.string.this_feature_require_internet), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(StartActivity.this, "Login Failed: " + ex2.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onWebActionComplete() {
                    System.out.println(">>> Here");
                }
            });

        } catch (WebException ex2) {
            // Errors thrown while the request starts, rather than through the listener, are shown
            // in the same toast form.
            Toast.makeText(this, "Login Failed: " + ex2.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception ex3) {
            Toast.makeText(this, "Login Failed: " + ex3.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
