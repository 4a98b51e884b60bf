/*
 * Shows the activity_rd_start layout on the plain base activity, so unlike the other remote dealer
 * screens it sets no action-bar key.
 */
package com.dralarel.jeep.module.remotedealer.start.ui;

import android.os.Bundle;

import com.dralarel.jeep.core.activity.BaseActivity;
import com.dralarel.jeeplibs.R;

public class RDStartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rd_start);
    }
}
