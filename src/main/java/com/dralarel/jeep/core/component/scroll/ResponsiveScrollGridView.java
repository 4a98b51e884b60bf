/*
 * Grid view that installs its own scroll listener and tracks scroll position as a pair: the first
 * visible index and that item's top offset. Tracking runs only when Config.USE_MINIMIZE_ACTION_BAR
 * is set and the view's Context implements OnScrollListenner. It returns early when neither value
 * changed, and otherwise stores the new pair in mPosition and mOffset.
 */
package com.dralarel.jeep.core.component.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.dralarel.jeep.core.app.Config;

public class ResponsiveScrollGridView extends GridView {

	public ResponsiveScrollGridView(Context context) {
		this(context, null);
	}

	public ResponsiveScrollGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ResponsiveScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// AbsListView holds a single scroll listener, so a later setOnScrollListener call from
		// outside code replaces this tracking.
		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				int curPosition = mPosition;

				int curOffset = 0;

				if (!Config.USE_MINIMIZE_ACTION_BAR) {
					return;
				}

				if (getContext() instanceof OnScrollListenner) {

					// Check if the first item is already reached to top.
					View firstChild = getChildAt(0);

					if (firstChild != null) {
						curOffset = firstChild.getTop();
					}

					if (curPosition == firstVisibleItem && mOffset == curOffset) {
						// Nothing to scroll
						return;
					}

					if (curPosition < firstVisibleItem && mOffset != curOffset || curPosition == firstVisibleItem) {
					}

					mPosition = firstVisibleItem;
					mOffset = curOffset;
				}
			}
		});
	}

	private int mPosition = 0;
	private int mOffset = 0;

}
