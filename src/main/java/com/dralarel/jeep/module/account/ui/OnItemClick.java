/*
 * Callback the adapter calls with the id of a tapped, unselected row.
 */
package com.dralarel.jeep.module.account.ui;

public interface OnItemClick {
	public void onItemclick(int id);
}
