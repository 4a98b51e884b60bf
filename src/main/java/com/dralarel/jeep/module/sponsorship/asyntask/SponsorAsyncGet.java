/*
 * Downloads the sponsor list from the sponsors endpoint and turns each JSON entry into a Sponsor.
 * getArray checks the array against the sponsor_count field and maps each entry through
 * loadSponsor. doInBackground then replaces the shared sponsor cache with the result, saves it
 * locally and queues one detail download per sponsor by server id. Those detail downloads look up
 * sponsors in that same cache, so the cache must be filled before they are queued.
 */
package com.dralarel.jeep.module.sponsorship.asyntask;

import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.NetworkResult;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.sponsorship.data.Sponsor;

import java.util.ArrayList;
import java.util.List;

public class SponsorAsyncGet extends BaseAsyncTask<Sponsor> {

    public SponsorAsyncGet(String tag) {
        super(tag);
    }

    @Override
    protected String getApi(Object... params) {
        return "sponsors";
    }

    @Override
    protected JsonObject getPostJson(Object... params) {
        return null;
    }

    @Override
    protected Object getData(JsonObject jobject, NetworkData<Sponsor> networkData) {
        return null;
    }

    @Override
    protected List<Sponsor> getArray(JsonObject jobject, NetworkData<Sponsor> networkData) {
        List<Sponsor> list = new ArrayList<Sponsor>();
        int sponsorCount = jobject.getInt("sponsor_count");
        JsonArray array = jobject.getJsonArray("sponsors");
        // A missing array, or with length checking on a count mismatch such as sponsor_count 5
        // against 4 entries, marks the result WRONG_LENGTH and returns an empty list.
        if (array == null || (Config.CHECK_JSON_ARRAY_LENGTH && array.length() != sponsorCount)) {
            networkData.setNetworkResult(NetworkResult.WRONG_LENGTH);
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JsonObject sponsorItem = array.getJsonObject(i);
            // Null entries are skipped, so the list can be shorter than the array.
            if (sponsorItem != null) {
                Sponsor sponsor = loadSponsor(sponsorItem);
                list.add(sponsor);
            }
        }
        return list;
    }

    @Override
    protected List<Object> getArray2(JsonObject jobject, NetworkData<Sponsor> networkData) {
        return null;
    }

    /**
     * Copies the flat fields, then builds the nested ImageUrl through this sponsor instance
     * because ImageUrl is an inner class. Without an images object the sponsor keeps its default
     * empty ImageUrl.
     */
    private Sponsor loadSponsor(JsonObject row) {
        Sponsor sponsor = new Sponsor();
        sponsor.setBlurb(row.getString("blurb"));
        sponsor.setHref(row.getString("href"));
        sponsor.setIdServer(row.getInt("id"));
        sponsor.setName(row.getString("name"));

        JsonObject jnode = row.getJsonObject("images");
        if (jnode != null) {
            Sponsor.ImageUrl imageUrl = sponsor.new ImageUrl();
            imageUrl.setFullPortrait(jnode.getString("full_portrait"));
            imageUrl.setMedium(jnode.getString("medium"));
            imageUrl.setProfile(jnode.getString("profile"));
            imageUrl.setSmall(jnode.getString("small"));
            sponsor.setImageUrl(imageUrl);
        }
        return sponsor;
    }

    @Override
    protected NetworkData<Sponsor> doInBackground(Object... params) {
        NetworkData<Sponsor> result = super.doInBackground(params);
        // A failed or empty response leaves the existing cache and the saved sponsors as they
        // were.
        if (result.isSuccess() && !result.isEmptyArrayData()) {
            // Clearing first makes the cache mirror this response instead of piling up repeats
            // from earlier downloads.
            CoreApp.getCachedData().getSponsors().clear();
            for (int i = 0; i < result.getDataArray().size(); i++) {
                CoreApp.getCachedData().addSponsor((Sponsor) result.getDataArray().get(i));
            }
            CoreApp.getLocalData().saveSponsors();
            // Iterates the cache after saving, so each queued request carries the id of a sponsor
            // that is already cached, which SponsorAsyncGetOne needs in order to attach its
            // details.
            for (Object o : CoreApp.getCachedData().getSponsors()) {
                DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_SPONSOR_ONE,
                        new String[] {
                                ((Sponsor) o).getIdServer() + ""
                        }, null);
            }
        }
        return result;
    }
}
