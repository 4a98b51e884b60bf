/*
 * Holds app-wide constants and switches read statically by other classes, including network
 * headers and timeouts, map and image sizes and feature flags. The final primitive and String
 * values are compile-time constants, so other classes get them inlined and must be recompiled to
 * see a change. The non-final boolean flags can be changed at runtime, and every reader then sees
 * the new value; BaseActivity, for one, checks USE_TRANSITION_ANIMATION before each transition.
 */
package com.dralarel.jeep.core.app;

public final class Config
{
	public static final String			VERSION								= "1.0.0";
	
	public static final String	GCM_SERVER_URL					= "http://192.168.1.100:8080/gcm-demo";
	public static final String	SENDER_ID						= "YOUR_GCM_SENDER_ID";
	
	public static final int	REQUEST_NUMBER	= 1;
	public static final int			MIN_ZOOM							= 18;
	public static final int			MIN_ZOOM_VIEW					= 18;
	public static final int			MAP_CAMERA_PADDING_VIEW			= 15;
	public static final int			MIN_DATE_PICKER					= 1941;
	
	public static final int			ALPHA_ACTION_BAR					= 178;
	public static final int			ALPHA_NAVIGATION					= 249;
	
	public static final long		DELAY_NAVIGATION					= 250;
	public static final int			FONT_DETAIL_SIZE					= 14;
	
	public static final String	NETWORK_HEADER_CONTENT_TYPE	= "application/json";
	public static final String	NETWORK_HEADER_ACCEPT		= "application/vnd.jeep.com.au.v2.*";
	public static final int		NETWORK_HEADER_TIME_OUT_CONNECTION	= 2500;
	public static final int		NETWORK_HEADER_TIME_OUT_DATA		= 20000;
	/**
	 * Written as 3 * 60 * 1000 and folded at compile time to 180000; the int product is well
	 * within range before widening to long.
	 */
	public static final long	TIME_DOWNLOAD_FEED_ITEM				= 3 * 60 * 1000;
	
	/**
	 * The flags from here on are public and non-final, so any class can change them at runtime.
	 */
	public static boolean USE_BG_TRANSITION_ANIMATION = false;
	public static boolean	READ_PHONE_STATES					= false;
	public static boolean	ASK_SAVE_DATA						= false;
	public static boolean	USE_BUNDLE_DATA						= false;
	public static boolean	USE_SORT_LIST_HERO_ITEMS			= true;
	public static boolean	USE_SORT_LIST_OFFERS				= false;
	
	/**
	 * Each size array is final only as a reference; its two elements can still be overwritten by
	 * any class.
	 */
	public static final int[]	SCREEN_SIZES_DEFAULT			= { 640, 1136 };
	public static final int[]	IMAGE_FEED_ITEM_SIZE_SMALL		= new int[] { 200,		200		};
	public static final int[]	IMAGE_FEED_ITEM_SIZE_MEDIUM		= new int[] { 640,		480		};
	public static final int[]	IMAGE_FEED_ITEM_SIZE_LARGE		= new int[] { 640,		640		};
	public static final int[]	IMAGE_OFFER_ITEM_SIZE_SMALL	= new int[] { 620,		352		};
	public static final int[]	IMAGE_PROFILE_SIZE				= new int[] { 228,		228		};
	/**
	 * Shares one array object with IMAGE_PROFILE_SIZE, as do IMAGE_SPONSOR_PROFILE_SIZE and
	 * IMAGE_TOOL_PROFILE_SIZE, so a write to one changes all four.
	 */
	public static final int[]	IMAGE_SERVICE_SIZE				= IMAGE_PROFILE_SIZE;
	public static final int[]	IMAGE_SERVICE_SIZE_BACKGROUND	= new int[] { 640,		640		};
	public static final int[]	IMAGE_SPONSOR_SMALL_SIZE		= new int[] { 305,		305		};
	public static final int[]	IMAGE_SPONSOR_MEDIUM_SIZE		= new int[] { 640,		480		};
	public static final int[]	IMAGE_SPONSOR_PROFILE_SIZE		= IMAGE_PROFILE_SIZE;
	public static final int[]	IMAGE_SPONSOR_FULL_SIZE			= new int[] { 960,		1136	};
	public static final int[]	IMAGE_TOOL_SMALL_SIZE			= new int[] { 305,		345		};
	public static final int[]	IMAGE_TOOL_FULL_SIZE			= new int[] { 960,		1136	};
	public static final int[]	IMAGE_TOOL_PROFILE_SIZE			= IMAGE_PROFILE_SIZE;
	public static final int[]	IMAGE_TOOL_COMPANY				= new int[] { 160,		70		};
	public static final int[]	IMAGE_SURF_MAP_SIZE				= new int[] { 640,		480 	};
	
	public static boolean	ADD_COMPANY_TO_TOOL_DETAIL			= true;
	
	/**
	 * No initializer, so it starts as false until some code sets it.
	 */
	public static boolean	USE_HIGH_QUALITY;
	
	public static boolean	USE_ACTION_BAR_TEXT_KEY				= true;
	
	public static boolean	USE_ACTION_BAR_TEXT_HOME			= false;
	
	public static boolean	USE_MINIMIZE_ACTION_BAR				= false;
	
	/**
	 * Read by BaseActivity in finish and both startActivityForResult overloads; when false no
	 * transition is overridden.
	 */
	public static boolean   USE_TRANSITION_ANIMATION		    = false;
	
	public static boolean   USE_HIGHLIGHT_TOOL_GRID				= false;

	public static boolean   USE_CUSTOM_FONT						= false;
	
	public static boolean   CHECK_JSON_ARRAY_LENGTH				= false;
	public static final String	AUSTTRALIA_NAME					= "Example Motors";
	public static final String	AUSTTRALIA_LINK					= "http://m.example-motors.example/";

}
