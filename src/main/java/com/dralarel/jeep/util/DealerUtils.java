package com.dralarel.jeep.util;

import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.network.NetworkResult;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.account.data.Dealer;
import com.dralarel.jeep.module.account.data.DealerRegion;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide tools to store dealer region and dealer data
 */
public final class DealerUtils {

    /**
     * Parse Json data into array list of dealer class
     *
     * @param json        json data
     * @param networkData receives the network result when the dealer list has the wrong length
     * @return List<Object> array list type of Dealer data class
     */
    public static List<Object> parseDealerJson(JsonObject json,
                                               NetworkData networkData) {

        List<Object> dataList = new ArrayList<>();
        JsonObject jsonObject;

        // dealer_count is used only to check the array length.
        int dealerCount = json.getInt("dealer_count");

        JsonArray jsonObjects = json.getJsonArray("dealers");
        // The length check is skipped when networkData is null or Config.CHECK_JSON_ARRAY_LENGTH
        // is off. Otherwise a mismatch, such as 3 entries with dealer_count 4, returns an empty
        // list.
        if (jsonObjects != null && (networkData == null || !Config.CHECK_JSON_ARRAY_LENGTH || jsonObjects.length() == dealerCount)) {

            for (int indexDealer = 0; indexDealer < jsonObjects.length(); indexDealer++) {

                jsonObject = jsonObjects.getJsonObject(indexDealer);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array.
                if (jsonObject != null) {

                    dataList.add(DealerUtils.loadDealer(jsonObject));
                }
            }
        } else if (networkData != null) {
            // This result is also set when the dealers array itself is missing.
            networkData.setNetworkResult(NetworkResult.WRONG_LENGTH);
        }

        return dataList;
    }

    /**
     * Parse Json data into array list of dealer region class
     *
     * @param json json data
     * @return List<Object> array list of DealerRegion data class
     */
    public static List<Object> parseRegionJson(JsonObject json) {

        List<Object> dataList = new ArrayList<>();

        JsonObject jsonObject;

        // get list of regions
        JsonArray jsonObjects = json.getJsonArray("regions");
        // A missing regions array gives an empty list, not null.
        if (jsonObjects != null) {
            for (int indexDealer = 0; indexDealer < jsonObjects.length(); indexDealer++) {
                jsonObject = jsonObjects.getJsonObject(indexDealer);
                if (jsonObject != null) {
                    dataList.add(DealerUtils.loadDealerRegion(jsonObject));
                }
            }
        }
        return dataList;
    }

    /**
     * Load json data into Dealer data class
     *
     * @param json Json data
     * @return Dealer
     */
    public static Dealer loadDealer(JsonObject json) {

        Dealer dealer = new Dealer();

        dealer.setIdServer(json.getInt("id"));
        dealer.setAddress(json.getString("address"));
        dealer.setPostcode(json.getInt("postcode"));
        dealer.setName(json.getString("name"));
        dealer.setServicePhone(json.getString("service_phone"));
        dealer.setSalePhone(json.getString("sales_phone"));
        dealer.setStateCode(json.getString("state_code"));
        dealer.setStateId(json.getInt("state_id"));

        String latitude = json.getString("latitude");
        String longitude = json.getString("longitude");
        // Fallback coordinates outside the valid latitude and longitude ranges, used when a value
        // does not parse. If only longitude fails, latitude keeps its parsed value.
        double latDb = 200;
        double lonDb = 200;

        try {
            latDb = Double.parseDouble(latitude);
            lonDb = Double.parseDouble(longitude);
        } catch (NumberFormatException ignored) {
        }

        LatLng location = new LatLng(latDb, lonDb);

        dealer.setLocation(location);

        return dealer;
    }

    /**
     * Load json data into DealerRegion data class
     *
     * @param json json
     * @return DealerRegion
     */
    public static DealerRegion loadDealerRegion(JsonObject json) {

        DealerRegion dealerRegion = new DealerRegion();

        dealerRegion.setName(json.getString("name"));

        List<Integer> dealerIds = new ArrayList<>();
        JsonArray jsonIds = json.getJsonArray("dealer_ids");
        // A missing dealer_ids array gives the region an empty id list.
        if (jsonIds != null) {

            for (int indexDealer = 0; indexDealer < jsonIds.length(); indexDealer++) {
                dealerIds.add(jsonIds.getInt(indexDealer));
            }
        }
        dealerRegion.setDealerIds(dealerIds);

        return dealerRegion;
    }

}
