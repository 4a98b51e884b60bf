/*
 * Sets the action bar's right key, labelled with the about string, so that each tap opens the
 * about screen.
 */
package com.dralarel.jeep.module.remotedealer.update.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.module.remotedealer.about.ui.RDAboutActivity;
import com.dralarel.jeeplibs.R;

public class RDUpdateActivity extends ActionBarIntegratedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionKeyRight(R.string.about, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RDUpdateActivity.this supplies the activity as Context, because this inside the
                // listener refers to the listener itself.
                Intent intent = new Intent(RDUpdateActivity.this, RDAboutActivity.class);
                startActivity(intent);
            }
        });
    }
}
