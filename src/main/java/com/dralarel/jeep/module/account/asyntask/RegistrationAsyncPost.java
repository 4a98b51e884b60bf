/*
 * Posts a registration to "registration" using nine positional arguments: name, email, phone, VIN,
 * model, purchase year, month, day, and preferred dealer id. The five numeric ones are parsed to
 * integers and placed in a JSON body with a nested "purchased" object. If any of them is not a
 * number, the body is null. getApi keeps the email in a field, and getData copies it onto the
 * Account built from the response's "vehicle" and "user" objects. On completion the task reports
 * to DownloadAssetsManager, sends a validation analytics event, and on success passes the Account
 * to the local data store.
 */
package com.dralarel.jeep.module.account.asyntask;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.account.data.Account;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.VehicleUtils;
import com.dralarel.jeeplibs.R;

import java.util.List;

public class RegistrationAsyncPost extends BaseAsyncTask<Account> {

    /**
     * getApi sets this from args[1] and getData reads it; it stays "" if getData runs on a task
     * whose getApi was never called.
     */
    private String mEmail = "";

    public RegistrationAsyncPost(String activityName) {
        super(activityName);
    }

    private Account loadAccount(JsonObject json) {
        Account account = new Account();

        // Both response sections are optional: without "vehicle" no vehicle is set, and without
        // "user" the user href stays unset.
        JsonObject jsonObject = json.getJsonObject("vehicle");
        if (jsonObject != null) {
            // The flag passed here is true, whereas VehicleAsyncGet passes false for the same
            // loader.
            account.setVehicle(VehicleUtils.loadVehicle(jsonObject, true));
        }

        jsonObject = json.getJsonObject("user");
        if (jsonObject != null) {
            account.setHrefUser(jsonObject.getString("href"));
        }

        return account;
    }

    private JsonObject createPostJson(Object... args) {
        // Arguments 4 to 8 must be Strings; any other type throws ClassCastException before
        // parsing starts.
        String model = (String) args[4];
        String purchasedYear = (String) args[5];
        String purchasedMonth = (String) args[6];
        String purchasedDay = (String) args[7];
        String preferredDealerId = (String) args[8];

        int iModel;
        int iPurchasedYear;
        int iPurchasedMonth;
        int iPurchasedDay;
        int iPreferredDealerId;
        // A single bad value aborts the whole body. For example, a month of "Mar" makes parseInt
        // throw, and the method returns null.
        try {
            iModel = Integer.parseInt(model);
            iPurchasedYear = Integer.parseInt(purchasedYear);
            iPurchasedMonth = Integer.parseInt(purchasedMonth);
            iPurchasedDay = Integer.parseInt(purchasedDay);
            iPreferredDealerId = Integer.parseInt(preferredDealerId);
        } catch (NumberFormatException e) {
            logError("Wrong integer number. Creating json from value: " +
                    "year = " + purchasedYear +
                    " month = " + purchasedMonth +
                    " day = " + purchasedDay +
                    " preferred dealer id = " + preferredDealerId);
            return null;
        }

        JsonObject json = new JsonObject();
        json.put("preferred_dealer_id", iPreferredDealerId);
        // Arguments 0 to 3 are stored as given, without casting or validation.
        json.put("name", args[0]);
        json.put("email", args[1]);
        json.put("phone", args[2]);
        json.put("VIN", args[3]);
        json.put("model", iModel);

        JsonObject jsonPurchased = new JsonObject();
        jsonPurchased.put("day", iPurchasedDay);
        jsonPurchased.put("month", iPurchasedMonth);
        jsonPurchased.put("year", iPurchasedYear);

        json.put("purchased", jsonPurchased);

        return json;
    }

    @Override
    protected void onPostExecute(NetworkData<Account> networkData) {
        DownloadAssetsManager.getInstance().finishTask(getType());
        // A successful status with no parsed Account still counts as a failure and sends the
        // failed event.
        if (networkData.isSuccess() && networkData.getData() != null) {
            GoogleAnalyticsUtil.sendEvent(CoreApp.getCurrentActivity(), R.string.ga_category_validation,
                    R.string.ga_action_complete, -1);

            CoreApp.getLocalData().registerSuccessful((Account) networkData.getData());
        } else {
            GoogleAnalyticsUtil.sendEvent(CoreApp.getCurrentActivity(), R.string.ga_category_validation,
                    R.string.ga_action_failed, R.string.ga_label_registration);
        }
    }

    @Override
    protected String getApi(Object... args) {
        // getApi also captures the email, so args[1] must be present whenever the endpoint is
        // resolved.
        mEmail = (String) args[1];
        return "registration";
    }

    @Override
    protected JsonObject getPostJson(Object... args) {
        return createPostJson(args);
    }

    @Override
    protected Object getData(JsonObject json, NetworkData<Account> networkData) {
        Account account = loadAccount(json);
        account.setEmail(mEmail);
        return account;
    }

    @Override
    protected List<Account> getArray(JsonObject json, NetworkData<Account> networkData) {
        return null;
    }

    @Override
    protected List<Object> getArray2(JsonObject json, NetworkData<Account> networkData) {
        return null;
    }

}
