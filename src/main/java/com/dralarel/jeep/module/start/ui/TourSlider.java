/*
 * Configures the shared Slider for the onboarding tour: each page uses the tour item layout at
 * full screen height, is marked as a tour page, asks for large radio bottom padding, and turns
 * empty-data processing off.
 */
package com.dralarel.jeep.module.start.ui;

import android.content.Context;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.Slider;
import com.dralarel.jeeplibs.R;

import java.util.List;

public class TourSlider extends Slider {
    public TourSlider(Context context, List<Object> listItems) {
        super(context, listItems);
    }

    @Override
    protected int getPageLayoutResource() {
        return R.layout.item_tour_slider;
    }

    @Override
    protected int getPageHeight() {
        return CoreApp.getScreenHeight();
    }

    @Override
    public boolean isTourPage() {
        return true;
    }

    @Override
    protected boolean isRadioLargeBottomPadding() {
        return true;
    }

    @Override
    protected boolean isProcessEmtpyData() {
        return false;
    }
}
