/*
 * Builds a Vehicle from a JSON object, copying the href, dealer and model ids and, when present,
 * the purchase date.
 */
package com.dralarel.jeep.util;

import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.account.data.PurchasedTime;
import com.dralarel.jeep.module.account.data.Vehicle;

public final class VehicleUtils {

    public static Vehicle loadVehicle(JsonObject jsonObject, boolean isFromRegistration) {

        Vehicle vehicle = new Vehicle();

        vehicle.setHref(jsonObject.getString("href"));
        // Registration payloads name the dealer field preferred_dealer_id, while other payloads
        // use dealer.
        vehicle.setDealerId(jsonObject.getInt((isFromRegistration) ? "preferred_dealer_id" : "dealer"));
        vehicle.setModelId(jsonObject.getInt("model"));

        JsonObject jsonObjectPurchased = jsonObject.getJsonObject("purchased");
        // Without a purchased object, setPurchasedTime is skipped; day, month and year are only
        // ever set together.
        if(jsonObjectPurchased != null) {

            PurchasedTime purchasedTime = new PurchasedTime();
            purchasedTime.setDay(jsonObjectPurchased.getInt("day"));
            purchasedTime.setMonth(jsonObjectPurchased.getInt("month"));
            purchasedTime.setYear(jsonObjectPurchased.getInt("year"));

            vehicle.setPurchasedTime(purchasedTime);
        }
        return vehicle;
    }
}
