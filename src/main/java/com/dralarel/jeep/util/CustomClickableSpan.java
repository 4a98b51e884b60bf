package com.dralarel.jeep.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span whose underline can be turned off. Subclasses give onClick.
 */
public abstract class CustomClickableSpan extends ClickableSpan {

    private boolean mUnderline = true;

    public void setUnderline(boolean underline) {
        mUnderline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(mUnderline);
    }
}
