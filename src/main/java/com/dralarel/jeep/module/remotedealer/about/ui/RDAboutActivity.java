/*
 * Shows the activity_rd_about layout inside the action-bar-integrated base activity and adds no
 * behaviour beyond setting that content view.
 */
package com.dralarel.jeep.module.remotedealer.about.ui;

import android.os.Bundle;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeeplibs.R;

public class RDAboutActivity extends ActionBarIntegratedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rd_about);
    }
}
