/*
 * Fetches dealers and dealer regions from the "dealers" endpoint without a post body. DealerUtils
 * parses dealers into the primary array and regions into the second array. When the task ends,
 * onPostExecute reports completion to DownloadAssetsManager. If both arrays came back non-empty,
 * it marks dealers as loaded in the shared CachedData and compares the fresh lists with the cached
 * ones, position by position. If either list differs, it replaces both cached lists and persists
 * them through the local data store.
 */
package com.dralarel.jeep.module.account.asyntask;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.data.CachedData;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.account.data.Dealer;
import com.dralarel.jeep.module.account.data.DealerRegion;
import com.dralarel.jeep.util.DealerUtils;

import java.util.ArrayList;
import java.util.List;

public class DealerAsyncGet extends BaseAsyncTask<Dealer> {

    public DealerAsyncGet(String activityName) {
        super(activityName);
    }

    @Override
    protected String getApi(Object... args) {
        return "dealers";
    }

    @Override
    protected JsonObject getPostJson(Object... args) {
        return null;
    }

    @Override
    protected Object getData(JsonObject json, NetworkData<Dealer> networkData) {
        return null;
    }

    @Override
    protected List<Dealer> getArray(JsonObject json, NetworkData<Dealer> networkData) {
        List<Dealer> items = new ArrayList();
        // parseDealerJson yields untyped objects, and each one is cast to Dealer, so an element of
        // another type would throw ClassCastException here.
        for (Object object : DealerUtils.parseDealerJson(json, networkData)) {
            items.add((Dealer) object);
        }
        return items;
    }

    @Override
    protected List<Object> getArray2(JsonObject json, NetworkData<Dealer> networkData) {
        // Regions fill the second array, and onPostExecute later casts each element to
        // DealerRegion.
        return DealerUtils.parseRegionJson(json);
    }

    @Override
    protected void onPostExecute(NetworkData<Dealer> networkData) {
        // Completion is reported before the success check, so the download manager is told even
        // when the request failed or returned empty data.
        DownloadAssetsManager.getInstance().finishTask(getType());
        // An empty dealer list or an empty region list is handled like a failure: the cache is
        // left untouched and super.onPostExecute is skipped.
        if (networkData.isSuccess() && !networkData.isEmptyArrayData() && !networkData.isEmptyArrayData2()) {
            CachedData cachedData = CoreApp.getCachedData();
            cachedData.setDealerLoaded(true);

            boolean updateRegions = false;
            boolean updateDealers = false;

            // Regions are compared by name at the same index, so a reordering counts as a change.
            // For example, cached [A, B] against fresh [B, A] differs at index 0 and sets
            // updateRegions.
            if (cachedData.getDealerRegions().size() == networkData.getDataArray2().size()) {
                for (int i = 0; i < networkData.getDataArray2().size(); i++) {
                    DealerRegion dealerRegion = (DealerRegion) networkData.getDataArray2().get(i);
                    DealerRegion dealerRegionLocal = (DealerRegion) cachedData.getDealerRegions().get(i);
                    if (!dealerRegion.getName().equals(dealerRegionLocal.getName())) {
                        updateRegions = true;
                        break;
                    }
                }
            } else {
                updateRegions = true;
            }

            // Dealers are matched by server id at each index. A size difference marks an update
            // without entering the loop.
            if (cachedData.getDealers().size() == networkData.getDataArray().size()) {
                for (int i = 0; i < networkData.getDataArray().size(); i++) {
                    Dealer dealer = (Dealer) networkData.getDataArray().get(i);
                    Dealer dealerLocal = (Dealer) cachedData.getDealers().get(i);
                    if (dealer.getIdServer() != dealerLocal.getIdServer()) {
                        updateDealers = true;
                        break;
                    }
                }
            } else {
                updateDealers = true;
            }

            // A change in either list rewrites both, so the cached dealers and regions always come
            // from the same response.
            if (updateDealers || updateRegions) {
                log("Update local dealer data");
                List<Object> dealers = new ArrayList<>();
                for (Dealer dealer : networkData.getDataArray()) {
                    dealers.add(dealer);
                }
                cachedData.setDealers(dealers);
                cachedData.setDealerRegions(networkData.getDataArray2());
                // Saving happens only after both cached lists have been replaced.
                CoreApp.getLocalData().saveDealers();
            } else {
                log("Not need to update local dealer data");
            }
            // The base handling runs only inside the success branch.
            super.onPostExecute(networkData);
        }
    }

}
