/*
 * Adapts the shared hero slider for the detail screen: its own page layout, a page height fitted
 * to the screen, no parallax, and page changes passed on as swipe events to the activity that
 * hosts it.
 */
package com.dralarel.jeep.module.feed.detail.ui;

import android.content.Context;

import com.dralarel.jeep.module.feed.home.ui.HeroSlider;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeeplibs.R;

import java.util.List;

public class DetailItemSlider extends HeroSlider {

    public DetailItemSlider(Context ctx, List<Object> listMains) {
        super(ctx, listMains);
    }

    @Override
    protected int getPageLayoutResource() {
        return R.layout.item_slider_detail_feed_item;
    }

    @Override
    protected int getPageHeight() {
        return ImageUtils.getFeedItemMediumHeightFitScreen();
    }

    @Override
    protected boolean isSupportParallax() {
        return false;
    }

    /**
     * The cast means this slider can only be used inside a DetailFeedItemActivity.
     */
    @Override
    protected void onPageChanged(boolean isSwipeLeft) {
        ((DetailFeedItemActivity) getContext()).onPageChange(isSwipeLeft);
    }
}
