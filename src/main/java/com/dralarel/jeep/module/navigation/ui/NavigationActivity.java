/*
 * Hosts a slide-out drawer for global navigation and a content area that shows one of six
 * fragments, picked by an index from 0 to 5. getFragment builds a fragment for an index,
 * mFragments caches it, and changeFrament puts it in the content area and records the index in
 * mCurrentFragment. That index is saved and restored with the instance state, and onBackPressed,
 * onCreateDialog, onScrollDown and the action bar button logic all read it. Each onResume refills
 * cached reference data on a background thread and asks for the device location.
 * processDrawerNavigation must run in onCreate before any drawer method, because they all use
 * mDrawerLayout.
 */
package com.dralarel.jeep.module.navigation.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.database.LocalData;
import com.dralarel.jeep.core.fragment.BaseFragment;
import com.dralarel.jeep.core.location.MyLocation;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.account.ui.AccountFragment;
import com.dralarel.jeep.module.feed.home.ui.HomeFeedFragment;
import com.dralarel.jeep.module.feed.offer.ui.OfferFragment;
import com.dralarel.jeep.module.service.ui.ServiceFragment;
import com.dralarel.jeep.module.sponsorship.ui.SponsorshipFragment;
import com.dralarel.jeep.module.tool.ui.ToolFragment;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.model.LatLng;

/**
 * This activity uses to behave like navigation, container for fragment which stand at the right
 * when slide
 */
