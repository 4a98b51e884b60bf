/*
 * Background task that loads stored feed items, accounts and settings into the shared local data.
 * When no feeds are stored it seeds them from bundled data, then removes expired feed rows,
 * reloads the remaining items and classifies them. The listener is notified on the UI thread
 * afterwards. The listener also serves as the Context for the bundle load, so it must be a
 * Context, as StartActivity is.
 */
package com.dralarel.jeep.module.start.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.dralarel.jeep.assets.BundleData;
import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.database.LocalData;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.util.FeedItemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 非同期のローカルデータ構築タスククラス
 */
public class LocalDataAsyncLoad extends AsyncTask<String, Integer, Void> {

    public interface OnLocalDataLoad {
        void onLocalDataLoad();
    }

    private OnLocalDataLoad mOnLocalDataLoad;

    public LocalDataAsyncLoad(OnLocalDataLoad onLocalDataLoad) {
        mOnLocalDataLoad = onLocalDataLoad;
    }

    /**
     * 処理を行う
     *
     * @param params 可変引数
     */
    @Override
    protected Void doInBackground(String... params) {
        // local data
        LocalData localData = CoreApp.getLocalData();
        // Feeds load here only when the list exists and is empty, so items already in memory are
        // not loaded twice.
        if (localData.getFeedItems() != null && localData.getFeedItems().size() == 0) {
            localData.loadFeedItems();
        }
        localData.loadAccounts();
        localData.loadSetting();
        if (localData.getFeedItems().isEmpty()) {
            // フィードが空の場合はバンドルデータを読み込む
            if (!Config.USE_BUNDLE_DATA) {
                // This early return skips the expiry cleanup and classification, but onPostExecute
                // still runs, so the listener is told in every case.
                return null;
            }
            BundleData bdata = CoreApp.getBundleData();
            bdata.loadFeedItems((Context) mOnLocalDataLoad);
        }
        List<Object> d = new ArrayList<>();
        for (FeedItem item : localData.getFeedItems()) {
            d.add(item);
        }
        // Expiry is checked on a copy typed as Object, and the rows it returns are deleted before
        // the list is reloaded, so classify only sees items that survived the cleanup.
        List<Object> deletes = FeedItemUtils.checkExpiry(d);

        localData.deleteRows(deletes);

        localData.loadFeedItems();
        d = new ArrayList<>();
        for (FeedItem item : localData.getFeedItems()) {
            d.add(item);
        }
        FeedItemUtils.classify(d);
        return null;
    }

    /**
     * コールバック
     *
     * @param aVoid void
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        mOnLocalDataLoad.onLocalDataLoad();
    }
}
