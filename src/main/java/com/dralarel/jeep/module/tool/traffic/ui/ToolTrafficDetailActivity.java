/*
 * Shows one traffic report on the item detail template screen. It looks up the report in the
 * cached data by the id held in mInfoData, and shows a toast and finishes when no report is found.
 * updateSubContentView fills the title, street, status text, description, time and location text
 * from that report and hides the directions view. The map position and marker icon come from the
 * same report.
 */
package com.dralarel.jeep.module.tool.traffic.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.module.tool.data.Setting;
import com.dralarel.jeep.module.tool.traffic.data.Traffic;
import com.dralarel.jeep.module.tool.ui.ToolItemDetailTemplateActivity;
import com.dralarel.jeep.util.TrafficUtils;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.model.LatLng;

public class ToolTrafficDetailActivity extends ToolItemDetailTemplateActivity {

    private TextView mTextDate, mTextLocation, mTextDescription;

    /**
     * Set in onCreate; it is null when the cache has no report with that id.
     */
    private Traffic.Report mReport;

    @Override
    protected int getGoogleCategory() {
        return R.string.ga_category_traffic;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mReport = CoreApp.getCachedData().findTrafficReportById(mInfoData);

        if (mReport == null) {
            toastDataNotAvailable();
            finish();
        }
    }

    @Override
    protected void updateSubContentView() {
        // The operator line gets the status text only when the type's status id resolves in the
        // cache; otherwise it keeps its current text.
        Traffic.Status status = CoreApp.getCachedData().findTrafficStatusById(mReport.getType().getStatus());
        if (status != null) {
            mTextViewOperator.setText(status.getText());
        }

        mTextViewTitle.setText(mReport.getType().getDescriptionType());
        mTextViewStreet.setText(mReport.getFullLocation().getAddress());
        mViewDirections.setVisibility(View.GONE);
        mTextDescription.setText(mReport.getDescription());

        mTextDate.setText(Utils.getTimeHour(mReport.getTime()));

        mTextLocation.setText(mReport.getFullLocation().getDescriptionLoc());
    }

    /**
     * Binds the date, location and description views that updateSubContentView fills.
     */
    @Override
    protected void initSubContentViewComponents() {
        mTextDate = (TextView) findViewById(R.id.date);
        mTextLocation = (TextView) findViewById(R.id.location);
        mTextDescription = (TextView) findViewById(R.id.description);
    }

    @Override
    protected int getSubContentViewResourceLayout() {
        return R.layout.tool_traffic_detail;
    }

    @Override
    protected LatLng getDataLocation() {
        // Both this getter and getMakerIcon guard against a missing report or a missing part of
        // it, and return null or 0 instead.
        if (mReport != null && mReport.getFullLocation() != null) {
            return mReport.getFullLocation().getLocation();
        }
        return null;
    }

    @Override
    protected int getMakerIcon() {
        if (mReport != null && mReport.getType() != null) {
            return TrafficUtils.getTrafficDrawableIconMap(mReport.getType().getStatus());
        }

        return 0;
    }

    @Override
    protected Setting.Provider getSettingProvider() {
        return CoreApp.getSetting().getTrafficProvider();
    }

}
