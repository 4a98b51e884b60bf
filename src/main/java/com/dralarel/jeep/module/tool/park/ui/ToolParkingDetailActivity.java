/*
 * Shows one car park's details: header text, opening hours, a list of rate cards with
 * divider-separated detail rows, and a services line. onCreate resolves the park from cached data,
 * showing a toast and finishing if it is missing. When the park's services list is empty, onCreate
 * also requests the full record. onNetworkCompleted copies the fetched fields onto mPark and calls
 * updateSubContentView again, so every update method must be safe to re-run. The view fields are
 * filled by initSubContentViewComponents and must be set before updateSubContentView writes into
 * them.
 */
package com.dralarel.jeep.module.tool.park.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.tool.data.Setting;
import com.dralarel.jeep.module.tool.park.data.Park;
import com.dralarel.jeep.module.tool.ui.ToolItemDetailTemplateActivity;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.Iterator;
import java.util.List;

public class ToolParkingDetailActivity extends ToolItemDetailTemplateActivity {
    private TextView mTextViewHourDay;
    private TextView mTextViewHourTime;
    private TextView mTextViewServices;
    private TextView mTextViewServiceTitle;
    private LinearLayout mViewListRates;
    private View mViewHours;
    private View mViewServiceLayout;
    /**
     * Holds the park found in onCreate; onNetworkCompleted writes fetched fields onto this same
     * object rather than replacing it.
     */
    private Park mPark;

    @Override
    protected int getGoogleCategory() {
        return R.string.ga_category_park;
    }

    @Override
    protected int getSubContentViewResourceLayout() {
        return R.layout.tool_parking_detail;
    }

    @Override
    protected void initSubContentViewComponents() {
        mViewHours = findViewById(R.id.hour_value);
        mTextViewHourDay = (TextView) findViewById(R.id.left);
        mTextViewHourTime = (TextView) findViewById(R.id.right);

        mViewListRates = (LinearLayout) findViewById(R.id.list_rates);

        mTextViewServiceTitle = (TextView) findViewById(R.id.service_title);
        mViewServiceLayout = findViewById(R.id.service_layout);
        // The services text is looked up inside the service layout, so it must be a descendant of
        // that layout.
        mTextViewServices = (TextView) mViewServiceLayout.findViewById(R.id.services);
    }

    @Override
    protected void updateSubContentView() {
        mTextViewOperator.setText(mPark.getOperator());
        mTextViewTitle.setText(mPark.getName());
        mTextViewStreet.setText(mPark.getAddress());

        // hour
        Park.Hour hour = mPark.getHour();
        // The hours row is hidden only when both strings are empty; if just one is present, the
        // other is still set as-is, possibly empty.
        if (TextUtils.isEmpty(hour.getDayString()) && TextUtils.isEmpty(hour.getTimeString())) {
            mViewHours.setVisibility(View.GONE);
        } else {
            mViewHours.setVisibility(View.VISIBLE);
            mTextViewHourDay.setText(hour.getDayString());
            mTextViewHourTime.setText(hour.getTimeString());
        }
        // rates
        updateRates(mPark.getRates());

        // service
        updateServices(mPark.getServices());
    }

    /**
     * Joins the items with ", " through List.toString; for example ["Wifi", "Lift"] gives "[Wifi,
     * Lift]" and then "Wifi, Lift". The title and the layout are hidden together when nothing is
     * left.
     */
    private void updateServices(List<String> data) {
        // List.toString() gives "[a, b]"; strip the brackets
        String s = "";
        if (!data.isEmpty()) {
           s = data.toString();
           // A list holding one empty string prints as "[]" (length 2), so it becomes "" and the
           // section is hidden.
           if(s.length() > 2) s = s.substring(1, s.length()-1);
           else s = "";
        }

        if (TextUtils.isEmpty(s)) {
            mTextViewServiceTitle.setVisibility(View.GONE);
            mViewServiceLayout.setVisibility(View.GONE);
        } else {
            mTextViewServiceTitle.setVisibility(View.VISIBLE);
            mViewServiceLayout.setVisibility(View.VISIBLE);
            mTextViewServices.setText(s);
        }
    }

