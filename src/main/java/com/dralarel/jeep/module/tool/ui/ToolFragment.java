/*
 * Shows the tools as either a slider or a two-column grid, both built over the one list held in
 * mListData, which starts from the cached tools and is refreshed from the network. After a
 * fragment switch, onResume requests settings and tools. Responses that reach onNetworkCompleted
 * replace the list's contents in place, sort them and notify both views. A tap in either view goes
 * to onclickItem, which shows the policy dialog until the user has agreed once; after that,
 * startItem opens a web page or a tool activity chosen by type. mIsGoBackFromChild, set in
 * startItem and read in onResume, stops a reload when the user comes back from a tool while
 * offline.
 */
package com.dralarel.jeep.module.tool.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.OnClickItem;
import com.dralarel.jeep.core.fragment.BaseFragment;
import com.dralarel.jeep.core.inweb.InwebActivity;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.account.data.Account;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.module.tool.data.Setting;
import com.dralarel.jeep.module.tool.data.Tool;
import com.dralarel.jeep.module.tool.fuel.ui.ToolFuelActivity;
import com.dralarel.jeep.module.tool.park.ui.ToolParkingActivity;
import com.dralarel.jeep.module.tool.snow.ui.ToolSnowActivity;
import com.dralarel.jeep.module.tool.surf.ui.ToolSurfActivity;
import com.dralarel.jeep.module.tool.traffic.ui.ToolTrafficActivity;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.CustomClickableSpan;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.ToolComparator;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ToolFragment extends BaseFragment implements OnClickItem {
	private NavigationActivity mActivity;
	private ViewGroup mSliderView;
	private ToolSlider mSlider;
	private View mProgressBar;
	private ToolGridViewAdapter mGridAdapter;
	private GridView mGridView;
	/**
	 * Icon of the action-bar button shown in grid mode, which switches back to the slider.
	 */
	private static final int ICON_PAGER = R.drawable.ic_slide;
	private static final String DIALOG_POLICY = "DIALOG_POLICY";
	/**
	 * Key read from and written to the "jeep.txt" preferences: a missing value counts as "0" (not
	 * agreed), and the dialog's agree button stores "1".
	 */
	private static final String PREF_POLICY_AGREE = "policy_agree";
	/**	Saves the currently selected tool	*/
	private Tool mCurrentTool;
	/**	Saves the list data	*/
	private List<Object> mListData = new ArrayList<Object>();
	/**	Indicator to detect back from child	*/
	private boolean mIsGoBackFromChild = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//get current activity
		mActivity = (NavigationActivity) getActivity();
		View v = inflater.inflate(R.layout.activity_tool, null);
		mProgressBar = v.findViewById(R.id.layout_progress);
		
		//get data
		if(CoreApp.getCachedData().getTools().isEmpty())
			CoreApp.getLocalData().loadTools();

		// Settings are reloaded from local storage each time the view is created, while tools are
		// loaded locally only when the cache is empty, so a tool list already in memory is kept.
		CoreApp.getLocalData().loadSetting();
		
		//set data list
		mListData = CoreApp.getCachedData().getTools();

		//get view
		mSliderView = (ViewGroup) v.findViewById(R.id.slider_bar);
		mGridView = (GridView) v.findViewById(R.id.gridView);
		
		//init view
		initGridView();
		// Both views are built over mListData, so it must be assigned before these calls;
		// updatePager then opens the screen in slider mode.
		initPager();
		
		//init view
		updatePager();
		Theme.apply(v);
		GoogleAnalyticsUtil.sendScreenName(getActivity(), R.string.ga_screen_tools);
		// Runs on every view creation, so the GPS dialog appears each time the screen is built
		// while GPS is off.
		checkLocationServices();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.navigation_tools);

		//check change view from home
		if(mActivity.isJustChangeFragment()){
			//do not reload data when coming back from child activity while offline
			if(!mIsGoBackFromChild||NetworkUtils.isNetworkConnected()){
				// Downloads on a first arrival, or on a return from a tool activity while online;
				// a return while offline keeps the current list.
				downloadData();
			}
			//reset slider to the first item
			mSlider.setCurrentIndex(0);
			// Clearing the flag means later resumes that do not follow a fragment switch neither
			// download nor reset the slider.
			mActivity.setJustChangeFragment(false);
		}
		// Reset on every resume, so the flag only covers the one resume that follows a launch from
		// startItem.
		mIsGoBackFromChild = false;
	}

	/**
	 * Checks only the GPS provider; if it is off, the enable button opens the system location
	 * settings and cancel just closes the dialog.
	 */
	public void checkLocationServices() {
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.gps_not_found_title);
			builder.setMessage(R.string.gps_not_found_message);
			builder.setPositiveButton(R.string.enable,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
		}
	}

	/**
	 * Requests settings only while the setting has no database id (-1), then always requests
	 * tools; this method does not touch the list itself and only decides whether to show the
	 * progress bar.
	 */
	private void downloadData() {
		if(CoreApp.getSetting().getIdDb()==-1)
			DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_SETTING, null, null);
		
		DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_TOOLS, null, "4");
		
		//Check account info status, if account has no contact info or vehicle has no vin
		Account account = CoreApp.getMainAccount();
		// mustLock stays false only if the account has at least one of email, name or phone and
		// the vehicle has a VIN.
		boolean mustLock = false;
		//Check account info starter
		if((!TextUtils.isEmpty(account.getEmail())||!TextUtils.isEmpty(account.getName())||!TextUtils.isEmpty(account.getPhone())) 
				&& !TextUtils.isEmpty(account.getVehicle().getVin())){
			mustLock = false;
		}else{
			mustLock = true;
		}
		boolean containWebTool = false;
		//Check if there is any fuel, parking or traffic tool pointing to a web link
		for(int i=0;i<CoreApp.getCachedData().getTools().size();i++){
			Tool tool = (Tool) CoreApp.getCachedData().getTools().get(i);
			if((tool.getType()==1||tool.getType()==2||tool.getType()==0)
					&&tool.getHref().contains("http://")){
				containWebTool = true;
				break;
			}
		}
		//Check if mustlock tool
		if(!mustLock&containWebTool||!containWebTool&&mustLock){
			//Show loading view
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		// Hidden here as well as in onNetworkCompleted, so the bar is not still showing when the
		// fragment comes back without a response.
		mProgressBar.setVisibility(View.GONE);
		super.onPause();
	}

	private void initPager() {
		// The slider uses the same click callback as the grid, so both views lead to the same
		// policy check.
		mSlider = new ToolSlider(mActivity, mListData);
		mSlider.setOnClickItem(this);
		View v = mSlider.initView();
		mSliderView.addView(v);
	}

	private void initGridView() {
		//init data
		mGridAdapter = new ToolGridViewAdapter(mActivity, R.layout.item_tool_gridview, mListData);
		mGridAdapter.setOnClickItem(this);
		mGridView.setAdapter(mGridAdapter);

		//get space
		int space = (int) getResources().getDimension(R.dimen.space_tool_item_grid);

		//set space
		mGridView.setHorizontalSpacing(space);
		mGridView.setVerticalSpacing(space);

		//set margin
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGridView.getLayoutParams();
		// Adds the action bar's height to the top margin, so the first row starts below the bar
		// plus one grid gap.
		lp.topMargin = getResources().getDimensionPixelSize(R.dimen.height_action_bar) + space;
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the item by position in the same list the adapter shows.
				onclickItem(mListData.get(position));				
			}
		});
	}

	private void updatePager() {
		// updatePager and updateGridView each install the right button that calls the other, so
		// one button toggles between the two modes and logs which mode was chosen.
		mGridView.setVisibility(View.GONE);
		mSliderView.setVisibility(View.VISIBLE);
		mActivity.setActionButtonRight(ActionBarIntegratedActivity.ICON_GRID, 
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateGridView();
				GoogleAnalyticsUtil.sendEvent(mActivity, R.string.ga_category_toolview, R.string.ga_action_switched, R.string.ga_label_grid);
			}
		});
	}

	protected void updateGridView() {
		mGridView.setVisibility(View.VISIBLE);
		mSliderView.setVisibility(View.GONE);
		mActivity.setActionButtonRight(ICON_PAGER,
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePager();
				GoogleAnalyticsUtil.sendEvent(mActivity, R.string.ga_category_toolview, R.string.ga_action_switched, R.string.ga_label_stack);
			}
		});
	}

	@Override
	public void onNetworkCompleted(NetworkData responeData) {
		//hide view
		mProgressBar.setVisibility(View.GONE);

		//handle and set data
		if(responeData.isSuccess()&&!responeData.isEmptyArrayData()){
			// Only the first element's type is checked; a successful, non-empty response whose
			// first element is not a Tool leaves the list unchanged, while the progress bar is
			// still hidden.
			if(responeData.getDataArray().get(0) instanceof Tool){
				//set data
				mListData.clear();
				// The list is cleared and refilled rather than the field reassigned, so the
				// adapter and slider, which were built over this list, show the new data once
				// notified.
				mListData.addAll(responeData.getDataArray());
				Collections.sort(mListData, new ToolComparator());
				
				//update view
				mGridAdapter.notifyDataSetChanged();
				mSlider.notifyDataSetChanged();
			}
		}
	}

	@Override
	public Dialog onCreateDialog(String key) {
		// Builds the policy dialog: the title comes from the setting's heading and the body is the
		// setting's alert text.
		if(key.equals(DIALOG_POLICY)){
			AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
			dialog.setTitle(CoreApp.getSetting().getHeading()).setPositiveButton(R.string.agree, new 
					DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					//save to perf agree
					SharedPreferences perf = mActivity.getSharedPreferences
							("jeep.txt", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = perf.edit();
					editor.putString(PREF_POLICY_AGREE, "1");				
					// commit writes synchronously, so the agreement is stored before startItem
					// runs and later taps go straight to the tool.
					editor.commit();			
					//start action item
					startItem();
					//load universal aggree url
					String url = CoreApp.getSetting().getAgree();
					if(!TextUtils.isEmpty(url)){
						DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_POST_SETTING_API,
								new String[]{url},null);
					}
				}
			}).setNegativeButton(R.string.cancel, null);
			//set message
			TextView tv = new TextView(mActivity);
			tv.setPadding(20, 20, 20, 20);
			//set white text on pre honeycomb
			if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB)
				tv.setTextColor(Color.WHITE);
			//set size headline 
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			//set move ment for span
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			List<Setting.Link> listLink = CoreApp.getSetting().getLinks();
			String rawText = CoreApp.getSetting().getAlert();
			final SpannableStringBuilder sb = new SpannableStringBuilder(rawText);
			//convert to lowercase for check
			String rawTextLow = rawText.toLowerCase(Locale.getDefault());
			int start;
			//loop to add clickable span
			for (final Setting.Link link : listLink) {
				//check exist
				start = rawTextLow.indexOf(link.getCaption().toLowerCase(Locale.getDefault()), 0);
				// The match ignores case, and only the first occurrence of each caption gets a
				// span; a caption not found in the alert text adds no link.
				if(start!=-1){
					//create span
					CustomClickableSpan clickableSpan = new CustomClickableSpan() {
						@Override
						public void onClick(View view) {	
							// Opens the link's URL in the in-app web screen, titled with the tools
							// title.
							Intent intent = new Intent(mActivity, InwebActivity.class);
							intent.putExtra("EXTRA_LINK", link.getUrl());
							intent.putExtra("title_home", getString(R.string.navigation_tools));
							intent.putExtra("title", getString(R.string.navigation_tools));
							startActivity(intent);			                
						}
					};
					//remove underline 
					clickableSpan.setUnderline(false);
					//set span for sb
					sb.setSpan(clickableSpan, start, start+link.getCaption().length(), 0);
				}
			}
			tv.setText(sb);
			dialog.setView(tv);
			return dialog.create();
		}
		// Any other dialog key is handled by the base class.
		return super.onCreateDialog(key);
	}

	@Override
	public void onclickItem(Object object) {
		// Null items are ignored. The tool is kept in mCurrentTool because startItem may run
		// later, from the agree button, rather than right now.
		if(object!=null){
			mCurrentTool = (Tool)object;
			//get shared pref for checking agree share pref
			SharedPreferences perf = mActivity.getSharedPreferences(
					"jeep.txt", Context.MODE_PRIVATE);
			String agree = perf.getString(PREF_POLICY_AGREE, "0");
			if(agree.equals("0")){
				mActivity.showDialog(DIALOG_POLICY);
			}else{
				startItem();
			}			
		}
	}

	private void startItem() {
		if(mCurrentTool!=null){
			// The Google Maps check gates every tool, web-link tools included; without Maps only a
			// toast is shown.
			if(!Utils.isGoogleMapsInstalled(mActivity)){
				Utils.showToast(mActivity, getString(R.string.error_google_map_not_available));
			}else{
				//set back indicator
				mIsGoBackFromChild = true;
				// The flag is set before the launch, so the next onResume can tell it is a return
				// from a tool.
				GoogleAnalyticsUtil.sendScreenName(mActivity, getScreenName(mCurrentTool));
				if(!mCurrentTool.getHref().contains("joma://")){
					Utils.startWeb(mActivity, mCurrentTool.getHref(), 
							getString(R.string.back),mCurrentTool.getName());
				}else{
					//create new intent
					Intent intent = new Intent();
					//pass data Tool to intent
					if(mCurrentTool.getType()==2){
						intent.setClass(mActivity, ToolParkingActivity.class);
						//clear data
						CoreApp.getCachedData().getParks().clear();
						// The cached parking list is emptied and its request number reset to 1, so
						// the activity starts from an empty list; fuel and traffic below do the
						// same.
						CoreApp.getCachedData().setRequestNumberPark(1);
					}else if(mCurrentTool.getType()==3){
						intent.setClass(mActivity, ToolSurfActivity.class);
					}else if(mCurrentTool.getType()==1){
						intent.setClass(mActivity, ToolFuelActivity.class);
						//clear data
						CoreApp.getCachedData().getFuels().clear();
						CoreApp.getCachedData().setRequestNumberFuel(1);
					}else if(mCurrentTool.getType()==0){
						intent.setClass(mActivity, ToolTrafficActivity.class);
						//clear data
						CoreApp.getCachedData().getTrafficReports().clear();
						CoreApp.getCachedData().setRequestNumberTraffic(1);
					}else{
						intent.setClass(mActivity, ToolSnowActivity.class);
					}
					intent.putExtra("title_home", getString(R.string.navigation_tools));
					// Passes the tool itself as the "data" extra, along with the tools title for
					// the home title.
					intent.putExtra("data", mCurrentTool);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Maps the current tool's type to an analytics screen name with the same type-to-tool split
	 * that startItem uses for activities.
	 */
	private int getScreenName(Tool mCurrentTool2) {
		return  mCurrentTool.getType()==2?R.string.ga_screen_parking:
			mCurrentTool.getType()==3?R.string.ga_screen_surf:
				mCurrentTool.getType()==1?R.string.ga_screen_fuel:
					mCurrentTool.getType()==0?R.string.ga_screen_traffic:
						R.string.ga_screen_snow;
	}	

}
