/*
 * Callback that receives the bound item when a row or page is tapped.
 */
package com.dralarel.jeep.core.component;

public interface OnClickItem {
    public void onclickItem(Object item);
}
