/*
 * Displays the adventure layout and sets the action bar's right key, labelled with the about
 * string, to open the about screen on each tap.
 */
package com.dralarel.jeep.module.remotedealer.adventure.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.module.remotedealer.about.ui.RDAboutActivity;
import com.dralarel.jeeplibs.R;

public class RDAdventureActivity extends ActionBarIntegratedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rd_adventure);

        initialize();
    }

    private void initialize() {
        setActionKeyRight(R.string.about, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer-class this is needed because a bare this here is the anonymous
                // listener, not the activity acting as Context.
                Intent intent = new Intent(RDAdventureActivity.this, RDAboutActivity.class);
                startActivity(intent);
            }
        });
    }
}
