/*
 * Base for list-row holders: createViewAndTag builds the row, processData binds an item, and
 * subclasses share the image and highlight views.
 */
package com.dralarel.jeep.core.component;

import android.content.Context;
import android.view.View;

public abstract class ViewHolder {
    public abstract View createViewAndTag(Context context, Object item);
    public abstract void processData(Context context, Object item);

    protected View mImageView;
    protected View mViewHighlight;
}
