/*
 * List view that reports scroll direction to its hosting Context when
 * Config.USE_MINIMIZE_ACTION_BAR is set and the Context implements OnScrollListenner. Each
 * onScroll compares the first visible index and its top offset with the pair saved on the previous
 * call. It then calls onScrollDown or onScrollUp and saves the new pair.
 */
package com.dralarel.jeep.core.component.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dralarel.jeep.core.app.Config;

public class ResponsiveScrollListView extends ListView {
    public ResponsiveScrollListView(Context context) {
        this(context, null);
    }

    public ResponsiveScrollListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResponsiveScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                int currentFirstVisibleItem = mPosition;

                int top = 0;

                if (!Config.USE_MINIMIZE_ACTION_BAR) {
                    return;
                }

                if (getContext() instanceof OnScrollListenner) {
                    View firstChildView = getChildAt(0);
                    if (firstChildView != null) {
                        top = firstChildView.getTop();
                    }

                    // Without this return, an unchanged pair would reach the else branch below and
                    // report onScrollUp.
                    if (currentFirstVisibleItem == firstVisibleItem && mOffset == top) {
                        return;
                    }

                    // Down means a larger first index, or the same index with its top now higher.
                    // Example: saved (3, -10) and now (3, -40) gives onScrollDown, while now (2,
                    // 0) gives onScrollUp.
                    if ((currentFirstVisibleItem < firstVisibleItem)
                            || (currentFirstVisibleItem == firstVisibleItem && mOffset > top)) {

                        ((OnScrollListenner) getContext()).onScrollDown();

                    } else {
                        ((OnScrollListenner) getContext()).onScrollUp();
                    }
                    mPosition = firstVisibleItem;
                    mOffset = top;
                }

            }
        });
    }

    private int mPosition = 0;
    private int mOffset = 0;
}
