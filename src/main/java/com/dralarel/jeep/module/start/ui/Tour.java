package com.dralarel.jeep.module.start.ui;

import android.graphics.drawable.Drawable;

/**
 * One tour page: its picture and the image of its register button, -1 for a page without one.
 */
public class Tour {

    private Drawable mImage;
    private int mImageButton;

    public Tour(Drawable image, int imageButton) {
        mImage = image;
        mImageButton = imageButton;
    }

    public Drawable getImage() {
        return mImage;
    }

    public int getImageButton() {
        return mImageButton;
    }
}
