/*
 * Specialises Slider for the home feed's top carousel by overriding its hooks: no parallax, no
 * processing of empty data, the home feed slider page layout, a page height fitted to the screen
 * for large feed items, and no large bottom padding.
 */
package com.dralarel.jeep.module.feed.home.ui;

import android.content.Context;

import com.dralarel.jeep.core.component.Slider;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeeplibs.R;

import java.util.List;

public class HeroSlider extends Slider {

    public HeroSlider(Context context, List<Object> list) {
        super(context, list);
    }

    protected boolean isSupportParallax() {
        return false;
    }

    protected boolean isProcessEmtpyData() {
        return false;
    }

    protected int getPageLayoutResource() {
        return R.layout.item_homefeed_image_slider;
    }

    protected int getPageHeight() {
        return ImageUtils.getFeedItemLargeHeightFitScreen();
    }

    protected boolean isRadioLargeBottomPadding() {
        return false;
    }

    /**
     * isSwipeLeft only picks the left or right swipe action, while category and label stay fixed,
     * so every page change here is logged under the home feed label.
     */
    protected void onPageChanged(boolean isSwipeLeft) {
        GoogleAnalyticsUtil.sendEvent(getContext(), R.string.ga_category_slider, isSwipeLeft ? R.string.ga_action_swipe_left : R.string.ga_action_swipe_right, R.string.ga_label_home_feed);
    }
}
