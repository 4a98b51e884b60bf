package com.dralarel.jeep.core.component.scroll;

/**
 * Implemented by the Context that hosts a ResponsiveScrollListView or ResponsiveScrollGridView;
 * the view calls it as its content scrolls.
 */
public interface OnScrollListenner {

	/**
	 * The action when scroll down in list view
	 */
	public void onScrollDown();

	/**
	 * The action when scroll up in list view
	 */
	public void onScrollUp();
}
