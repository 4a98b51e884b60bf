/*
 * Hosts the home feed list: each resume rebuilds a HomeFeedAdapter from unexpired local feed items
 * with priority 3 items moved to the front, and while resumed a Timer requests newer feed items
 * every three minutes. onNetworkCompleted handles a finished request by asking for content that
 * items lack, deleting expired items and local items absent from the server list, then rebuilding
 * the adapter the same way. Clicks return through onclickItem, which either switches the
 * navigation section or opens the item's detail screen. onPause cancels the timer, so it runs only
 * between onResume and onPause.
 */
package com.dralarel.jeep.module.feed.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.OnClickItem;
import com.dralarel.jeep.core.fragment.BaseFragment;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.module.feed.detail.ui.DetailFeedItemActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.FeedItemUtils;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeep.util.StorageUtils;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFeedFragment extends BaseFragment implements OnClickItem {

    private HomeFeedAdapter mAdapter;
    private ListView mListView;
    private NavigationActivity mActivity;
    private Timer mTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be NavigationActivity; onclickItem later calls its
        // onNavigationClickedItem.
        mActivity = (NavigationActivity) getActivity();
        View view = inflater.inflate(R.layout.activity_homefeed, null);
        mListView = (ListView) view.findViewById(R.id.listview);

        checkDebug();

        //lay thong tin ve cac bo nho trong
        List<StorageUtils.StorageInfo> lst = StorageUtils.getStorageList();
        // Each storage entry's display name is only written to the error log.
        for (StorageUtils.StorageInfo info : lst) {
            logError(info.getDisplayName());
        }

        Theme.apply(view);

        // send GA tracking.
        GoogleAnalyticsUtil.sendScreenName(getActivity(), R.string.ga_screen_home_feed);

        return view;
    }

    /**
     * When external storage is writable it creates a data folder and then the image folder under
     * the storage root, showing a debug toast if storage isn't writable or the data folder still
     * doesn't exist after mkdir.
     */
    private void checkDebug() {
        if (!Utils.isExternalStorageSupportWrite()) {
            Utils.showDebugToast(getActivity(), "Your SDCard is not available right now!");
        } else {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data");
            if (!file.exists()) {
                file.mkdir();
            }
            // Checked again after mkdir so a failed creation is reported; the image folder is only
            // attempted once the data folder exists.
            if (!file.exists()) {
                Utils.showDebugToast(getActivity(), "Cannot write on your SDCard!");
            } else {
                File folderSaveImage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + ImageUtils.FOLDER_IMAGE);
                if (!folderSaveImage.exists()) {
                    folderSaveImage.mkdir();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        CoreApp.getLocalData().registerAccounts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only one timer is kept, and a fresh Timer is needed because a cancelled java.util.Timer
        // can't schedule again; the first run comes 180000 ms (three minutes) after resume, then
        // every three minutes, on the timer's background thread.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new HomeFeedTimerTask(), 180000, 180000);
        }
        setTitle(R.string.navigation_home);
        CoreApp.getLocalData().loadFeedItems();
        // With no local items no adapter is built here, and an adapter from an earlier resume or
        // network result is only refreshed.
        if (!CoreApp.getLocalData().getFeedItems().isEmpty()) {
            List<Object> listObject = new ArrayList<Object>();

            for (final FeedItem object : CoreApp.getLocalData().getFeedItems()) {
                if (!Utils.checkDateExpire(object.getExpiry().getDate())){
                    // Inserting priority 3 items at index 0 builds the leading run that
                    // HomeFeedAdapter collapses into its slider row, and reverses their relative
                    // order: local order A(3), B(1), C(3) gives C, A, B.
                    if (object.getPriority() == 3) {
                        listObject.add(0, object);
                    } else {
                        listObject.add(object);
                    }
                } else {
                    //delete feed het han
                    CoreApp.getLocalData().getmFeedItemSqlite().deleteFeedExpire(object.getIdServer() + "");
                }
            }
            FeedItemUtils.classify(listObject);
            // Slider pages come from the cached high-priority list, separate from listObject; the
            // -1 resource goes unused because this adapter's getView builds every row itself.
            mAdapter = new HomeFeedAdapter(getActivity(), -1, listObject, CoreApp.getCachedData().getFeedItemsHighPriority());
            mAdapter.setOnClickItem(HomeFeedFragment.this);

            mListView.setAdapter(mAdapter);
        }
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void sortFeedByPriority(final List<Object> listObject){
        for (int i = 0; i < listObject.size(); i++){
            FeedItem object = (FeedItem) listObject.get(i);
        }
    }

    /**
     * Stops the ListView and its ancestors from intercepting touch events for the current gesture,
     * so a child view keeps receiving it.
     */
    public void disallowInterceptTouchEventOfListView() {
        mListView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onclickItem(Object dataItem) {
        FeedItem mClickItem = (FeedItem) dataItem;

        // Service reminders open no detail screen; they switch the navigation to item 2 instead.
        if (mClickItem.getType().equals("service_reminder")) {
            mActivity.onNavigationClickedItem(2);
        } else {
            if (mClickItem.getType().equals("article")) {
                GoogleAnalyticsUtil.sendScreenNameParams(mActivity, R.string.ga_screen_article, mClickItem.getTitleDetail(mActivity));
            } else if (mClickItem.getType().equals("offer")) {
                GoogleAnalyticsUtil.sendScreenNameParams(mActivity, R.string.ga_screen_offer, mClickItem.getTitleDetail(mActivity));
            }

            // The detail activity receives the clicked item under "data" and the home title under
            // "title_home"; analytics are sent only for articles and offers, and other types open
            // the detail screen untracked.
            Intent mIntent = new Intent();
            mIntent.setClass(getActivity(), DetailFeedItemActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("data", mClickItem);
            mBundle.putSerializable("title_home", getString(R.string.navigation_home));
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        }
    }

    @Override
    public void onNetworkCompleted(NetworkData networkData) {
        if (networkData.isSuccess()) {
            // Only a non-empty response whose first element is a FeedItem triggers the content
            // downloads and pruning below; other responses still rebuild the list from local data.
            if (!networkData.isEmptyArrayData() && networkData.getDataArray().get(0) instanceof FeedItem) {
                //request content neu tu server tra ve k co
                for (int i = 0; i < CoreApp.getCachedData().getFeedItems().size(); i++){
                    FeedItem item = (FeedItem) CoreApp.getCachedData().getFeedItems().get(i);
                    if (!Utils.checkDateExpire(item.getExpiry().getDate())) {
                        if (TextUtils.isEmpty(item.getContent())) {
                            DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_FEED_ITEM_ONE, new String[]{item.getIdServer() + ""}, null);
                        }
                    } else {
                        //delete feed het han
                        CoreApp.getLocalData().getmFeedItemSqlite().deleteFeedExpire(item.getIdServer() + "");
                    }
                }

                // High-priority slider items are checked only for missing content, not for expiry.
                for (final Object object : CoreApp.getCachedData().getFeedItemsHighPriority()){
                    if (TextUtils.isEmpty(((FeedItem) object).getContent())) {
                        DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_FEED_ITEM_ONE, new String[]{((FeedItem) object).getIdServer() + ""}, null);
                    }
                }

            }
            List<FeedItem> lstDataFromServer = networkData.getDataArray();
            // Local items are reloaded before comparing with the server list, and again when
            // deleteAnyFeedNotExist reports deletions, so the list built below comes from the
            // pruned store.
            CoreApp.getLocalData().loadFeedItems();
            if (!networkData.isEmptyArrayData() && networkData.getDataArray().get(0) instanceof FeedItem
                    && deleteAnyFeedNotExist(CoreApp.getLocalData().getFeedItems(), lstDataFromServer)){
                CoreApp.getLocalData().loadFeedItems();
            }

            List<Object> listObject = new ArrayList<Object>();

            // Same ordering and expiry rule as onResume, though FeedItemUtils.classify isn't
            // applied here.
            for (final FeedItem object : CoreApp.getLocalData().getFeedItems()) {
                if (!Utils.checkDateExpire(object.getExpiry().getDate())) {
                    if (object.getPriority() == 3) {
                        listObject.add(0, object);
                    } else {
                        listObject.add(object);
                    }
                } else {
                    //delete feed het han
                    CoreApp.getLocalData().getmFeedItemSqlite().deleteFeedExpire(object.getIdServer() + "");
                }
            }

            // Every successful response replaces the adapter, so the slider run and beginIndex are
            // measured afresh.
            mAdapter = new HomeFeedAdapter(getActivity(), -1, listObject, CoreApp.getCachedData().getFeedItemsHighPriority());
            mAdapter.setOnClickItem(HomeFeedFragment.this);

            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mTimer != null) {
            mTimer.cancel();
            // Clearing the field lets the next onResume create a new timer.
            mTimer = null;
        }
    }

    /**
     * Runs on the Timer thread, not the UI thread, and only starts a request.
     */
    class HomeFeedTimerTask extends TimerTask {
        @Override
        public void run() {
            getNewData();
        }
    }

    private void getNewData() {
        // The cache's newest and oldest feed markers are reset before the request for newer feed
        // items is sent.
        CoreApp.getCachedData().setNewestFeedItem("");
        CoreApp.getCachedData().setOldestFeedItem("");
        DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_FEED_ITEM_ALL, new String[]{"feed/newer"}, "0");
    }

    /**
     * Deletes every local item whose server id is absent from lstNew and returns true if any was
     * deleted. The caller reloads when it gets true.
     */
    private boolean deleteAnyFeedNotExist(List<FeedItem> lstOriginal, List<FeedItem> lstNew) {
        boolean bDeleted = false;
        for (int i=0; i < lstOriginal.size(); i++){
            FeedItem originalItem = lstOriginal.get(i);
            Boolean bExist = false;
            for (int j =0; j < lstNew.size(); j++){
                FeedItem newItem = lstNew.get(j);
                // Ids are compared with ==, and the inner loop stops at the first match by setting
                // j to the list size; local ids 1, 2, 3 against server ids 2, 3 delete item 1 and
                // return true.
                if (originalItem.getIdServer() == newItem.getIdServer()) {
                    bExist = true;
                    j = lstNew.size();
                }
            }
            if (!bExist) {
                CoreApp.getLocalData().getmFeedItemSqlite().deleteFeedExpire(originalItem.getIdServer() + "");
                bDeleted = true;
            }
        }
        return bDeleted;
    }

}
