/*
 * Shows traffic reports as markers on the shared tool map screen and adds a collapsible key that
 * explains each traffic status icon. The template base class runs the map and the downloads, and
 * calls back here for the download type, cached reports, bound, marker positions, icons and the
 * per-tool request counter, all read from the app's cached data. Tapping a marker's info window
 * opens the detail screen for that report. Every successful download rebuilds the key from the
 * cached statuses. Analytics events are sent on pin taps, on detail opens and on each download
 * request.
 */
package com.dralarel.jeep.module.tool.traffic.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.tool.data.Bound;
import com.dralarel.jeep.module.tool.data.Tool;
import com.dralarel.jeep.module.tool.traffic.data.Traffic;
import com.dralarel.jeep.module.tool.ui.ToolDetailTemplateActivity;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.TrafficUtils;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class ToolTrafficActivity extends ToolDetailTemplateActivity<Traffic.Report> {

    /**
     * Row of status entries; it starts hidden and is shown or hidden by the action button that
     * setActionKey installs.
     */
    private LinearLayout mKeyView;

    @Override
    protected View createSubContentView() {
        final View view = getLayoutInflater().inflate(R.layout.key_tool_traffic, null);
        mKeyView = (LinearLayout) view.findViewById(R.id.key);
        // Hiding the key before the first build makes updateKeyViews offer the "show key" action.
        mKeyView.setVisibility(View.GONE);
        updateKeyViews();
        return view;
    }

    /**
     * Rebuilds the key with one label per cached traffic status. It picks the action button from
     * the current visibility, so a refresh keeps whether the user had the key open. An empty
     * status list leaves both the key and the action button untouched.
     */
    private void updateKeyViews() {
        final List<Object> listData = CoreApp.getCachedData().getTrafficStatuses();
        if (!listData.isEmpty()) {
            // Old entries are cleared so that calling this again after each download doesn't
            // duplicate them.
            mKeyView.removeAllViews();
            if (mKeyView.getVisibility() == View.GONE) {
                setActionKey(R.string.show_key, true);
            } else {
                setActionKey(R.string.hide_key, false);
            }

            Traffic.Status status;
            TextView item;
            final int padding = (int) getResources().getDimension(R.dimen.padding_traffic_key);
            for (int i = 0; i < listData.size(); i++) {
                status = (Traffic.Status) listData.get(i);
                item = (TextView) getLayoutInflater().inflate(R.layout.item_traffic_key, null);
                // Each space becomes a line break, so a two-word status text stacks on two lines
                // beside its icon.
                item.setText(status.getText().replace(' ', '\n'));
                item.setCompoundDrawablesWithIntrinsicBounds(TrafficUtils.getTrafficDrawableIcon(status.getIdServer()), 0, 0, 0);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setCompoundDrawablePadding(padding);

                // Right padding separates the entries and the last one gets none; with three
                // statuses only the first two are padded.
                if (i < listData.size() - 1) {
                    item.setPadding(0, 0, padding, 0);
                }

                mKeyView.addView(item);
            }

            // The theme is applied after all children exist so the new labels are styled too.
            Theme.apply(mKeyView);
        }
    }

    /**
     * The click flips the key's visibility and re-installs this action with the opposite label and
     * flag, so taps alternate between show and hide. Only showing the key sends an analytics
     * event.
     */
    private void setActionKey(final int resourceString, final boolean isShowKey) {
        setActionKeyRight(resourceString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowKey) {
                    setActionKey(R.string.hide_key, false);
                    mKeyView.setVisibility(View.VISIBLE);
                    GoogleAnalyticsUtil.sendEvent(ToolTrafficActivity.this, R.string.ga_category_traffic,
                            R.string.ga_action_showkey, R.string.ga_label_tapped);
                } else {
                    setActionKey(R.string.show_key, true);
                    mKeyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void bindInfoData(View subView, Traffic.Report item) {
        if (item.getFullLocation() != null) {
            ((TextView) subView.findViewById(R.id.name)).setText(item.getShort());
        }

        if (item.getType() != null) {
            TextView description = (TextView) subView.findViewById(R.id.description);
            description.setText(item.getType().getDescriptionType());
            description.setVisibility(View.VISIBLE);
        }
        // These are reported each time a marker's info window is bound, which happens whenever
        // that window is built.
        GoogleAnalyticsUtil.sendScreenName(this, R.string.ga_screen_didDeselectAnnotationView);
        GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_traffic, R.string.ga_action_POI,
                R.string.ga_label_pin_tap);
    }

    @Override
    protected void gotToDetailItem(Traffic.Report data, Tool tool) {
        // The detail screen receives the report's server id under "data" and the tool name under
        // "title_home".
        final Intent intent = new Intent(this, ToolTrafficDetailActivity.class);
        intent.putExtra("title_home", tool.getName());
        intent.putExtra("data", data.getIdServer());
        startActivity(intent);
        GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_traffic, R.string.ga_action_POI,
                R.string.ga_label_detail);
    }

    @Override
    protected int getTypeOfDownload() {
        // The base class calls this on every download, so these events are sent once per request,
        // including the refreshes triggered by camera moves.
        GoogleAnalyticsUtil.sendScreenName(this, R.string.ga_screen_regionDidChangeAnimated);
        GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_traffic, R.string.ga_action_map,
                R.string.ga_label_swiped);
        return NetworkRequest.TYPE_GET_TRAFFIC;
    }

    @Override
    protected Bound getBoundMap() {
        return CoreApp.getCachedData().getBoundTraffic();
    }

    @Override
    protected List<Object> getListData() {
        return CoreApp.getCachedData().getTrafficReports();
    }

    @Override
    protected LatLng getLocation(Traffic.Report data) {
        return data.getFullLocation().getLocation();
    }

    @Override
    protected int getIcon(Traffic.Report data) {
        // The marker icon is chosen from the status of the report's type, through a different
        // helper from the one the key uses.
        return TrafficUtils.getTrafficDrawableIconMap(data.getType().getStatus());
    }

    @Override
    protected int getRequestNumber() {
        return CoreApp.getCachedData().getRequestNumberTraffic();
    }

    @Override
    protected void increaseRequestNumber() {
        CoreApp.getCachedData().increaseRequestNumberTraffic();
    }

    @Override
    public void onNetworkCompleted(NetworkData networkData) {
        // The base class updates the progress bar, counter, camera and markers first. On success
        // the key is then rebuilt so that it matches the statuses now cached.
        super.onNetworkCompleted(networkData);
        if (networkData.isSuccess()) {
            updateKeyViews();
        }
    }
}
