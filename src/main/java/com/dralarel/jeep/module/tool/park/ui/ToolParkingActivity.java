/*
 * Supplies the parking-specific hooks for a shared map-and-list template: map bounds, a request
 * counter, the cached park list, marker icon, each item's location, info-window binding and the
 * intent that opens one park's detail screen. The template decides when each hook runs. This class
 * only reads or bumps park state in CoreApp's cached data and sends analytics events along the
 * way.
 */
package com.dralarel.jeep.module.tool.park.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.module.tool.data.Bound;
import com.dralarel.jeep.module.tool.data.Tool;
import com.dralarel.jeep.module.tool.park.data.Park;
import com.dralarel.jeep.module.tool.ui.ToolDetailTemplateActivity;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class ToolParkingActivity extends ToolDetailTemplateActivity<Park> {

    @Override
    protected Bound getBoundMap() {
        return CoreApp.getCachedData().getBoundPark();
    }

    @Override
    protected int getIcon(Park data) {
        return R.drawable.park;
    }

    @Override
    protected int getRequestNumber() {
        return CoreApp.getCachedData().getRequestNumberPark();
    }

    @Override
    protected int getTypeOfDownload() {
        // An analytics "swiped" event is sent every time the template asks for the download type,
        // so the event count follows how often this hook is called.
        GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_park, R.string.ga_action_map,
                R.string.ga_label_swiped);
        return NetworkRequest.TYPE_GET_PARK;
    }

    @Override
    protected void increaseRequestNumber() {
        // Bumps the same cached counter that getRequestNumber reads back.
        CoreApp.getCachedData().increaseRequestNumberPark();
    }

    @Override
    protected void gotToDetailItem(Park item, Tool tool) {
        // The detail screen is handed only the park's server id, not the park object, so that
        // screen has to resolve the park from cached data itself.
        Intent itent = new Intent(this, ToolParkingDetailActivity.class);
        itent.putExtra("title_home", tool.getName());
        itent.putExtra("data", item.getIdServer());
        startActivity(itent);
        GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_park, R.string.ga_action_POI,
                R.string.ga_label_detail);
    }

    @Override
    protected List<Object> getListData() {
        return CoreApp.getCachedData().getParks();
    }

    @Override
    protected LatLng getLocation(Park item) {
        return item.getLocation();
    }

    @Override
    public void bindInfoData(View view, Park item) {
        // ------------ name ------------
        TextView textViewName = (TextView) view.findViewById(R.id.name);
        textViewName.setText(item.getName());

        // ------------ description ------------
        TextView textViewDescription = (TextView) view.findViewById(R.id.description);
        textViewDescription.setText(item.getDecription());
        // The description is made visible on every bind, even when its text is empty.
        textViewDescription.setVisibility(View.VISIBLE);
        // Binding the info window is what logs the pin-tap event, once per bind.
        GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_park, R.string.ga_action_POI,
                R.string.ga_label_pin_tap);
    }
}
