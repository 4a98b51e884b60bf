/*
 * Shared activity base that gives subclasses main-thread messaging, running-state tracking,
 * transition animations, typed dialogs and push-notification handling. A main-looper Handler
 * receives messages posted by sendMessage and forwards them to the overridable handleMessage.
 * onResume and onPause register and unregister the activity with CoreApp and flip mIsRunning.
 * onPause also clears CoreApp's no-network dialog flags once another app's activity is on top.
 * showDialog shows a BaseDialogFragment that calls back into onCreateDialog for the named type,
 * and a push dialog's OK button looks the feed id up in CoreApp's cached feed lists to navigate or
 * open DetailFeedItemActivity.
 */
package com.dralarel.jeep.core.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.module.feed.detail.ui.DetailFeedItemActivity;
import com.dralarel.jeep.module.navigation.ui.OnNavigationClickedItem;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.util.List;

public class BaseActivity extends SherlockFragmentActivity implements
		DialogFragmentCallBack, OnNavigationClickedItem
{
	public static final String		PREFERENCE_NETWORK_TAG			= "network_tag";
	public static final String		PREFERENCE_SERVICE_DEALER		= "service_dealer";
	public static final String		PREFERENCE_FIRST_TIME			= "first_time";
	public static final String		PREFERENCE_DISCLAIMER			= "disclaimer";
	public static final String		PREFERENCE_FEED_NEWEST			= "feed_newest";
	public static final String		PREFERENCE_FEED_OLDEST			= "feed_oldest";
	
	/**
	 * Intent extra keys; onPushOKClicked puts the feed item under EXTRA_DATA and the home title
	 * under EXTRA_TITLE_HOME.
	 */
	public static final String		EXTRA_DATA						= "data";
	public static final String		EXTRA_TITLE						= "title";
	public static final String		EXTRA_FRAGMENT					= "fragment";
	public static final String		EXTRA_TITLE_HOME				= "title_home";	
	public static final String		EXTRA_VIN_REGISTRATION			= "vin";
	
	/**
	 * Dialog type name that onCreateDialog recognizes; showDialog also uses it as the fragment
	 * tag.
	 */
	public static final String		DIALOG_NETWORK_NOT_AVAILABLE	= "NETWORK_NOT_AVAILABLE";
	
	public static final String		PREFERENCE_FILE					= "jeep.txt";
	/**
	 * True between onResume and onPause; read through isRunning.
	 */
	private boolean					mIsRunning						= false;
	
	/**
	 * Uses the runtime class, so a subclass logs under its own name, not BaseActivity's.
	 */
	protected String	TAG							= getClass().getName();
	
	/**
	 * Bound to the main looper, so messages are handled on the UI thread whichever thread calls
	 * sendMessage. The anonymous subclass keeps a reference to this activity and forwards each
	 * message to handleMessage.
	 */
	private Handler			mHandler			= new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			BaseActivity.this.handleMessage(msg);
		};
	};
	
	/**
	 * Casts the Application object; throws ClassCastException if the application class is not
	 * CoreApp.
	 */
	public CoreApp getApp()
	{
		return (CoreApp) getApplication();
	}
	
	public Handler getHandler()
	{
		return mHandler;
	}
	
	@Override
	public void finish()
	{
		// overridePendingTransition only takes effect when called right after finish() or a start
		// call, hence this order; 0 gives the returning activity no animation of its own.
		super.finish();
		if (Config.USE_TRANSITION_ANIMATION)
		{
			overridePendingTransition(R.anim.left_to_right, 0);
		}
	}
	
	// Lấy ra app nào đang hiển thị trên top.
	public boolean isApplicationSentToBackground(final Context context)
	{
		// Asks for only the most recent task and compares its top activity's package with this
		// app's; an empty task list returns false.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty())
		{
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName()))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Both startActivityForResult overloads apply the right_to_left transition when
	 * USE_TRANSITION_ANIMATION is set, so callers of either get the same animation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options)
	{
		super.startActivityForResult(intent, requestCode, options);
		if (Config.USE_TRANSITION_ANIMATION)
		{
			overridePendingTransition(R.anim.right_to_left, 0);
		}
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
		if (Config.USE_TRANSITION_ANIMATION)
		{
			overridePendingTransition(R.anim.right_to_left, 0);
		}
	};
	
	/**
	 * Empty hook run on the main thread for each message sent through sendMessage; subclasses
	 * override it and read arg1 as the message type and arg2 as optional data.
	 */
	public void handleMessage(Message message)
	{
		
	}
	
	/**
	 * Takes the Message from the handler's pool; delivery is queued, so handleMessage runs on a
	 * later loop pass, never inside this call.
	 */
	protected final void sendMessage(int messageType)
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = messageType;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Also carries an int payload; for example sendMessage(3, 7) gives handleMessage arg1 = 3 and
	 * arg2 = 7.
	 */
	protected final void sendMessage(int messageType, int data)
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = messageType;
		msg.arg2 = data;
		mHandler.sendMessage(msg);
	}
	
	@Override
	protected void onPause()
	{
		log("onPause!!!");
		// Unregisters before super.onPause(), while onResume registers only after
		// super.onResume().
		CoreApp.removeRunningActivity(this);;
		super.onPause();
		mIsRunning = false;
		// The two no-network dialog flags are cleared only when another app's activity is on top,
		// so moving between this app's own activities leaves them set.
		if (isApplicationSentToBackground(this))
		{
			CoreApp.setShowedDialogNoNetwork(false);
		
			CoreApp.setShowedDialogNoNetworkAccount(false);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		CoreApp.addRunningActivity(this);
		mIsRunning = true;
	}
	
	public boolean isRunning()
	{
		return mIsRunning;
	}
	
	/**
	 * No-op defaults for network result and progress callbacks; a subclass overrides the ones it
	 * needs.
	 */
	public void onNetworkCompleted(NetworkData networkData)
	{
		
	}
	
	public void onProgressUpdate(Integer[] values)
	{
		
	}
	
	/**
	 * Builds the dialog once only to check that the type is known and then drops it;
	 * BaseDialogFragment builds it again through onCreateDialog. An unknown type, which returns
	 * null, shows nothing.
	 */
	public void showDialog(String dialogType)
	{
		// Create a DialogFragment for the named type
		if (onCreateDialog(dialogType) != null)
		{
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// A fragment already shown under the same tag is removed first, so the new dialog
			// replaces it rather than stacking; commitAllowingStateLoss lets this run even after
			// the activity state has been saved.
			Fragment prev = fm.findFragmentByTag(dialogType);
			if (prev != null)
			{
				ft.remove(prev);
				ft.commitAllowingStateLoss();
			}
			// The tag passed to show is the type string itself, which the lookup above depends on.
			BaseDialogFragment dialogFragment = new BaseDialogFragment();
			dialogFragment.setType(dialogType);
			dialogFragment.show(fm, dialogType);
		}
	}
	
	/**
	 * Returns null for a null or unrecognized type; a subclass can override to add types and call
	 * super for DIALOG_NETWORK_NOT_AVAILABLE.
	 */
	@Override
	public Dialog onCreateDialog(String dialogType)
	{
		// Create a new dialog based on the type
		AlertDialog dialogInfo = null;
		if (dialogType != null)
		{
			if (dialogType.equals(DIALOG_NETWORK_NOT_AVAILABLE))
			{
				// A null listener on the positive button still dismisses the dialog when tapped.
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setTitle(R.string.no_internet_connection)
						.setMessage(R.string.message_no_internet_connection)
						.setPositiveButton(R.string.ok, null);
				dialogInfo = adb.create();
			}
		}
		return dialogInfo;
	}
	
	/**
	 * Plain startActivity with no overridePendingTransition call after it.
	 */
	public void startActivityNoAnim(Class<?> targetActivity)
	{
		Intent intent = new Intent(this, targetActivity);
		startActivity(intent);
	}
	
	/**
	 * Goes through the startActivityForResult override above, so the right_to_left transition
	 * still runs when USE_TRANSITION_ANIMATION is set.
	 */
	protected void startActivityNoAnim(Class<?> targetActivity, int requestCode)
	{
		Intent intent = new Intent(this, targetActivity);
		startActivityForResult(intent, requestCode);
	}
	
	protected void logError(String string)
	{
		Utils.logError(TAG, string);
	}
	
	protected void log(String string)
	{
		Utils.log(TAG, string);
	}
	
	public void showPushDialog(final String title, final String feedId)
	{
		// Any exception while building or showing the dialog is caught and dropped, so the caller
		// sees no error and no dialog.
		try
		{
			// Both strings must be non-null and neither may be the literal text null in any letter
			// case; for example feedId "NULL" is rejected.
			if (title != null && feedId != null
					&& !title.equalsIgnoreCase("null") && !feedId.equalsIgnoreCase("null"))
			{
				// OK looks the item up through findPushItem; Cancel has an empty listener, so it
				// only dismisses.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle(title);
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								findPushItem(title, feedId);
							}
						});
				alertDialog.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
							}
						});
				AlertDialog alert = alertDialog.create();
				alert.show();
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Searches the regular cached feed items first and the high-priority list only if that finds
	 * nothing. Ids match as text, so a server id of 42 matches feedId "42" but not "042". Only the
	 * first match is opened, no match does nothing, and every cached element is cast to FeedItem.
	 */
	public void findPushItem(String title, String feedId)
	{
		boolean found = false;
		// find in cached feed items
		List<Object> items = CoreApp.getCachedData().getFeedItems();
		for (Object item : items)
		{
			FeedItem getItem = (FeedItem) item;
			if (String.valueOf(getItem.getIdServer()).equals(feedId))
			{
				onPushOKClicked(item);
				found = true;
				break;
			}
		}
		if (!found)
		{
			// find in cached high priority feed items
			List<Object> itemsPriority = CoreApp.getCachedData()
					.getFeedItemsHighPriority();
			for (Object item : itemsPriority)
			{
				FeedItem getItem = (FeedItem) item;
				if (String.valueOf(getItem.getIdServer()).equals(feedId))
				{
					onPushOKClicked(item);
					break;
				}
			}
		}
	}
	
	/**
	 * getType() must not be null, since equals is called on it. A service_reminder item goes to
	 * onNavigationClickedItem with index 2 instead of opening a detail screen.
	 */
	private void onPushOKClicked(Object dataItem)
	{
		FeedItem feedItem = (FeedItem) dataItem;
		if (feedItem.getType().equals("service_reminder"))
		{
			onNavigationClickedItem(2);
		}
		else
		{
			if (feedItem.getType().equals("article"))
			{
				// Only article and offer types send an analytics screen event; other types go
				// straight to the detail screen.
				GoogleAnalyticsUtil.sendScreenNameParams(this,
						R.string.ga_screen_article, feedItem.getTitleDetail(this));
			}
			else if (feedItem.getType().equals("offer"))
			{
				GoogleAnalyticsUtil.sendScreenNameParams(this,
						R.string.ga_screen_offer, feedItem.getTitleDetail(this));
			}
			
			Intent intent = new Intent();
			intent.setClass(BaseActivity.this, DetailFeedItemActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(EXTRA_DATA, feedItem);
			bundle.putSerializable(EXTRA_TITLE_HOME,
					getString(R.string.navigation_home));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * Empty here, so the service_reminder case of onPushOKClicked does nothing unless a subclass
	 * overrides this.
	 */
	@Override
	public void onNavigationClickedItem(int indexFragment)
	{
		
	}
}