public class NavigationActivity extends ActionBarIntegratedActivity implements OnNavigationClickedItem {
    /**
     * Scroll time pending, we need a delay time because of scroll events seem gets many times
     */
    private static final int SCROLL_TIME_PENDING = 2000;
    /**
     * Key of the current fragment index in the saved state
     */
    private static final String STATE_CURRENT_FRAGMENT = "current_fragment";
    /**
     * Navigation list fragments
     */
    private SparseArray<BaseFragment> mFragments = new SparseArray<BaseFragment>();
    /**
     * Index current valid fragment of this activity
     */
    private int mCurrentFragment = -1;
    /**
     * This is the main navigation, behaves like a displayer for fragments
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Indicate whether navigation just change when user click the items in it
     */
    private boolean mIsJustChangeFragment = false;
    /**
     * Fragment which uses to manage all items inside global navigation
     */
    private GlobalNavigationFragment mGlobalNavigationFragment;
    /**
     * View hold fragment of global navigation
     */
    private ViewGroup mGlobalNavigationView;
    /**
     * Scroll time
     */
    private long mScrollTime = 0;

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        setActionBarOverLay(true);
    }

    /**
     * Reads the "Title" and "Item" extras once the drawer is built, so a launch from a push can
     * open its item; a launch without extras skips this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // -1 means no fragment has been shown yet, which sends onResume to its first-time
            // branch rather than to changeFrament.
            mCurrentFragment = savedInstanceState.getInt(STATE_CURRENT_FRAGMENT, -1);
            // After a recreation the fragment manager has already re-attached the content
            // fragment, so it is looked up here instead of built again.
            BaseFragment restored = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_activity);
            // Only the current index gets its restored instance back; the other indexes are
            // rebuilt on demand by changeFrament. Caching it here lets changeFrament,
            // onCreateDialog and onNetworkCompletedWithinFragment reach it.
            if (mCurrentFragment != -1 && restored != null) {
                mFragments.put(mCurrentFragment, restored);
            }
        }
        processDrawerNavigation();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String campaignName = bundle.getString("Title");
            String mediaName = bundle.getString("Item");
            findPushItem(campaignName, mediaName);
        }
    }

    @Override
    @Deprecated
    protected final void setMainView() {
        setContentViewDefault(R.layout.base_activity_navigation);
    }

    @Override
    public void onBackPressed() {
        // Back returns to home (index 0) only when the home fragment was created earlier, home is
        // not showing, and the action bar title is not the "back" string. Example: launched with
        // extra "fragment" = 3 and never visited home, mFragments.get(0) is null, so back falls
        // through to the default behaviour.
        if (mFragments.get(0) != null && mCurrentFragment != 0 && !(getHomeTitle().equals(getString(R.string.back)))) {
            // Leaving index 5 hides both action bar keys and reinstalls the navigation icon, since
            // showing a left key locks the drawer.
            if (mCurrentFragment == 5) {
                showActionBarKeyLeft(false);
                showActionBarKeyRight(false);
                updateNavigationIcon();
            }
            if (mCurrentFragment == 2) {
                GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_home_feed, R.string.ga_action_homeclicked,
                        R.string.ga_label_service);
            }
            // Goes through the click path, so the switch to home happens after the same 250 ms
            // delay.
            onNavigationClickedItem(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Theme.apply(mGlobalNavigationView);
        updateCurrentLocation();
        // load cached assets from local data, download them when still missing
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalData localData = CoreApp.getLocalData();
                if (CoreApp.getCachedData().getTools().isEmpty()) {
                    localData.loadTools();
                    if (CoreApp.getCachedData().getTools().isEmpty()) {
                        DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_TOOLS, null, null);
                    }
                }

                if (CoreApp.getCachedData().getSponsors().isEmpty()) {
                    localData.loadSponsors();
                    if (CoreApp.getCachedData().getSponsors().isEmpty()) {
                        DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_SPONSORS, null, null);
                    }
                }

                if (CoreApp.getCachedData().getSurfs().isEmpty()) {
                    localData.loadSurfs();
                    if (CoreApp.getCachedData().getSurfs().isEmpty()) {
                        DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_SURF_SPOT, null, null);
                    }
                }

                if (CoreApp.getCachedData().getFuelTypes().isEmpty()) {
                    localData.loadFuelTypes();
                    if (CoreApp.getCachedData().getFuelTypes().isEmpty()) {
                        DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_FUELS, null, null);
                    }
                }

                // Regions and dealers are loaded together, but only an empty region list triggers
                // the dealer download.
                if (CoreApp.getCachedData().getDealerRegions().isEmpty()) {
                    localData.loadDealerRegions();
                    localData.loadDealers();
                    if (CoreApp.getCachedData().getDealerRegions().isEmpty()) {
                        DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_DEALERS, null, null);
                    }
                }

                if (CoreApp.getCachedData().getModels().isEmpty()) {
                    localData.loadModels();
                    if (CoreApp.getCachedData().getModels().isEmpty()) {
                        DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_MODELS, null, null);
                    }
                }
            }
        }).start();

        if (mCurrentFragment == -1) {
            // on first time
            mCurrentFragment = getIntent().getIntExtra("fragment", 0);
            BaseFragment currentFragment = getFragment(mCurrentFragment);
            mFragments.put(mCurrentFragment, currentFragment);
            getSupportFragmentManager().beginTransaction().add(R.id.content_activity, currentFragment).commit();
        } else {
            // We already change fragment
            changeFrament(mCurrentFragment);
        }
        // The no-network dialog is shown at most once while the flag held in CoreApp stays set.
        if (!NetworkUtils.isNetworkConnected() && !CoreApp.isShowedDialogNoNetwork()) {
            showDialog("NETWORK_NOT_AVAILABLE");
            CoreApp.setShowedDialogNoNetwork(true);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so the same fragment index survives a recreation.
        outState.putInt(STATE_CURRENT_FRAGMENT, mCurrentFragment);
    }

    @Override
    public void setTitle(int titleId) {
        // Resource-id titles are routed through the String overload, so any handling in that
        // overload applies to both.
        setTitle(getString(titleId));
    }

    @Override
    public Dialog onCreateDialog(String errorCode) {
        Dialog dialog = null;
        // The current fragment gets the first chance to build the dialog; the base class is used
        // when there is no fragment or the fragment returns null.
        BaseFragment fragment = mFragments.get(mCurrentFragment);
        if (fragment != null) {
            dialog = fragment.onCreateDialog(errorCode);
            if (dialog != null) {
                return dialog;
            }
        }
        dialog = super.onCreateDialog(errorCode);
        return dialog;
    }

    /**
     * Process global navigation
     */
    private void processDrawerNavigation() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mGlobalNavigationView = (ViewGroup) findViewById(R.id.drawer_global_navigation);
        // The background is drawn at alpha 249 of 255, so it is nearly opaque. mutate() keeps the
        // alpha change from reaching other drawables that share the same constant state.
        Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.navigation_bg);
        Drawable navigationBackground = new BitmapDrawable(getResources(), bMap);
        navigationBackground.mutate().setAlpha(249);
        Utils.setBackground(mGlobalNavigationView, navigationBackground);
        // After a recreation the drawer fragment already exists, so a new one is added only when
        // none is found, which avoids a second copy.
        mGlobalNavigationFragment = (GlobalNavigationFragment) getSupportFragmentManager()
                .findFragmentById(R.id.drawer_global_navigation);
        if (mGlobalNavigationFragment == null) {
            mGlobalNavigationFragment = new GlobalNavigationFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.drawer_global_navigation, mGlobalNavigationFragment);
            ft.commit();
        }
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int status) {
            }

            @Override
            public void onDrawerSlide(View view, float slideOffset) {
            }

            // Opening the drawer also shows the action bar, which is set to overlay mode in
            // onPreCreate.
            @Override
            public void onDrawerOpened(View view) {
                showActionBar();
            }

            @Override
            public void onDrawerClosed(View view) {
            }
        });
        updateNavigationIcon();
    }

    /**
     * When the action bar is not in home mode, the left button toggles the drawer. In home mode
     * the drawer is locked closed; otherwise it is unlocked.
     */
    public void updateNavigationIcon() {
        if (!isActionBarShowHome()) {
            setActionButtonLeft(ICON_NAVIGATION, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mDrawerLayout.isDrawerOpen(mGlobalNavigationView)) {
                        mDrawerLayout.closeDrawer(mGlobalNavigationView);
                    } else {
                        mDrawerLayout.openDrawer(mGlobalNavigationView);
                    }
                }
            });
        }
        lockNavigation(isActionBarShowHome());
    }

    protected void hideNavigation() {
        mDrawerLayout.closeDrawer(mGlobalNavigationView);
    }

    protected void lockNavigation(boolean isLock) {
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and blocks swipe gestures from opening it.
        mDrawerLayout.setDrawerLockMode(isLock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onNavigationClickedItem(final int indexFragment) {
        // The drawer always closes. Choosing the index already shown does nothing else, and any
        // other index switches 250 ms later on the activity handler.
        mDrawerLayout.closeDrawer(mGlobalNavigationView);
        if (indexFragment != mCurrentFragment) {
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    changeFrament(indexFragment);
                    // Stays true until a caller clears it with setJustChangeFragment.
                    mIsJustChangeFragment = true;
                }
            }, 250);
        }
    }

    public boolean isJustChangeFragment() {
        return mIsJustChangeFragment;
    }

    public void setJustChangeFragment(boolean isJust) {
        mIsJustChangeFragment = isJust;
    }

    /**
     * Class to instance corresponds fragment
     *
     * @param indexFragment, the index of fragment in global navigation
     * @return Corresponds fragment from index fragment
     */
    private BaseFragment getFragment(int indexFragment) {
        // Each call builds a new instance. Any index outside 0–5 yields null, and changeFrament
        // then leaves the content unchanged.
        BaseFragment result = null;
        switch (indexFragment) {
            case 0:
                result = new HomeFeedFragment();
                break;
            case 1:
                result = new OfferFragment();
                break;
            case 2:
                result = new ServiceFragment();
                break;
            case 3:
                result = new SponsorshipFragment();
                break;
            case 4:
                result = new ToolFragment();
                break;
            case 5:
                result = new AccountFragment();
                break;

            default:
                break;
        }
        return result;
    }

    @Override
    public void setActionKeyLeft(int iconKey, View.OnClickListener listener) {
        // Installing a left key takes over the left slot, so outside home mode the drawer is
        // locked to stop it opening under that key.
        super.setActionKeyLeft(iconKey, listener);
        if (!isActionBarShowHome()) {
            lockNavigation(true);
        }
    }

    @Override
    public void showActionBarKeyLeft(boolean isVisible) {
        super.showActionBarKeyLeft(isVisible);
        if (isVisible) {
            // Hiding the key does not unlock the drawer; updateNavigationIcon has to be called to
            // restore the navigation button and lock state.
            lockNavigation(true);
        }
    }

    @Override
    public void onDestroy() {
        // Pending asset downloads are stopped and the app-wide state is released before the
        // activity is torn down.
        DownloadAssetsManager.getInstance().stopAllTasks();
        CoreApp.release();
        super.onDestroy();
    }

    private void changeFrament(int nextFrament) {
        // A cached instance is reused, so a fragment object lasts across switches. An index is
        // built only on its first visit.
        BaseFragment fragment = mFragments.get(nextFrament);
        if (fragment == null) {
            fragment = getFragment(nextFrament);
            mFragments.put(nextFrament, fragment);
        }
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            if (Config.USE_TRANSITION_ANIMATION) {
                transaction.setCustomAnimations(R.anim.right_to_left, 0);
            }
            // commitAllowingStateLoss does not throw when called after onSaveInstanceState. This
            // matters because the switch can run from a delayed runnable or during resume.
            transaction.replace(R.id.content_activity, fragment).commitAllowingStateLoss();

            mCurrentFragment = nextFrament;
            // The right action bar button is visible only for indexes 3 and 4 and hidden for every
            // other index.
            if (mCurrentFragment == 3
                    || mCurrentFragment == 4) {
                showActionBarButtonRight(true);
            } else {
                showActionBarButtonRight(false);
            }
        }
    }

    /**
     * A network result reaches the fragment only when that index has been created and the fragment
     * is currently visible; otherwise the result is dropped.
     */
    public void onNetworkCompletedWithinFragment(NetworkData data, int indexFragment) {

        BaseFragment fragment = mFragments.get(indexFragment);
        if (fragment != null && fragment.isVisible()) {
            fragment.onNetworkCompleted(data);
        }
    }

    @Override
    public void onScrollDown() {
        if (mCurrentFragment == 0) {
            // Sends at most one scroll event per 2000 ms. Example: with mScrollTime at 0, a scroll
            // at time T sends an event, T+1500 is ignored and T+2500 sends again.
            if (System.currentTimeMillis() - mScrollTime > SCROLL_TIME_PENDING) {
                mScrollTime = System.currentTimeMillis();
                GoogleAnalyticsUtil.sendEvent(NavigationActivity.this, R.string.ga_category_home_feed,
                        R.string.ga_action_scrolled, -1);
            }
        }
    }

    /**
     * Update current location
     */
    public void updateCurrentLocation() {
        MyLocation myLocation = new MyLocation(10 * 1000);
        myLocation.getLocation(this, new MyLocation.LocationResult() {

            @Override
            public void gotLocation(final Location location) {
                // A null location is ignored, so the last stored location stays in place.
                if (location != null) {
                    // The result is posted to the UI thread before CoreApp stores it, so the
                    // stored location changes on the main thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            CoreApp.setCurrentLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                            Utils.log("LOCATION", "Got location!!!!!!!!! ("
                                    + location.getLatitude() + "," + location.getLongitude() + ")");
                        }
                    });

                }

            }
        }, true);
    }
}
