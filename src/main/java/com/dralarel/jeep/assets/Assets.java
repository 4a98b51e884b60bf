/*
 * Chooses an image folder from the screen width and builds asset paths for images, fonts and data
 * files. init() reads CoreApp.getScreenWidth() and stores a folder such as "sw800/" in
 * sResolutionFolder. getDpi() maps that folder back to a density label, and the nested Image class
 * prefixes each image name with it. Image.PATH is read from sResolutionFolder once, when Image is
 * first loaded, so init() has to run before any Image constant is touched for the paths to follow
 * the screen. Font and Data paths do not depend on the screen.
 */
package com.dralarel.jeep.assets;

import android.text.TextUtils;

import com.dralarel.jeep.core.app.CoreApp;

public final class Assets
{
	public static final String RESOLUTION_LOW = "sw320";
	public static final String RESOLUTION_NORMAL = "sw480";
	public static final String RESOLUTION_HIGH = "sw640";
	public static final String RESOLUTION_XHIGH = "sw800";
	public static final String RESOLUTION_XXHIGH = "sw1024";

	private static String sResolutionFolder = RESOLUTION_LOW;

	/**
	 * Initialise dpi directory. It sets the right image directory depending on screen size
	 */
	public static void init() {
		int screenWidth = CoreApp.getScreenWidth();
		// init() runs again after every CoreApp.release(), so the folder starts over each time.
		sResolutionFolder = RESOLUTION_LOW;
		// Thresholds are strict and checked widest first. A width of 720 fails > 800, passes > 640
		// and gives sw800; exactly 640 gives sw640; 320 or less keeps sw320.
		if (screenWidth > 800) {
			sResolutionFolder = RESOLUTION_XXHIGH;
		} else if (screenWidth > 640) {
			sResolutionFolder = RESOLUTION_XHIGH;
		} else if (screenWidth > 480) {
			sResolutionFolder = RESOLUTION_HIGH;
		} else if (screenWidth > 320) {
			sResolutionFolder = RESOLUTION_NORMAL;
		}

		// The trailing slash separates the folder from file names when Image builds paths, e.g.
		// "images/" + "sw800/" + "logo.png".
		sResolutionFolder = sResolutionFolder+"/";
	}

	public static String getDpi() {
		// If the folder is empty, init() fills it before it is matched below.
		if (TextUtils.isEmpty(sResolutionFolder)) {
			init();
		}

		// Matching is by substring, so the trailing slash does not matter: "sw640/" contains sw640
		// and yields HDPI. A value matching none of the five falls through to MDPI.
		if (sResolutionFolder.contains(RESOLUTION_LOW)) {
			return "LDPI";
		} else if (sResolutionFolder.contains(RESOLUTION_NORMAL)) {
			return "MDPI";
		} else if (sResolutionFolder.contains(RESOLUTION_HIGH)) {
			return "HDPI";
		} else if (sResolutionFolder.contains(RESOLUTION_XHIGH)) {
			return "XHDPI";
		} else if (sResolutionFolder.contains(RESOLUTION_XXHIGH)) {
			return "XXHDPI";
		}

		return "MDPI";
	}


	/**
	 * Image file path
	 * 
	 */
	public static final class Image
	{
		/**
		 * Evaluated once, when Image is first initialised. Later init() calls change
		 * sResolutionFolder but not PATH or any constant built from it.
		 */
		public static final String PATH = "images/" + sResolutionFolder;

		/** general images */
		public static final String LOGO = PATH + "logo.png";

		public static final String LOGO_BLACK = PATH + "logo_black.png";

		/** icon images */
		public static final String ICON_HOME = PATH + "icon_home.png";
		public static final String ICON_ACCOUNT = PATH + "icon_account.png";
		public static final String ICON_LINK = PATH + "icon_link.png";
		public static final String ICON_OFFERS = PATH + "icon_offers.png";
		public static final String ICON_SERVICES = PATH + "icon_services.png";
		public static final String ICON_SPONSOR = PATH + "icon_sponsor.png";
		public static final String ICON_TOOL = PATH + "icon_tool.png";

		public static final String VIN = PATH + "vin.png";

		/** tour images */
		public static final String TOUR_WELCOME = PATH + "welcome.png";
		public static final String TOUR_EXTRA = PATH + "extra.png";
		public static final String TOUR_SKIP_REG = PATH + "skip_reg.png";
	}

	/**
	 * Font file path
	 * 
	 */
	public static final class Font
	{
		public static final String PATH = "fonts/";

		public static final String HELVETICA_NEUE_REGULAR = PATH + "HelveticaNeueLTStd-Md.ttf";
		public static final String HELVETICA_NEUE_BOLD = PATH + "HelveticaNeueLTStd-Bd.ttf";
		public static final String HELVETICA_NEUE_LIGHT = PATH + "HelveticaNeueLTStd-Lt.ttf";

		public static final String PROXIMA_NOVA_REGULAR = PATH + "ProximaNovaRegular.ttf";
		public static final String PROXIMA_NOVA_BOLD = PATH + "ProximaNovaSemibold.ttf";
		public static final String PROXIMA_NOVA_LIGHT = PATH + "ProximaNovaLight.ttf";
	}

	/**
	 * Data file path
	 * 
	 */
	public static final class Data
	{
		public static final String PATH = "data/";
		public static final String FEED_ITEMS = PATH + "feed_items.txt";
		public static final String DEALERS = PATH + "dealers.txt";

	}
}
