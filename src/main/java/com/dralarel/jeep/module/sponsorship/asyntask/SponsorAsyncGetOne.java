/*
 * Fetches one sponsor's details from sponsors/<id> and merges the bio excerpt, full bio and intro
 * into the matching cached Sponsor. An optional second parameter is a TextView that receives the
 * excerpt once the request succeeds, after which the merged sponsor is saved locally.
 */
package com.dralarel.jeep.module.sponsorship.asyntask;

import android.widget.TextView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.sponsorship.data.Sponsor;

import java.util.List;

public class SponsorAsyncGetOne extends BaseAsyncTask<Sponsor> {

    private TextView mTextView;

    public SponsorAsyncGetOne(String tag) {
        super(tag);
    }

    @Override
    protected boolean isSuccessAttrUsed() {
        return false;
    }

    @Override
    protected String getApi(Object... params) {
        if (params.length >= 2) {
            // Captured while the URL is built so that onPostExecute can fill it later.
            mTextView = (TextView) params[1];
        }
        return "sponsors/" + params[0];
    }

    @Override
    protected JsonObject getPostJson(Object... params) {
        return null;
    }

    @Override
    protected Object getData(JsonObject jobject, NetworkData<Sponsor> networkData) {
        // Only sponsors already in the cache get details; with no id match the loop ends with sp
        // null and the response is dropped.
        int idServer = jobject.getInt("id");
        List<Object> list = CoreApp.getCachedData().getSponsors();
        Sponsor sp = null;
        for (Object o : list) {
            sp = (Sponsor) o;
            if (idServer == sp.getIdServer()) {
                sp.setBioExcerpt(jobject.getString("bio_excerpt"));
                sp.setBioFull(jobject.getString("bio_full"));
                sp.setIntro(jobject.getString("intro"));
                break;
            }
            // Reset so that a non-matching last entry is not returned.
            sp = null;
        }
        return sp;
    }

    @Override
    protected List<Sponsor> getArray(JsonObject jobject, NetworkData<Sponsor> networkData) {
        return null;
    }

    @Override
    protected List<Object> getArray2(JsonObject jobject, NetworkData<Sponsor> networkData) {
        return null;
    }

    @Override
    protected void onPostExecute(NetworkData<Sponsor> result) {
        // Runs before the result check, so the download manager is told this type finished even
        // when the request failed.
        DownloadAssetsManager.getInstance().finishTask(getType());
        if (result.isSuccess() && result.getData() != null) {
            Sponsor sponsor = (Sponsor) result.getData();
            CoreApp.getLocalData().saveSponsor(sponsor);
            if (mTextView != null) {
                log("Text short!");
                mTextView.setText(sponsor.getBioExcerpt());
            } else
                log("Textview null!!!!!");
            // The base post-processing runs only on success.
            super.onPostExecute(result);
        }
    }
}