    private void updateRates(List<Park.Rate> rates) {
        // Clearing first stops cards from being added twice when the view is refreshed after the
        // network update.
        mViewListRates.removeAllViews();
        for (Iterator<Park.Rate> iterator = rates.iterator(); iterator.hasNext();) {
            Park.Rate park = (Park.Rate) iterator.next();
            // A rate with an empty heading is skipped entirely, along with its description and
            // details.
            if (TextUtils.isEmpty(park.getHeading())) {
                continue;
            }

            // item
            View v = getLayoutInflater().inflate(R.layout.item_tool_packing_rate, null);
            TextView textViewTitle = (TextView) v.findViewById(R.id.rate_title);
            textViewTitle.setText(park.getHeading());

            // description
            TextView textViewDescription = (TextView) v.findViewById(R.id.rate_description);
            // The description starts hidden and is shown only when there is text, so an empty
            // description leaves no blank line.
            textViewDescription.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(park.getDescription())) {
                textViewDescription.setVisibility(View.VISIBLE);
                textViewDescription.setText(park.getDescription());
            }

            // details
            updateRateDetailUi((LinearLayout) v.findViewById(R.id.list_details), park.getDetails());

            // insert to ui
            Theme.apply(v);
            mViewListRates.addView(v);
        }
    }

    @SuppressLint("InlinedApi")
    private void updateRateDetailUi(LinearLayout view, List<Park.Rate.Detail> details) {

        // Rows and dividers are appended to the passed container; this method never clears it.
        for (Iterator<Park.Rate.Detail> iterator = details.iterator(); iterator.hasNext();) {
            Park.Rate.Detail rateDetail = (Park.Rate.Detail) iterator.next();

            // A detail with an empty left text is dropped and gets no divider.
            if (TextUtils.isEmpty(rateDetail.getLeft())) {
                continue;
            }

            // divider
            if (view.getChildCount() > 0) {
                View dividerView = new View(this);
                dividerView.setBackgroundColor(getResources().getColor(R.color.line));

                // The divider is the screen density rounded, roughly 1dp in pixels; a density of
                // 2.0 gives 2px, and 1.5 also rounds to 2px.
                int height = Math.round(CoreApp.getScreenDensity());

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
                lp.topMargin = lp.bottomMargin =
                        (int) getResources().getDimension(R.dimen.padding_left_tool_detail_sub_view);
                view.addView(dividerView, lp);
            }

            // main view
            View v = getLayoutInflater().inflate(R.layout.item_tool_parking_value, null);
            TextView textLeft = (TextView) v.findViewById(R.id.left);
            textLeft.setText(rateDetail.getLeft());

            TextView textRight = (TextView) v.findViewById(R.id.right);
            textRight.setText(rateDetail.getRight());

            view.addView(v);
        }
    }

    @Override
    public void onNetworkCompleted(NetworkData result) {
        // The spinner is hidden for every result, including failures.
        mProgressBar.setVisibility(View.GONE);
        if (result.isSuccess() && result.getData() != null) {
            Park park = (Park) result.getData();
            // A response for a different park id leaves this screen unchanged.
            if (park.getIdServer().equals(mPark.getIdServer())) {
                // Only the fields set below are copied; name, location and any other fields keep
                // their cached values.
                mPark.setHeight(park.getHeight());
                mPark.setHour(park.getHour());
                mPark.setNearby(park.getNearby());
                mPark.setOperator(park.getOperator());
                mPark.setRates(park.getRates());
                mPark.setServices(park.getServices());
                mPark.setState(park.getState());
                mPark.setStreet(park.getStreet());
                mPark.setSuburb(park.getSuburb());

                updateSubContentView();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already run here; mInfoData is supplied by the parent template.
        mPark = CoreApp.getCachedData().findParkById(mInfoData);
        if (mPark == null) {
            toastDataNotAvailable();
            finish();
            return;
        }
        // An empty services list is taken as the sign that the full record has not been loaded
        // yet; the request is tagged with this class's name.
        if (mPark.getServices().isEmpty()) {
            DownloadAssetsManager.getInstance()
                    .doLoad(NetworkRequest.TYPE_GET_PARK_ONE, new Object[] {mPark.getIdServer(), 0},
                            this.getClass().getName());
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected LatLng getDataLocation() {
        // The null check covers calls made before mPark is assigned (super.onCreate runs first)
        // and the early-finish path when no park was found.
        return mPark != null ? mPark.getLocation() : null;
    }

    @Override
    protected int getMakerIcon() {
        return R.drawable.park;
    }

    @Override
    protected Setting.Provider getSettingProvider() {
        return CoreApp.getSetting().getParkingProvider();
    }

}
