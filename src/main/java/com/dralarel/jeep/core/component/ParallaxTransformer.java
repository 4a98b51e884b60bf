package com.dralarel.jeep.core.component;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralarel.jeeplibs.R;

/**
 * Moves a page's background picture at half the speed of the page, so it seems farther away.
 */
public class ParallaxTransformer implements ViewPager.PageTransformer {

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View page, float position) {
        View background = page.findViewById(R.id.image_bg);
        if (background != null) {
            background.setTranslationX(-position * page.getWidth() / 2);
        }
    }
}
