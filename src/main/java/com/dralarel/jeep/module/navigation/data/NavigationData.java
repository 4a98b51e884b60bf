/*
 * Holds the constant table for the navigation menu. Each row of LIST_SESSIONS pairs a string
 * resource id with an icon asset name, and each NAVIGATION_* constant is the index of its row, so
 * the two must stay in the same order.
 */
package com.dralarel.jeep.module.navigation.data;

import com.dralarel.jeep.assets.Assets;
import com.dralarel.jeeplibs.R;

public final class NavigationData {

	public final static int NAVIGATION_HOME = 0;
	public final static int NAVIGATION_OFFERS = 1;
	public final static int NAVIGATION_SERVICES = 2;
	public final static int NAVIGATION_SPONSORSHIPS = 3;
	public final static int NAVIGATION_TOOLS = 4;
	public final static int NAVIGATION_ACCOUNT = 5;
	public final static int NAVIGATION_INWEB = 6;

	/**
	 * The menu adapter reads the second entry as a String, and it shows a setting instead of the
	 * label for the last row.
	 */
	public final static Object[][] LIST_SESSIONS = { { R.string.navigation_home, Assets.Image.ICON_HOME },
			{ R.string.navigation_offers, Assets.Image.ICON_OFFERS }, { R.string.navigation_services, Assets.Image.ICON_SERVICES },
			{ R.string.navigation_sponsorship, Assets.Image.ICON_SPONSOR }, { R.string.navigation_tools, Assets.Image.ICON_TOOL },
			{ R.string.navigation_account, Assets.Image.ICON_ACCOUNT }, { R.string.navigation_australia, Assets.Image.ICON_LINK } };

}
