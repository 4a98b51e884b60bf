/*
 * Shows the register layout and places an action key, labelled with the enter string, on the right
 * of the action bar.
 */
package com.dralarel.jeep.module.remotedealer.register.ui;

import android.os.Bundle;
import android.view.View;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeeplibs.R;

public class RDRegisterActivity extends ActionBarIntegratedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rd_register);

        setActionKeyRight(R.string.enter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
