/*
 * Adapts the shared Slider by overriding four hooks: pages use the full screen height from CoreApp
 * and inflate item_tool_slider, the large bottom padding flag is on, and the empty-data flag is
 * off.
 */
package com.dralarel.jeep.module.tool.ui;

import android.content.Context;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.Slider;
import com.dralarel.jeeplibs.R;

import java.util.List;

public class ToolSlider extends Slider {
    public ToolSlider(Context context, List<Object> itemList) {
        super(context, itemList);
    }

    @Override
    protected boolean isRadioLargeBottomPadding() {
	return true;
    }

    @Override
    protected int getPageHeight() {
	return CoreApp.getScreenHeight();
    }

    @Override
    protected int getPageLayoutResource() {
	return R.layout.item_tool_slider;
    }

    @Override
    protected boolean isProcessEmtpyData() {
	return false;
    }
}
