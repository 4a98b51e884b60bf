/*
 * Reads a serialized tool from the launching intent and closes at once if none was sent. Otherwise
 * it sets the title and fills a name label and an image, bound at the full tool-image width and
 * the screen height.
 */
package com.dralarel.jeep.module.tool.snow.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.module.tool.data.Tool;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeeplibs.R;

/**
 * Shows the tool passed as "data" (its name and picture); the back button comes from "title_home".
 */
public class ToolSnowActivity extends ActionBarIntegratedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tool tool = (Tool) getIntent().getSerializableExtra("data");
        if (tool == null) {
            finish();
            return;
        }
        setTitle(tool.getName());
        // The layout is inflated only after the null check, and the view lookups below depend on
        // it having been set.
        setContentView(R.layout.activity_tool_snow);

        ((TextView) findViewById(R.id.name)).setText(tool.getName());
        ((SupportDownloadImageView) findViewById(R.id.image)).bindLink(tool.getImage(),
                ImageUtils.getToolFullImageWidth(), CoreApp.getScreenHeight());
    }
}
