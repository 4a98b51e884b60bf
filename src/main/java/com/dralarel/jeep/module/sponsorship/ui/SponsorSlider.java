/*
 * Sets up the shared Slider for the sponsor carousel: pages as tall as the screen, inflated from
 * the sponsorship slider layout, with large bottom padding under the radio indicator and no
 * empty-data handling. Each page change sends an analytics event whose action depends on the swipe
 * direction.
 */
package com.dralarel.jeep.module.sponsorship.ui;

import android.content.Context;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.Slider;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeeplibs.R;

import java.util.List;

public class SponsorSlider extends Slider {

    public SponsorSlider(Context context, List<Object> listData) {
        super(context, listData);
    }

    @Override
    protected int getPageHeight() {
        return CoreApp.getScreenHeight();
    }

    @Override
    protected int getPageLayoutResource() {
        return R.layout.item_sponsorship_slider;
    }

    @Override
    protected boolean isRadioLargeBottomPadding() {
        return true;
    }

    @Override
    protected boolean isProcessEmtpyData() {
        return false;
    }

    @Override
    protected void onPageChanged(boolean left) {
        // left true sends the swipe-left action and false sends swipe-right, both in the slider
        // category with the ambassador label.
        GoogleAnalyticsUtil.sendEvent(getContext(), R.string.ga_category_slider,
                left ? R.string.ga_action_swipe_left : R.string.ga_action_swipe_right, R.string.ga_label_ambassador);
    }
}
