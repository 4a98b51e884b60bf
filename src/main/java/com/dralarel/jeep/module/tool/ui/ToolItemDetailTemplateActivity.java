package com.dralarel.jeep.module.tool.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.module.tool.data.Setting;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.model.LatLng;

/**
 * This class include template view of tool item detail
 *
 */
public abstract class ToolItemDetailTemplateActivity extends ActionBarIntegratedActivity {
	/**
	 * Holds the "data" string extra. When it is missing or empty, the screen shows a toast and
	 * closes.
	 */
	protected String mInfoData;
	protected ViewGroup mContentView;
	protected TextView mTextViewTitle;
	protected TextView mTextViewStreet;
	protected TextView mTextViewOperator;
	protected View mProgressBar;
	protected View mViewDirections;
	private SupportDownloadImageView mCompanyLogo;
	private TextView mTextCompanyName;
	private SupportDownloadImageView mImageMap;
	private int height;
	/**	Use to check if support map image view	*/
	private boolean mEnableMap = true;

	/**	This is method take responsible for get data location	*/
	protected abstract LatLng getDataLocation();
	/**	This is method take responsible for get marker marker icon	*/
	protected abstract int getMakerIcon();
	/**	This is method take responsible for get {@link Setting.Provider} data	*/
	protected abstract Setting.Provider getSettingProvider();
	/**	This is method take responsible for init components view of layout from {@link #getSubContentViewResourceLayout()}	*/
	protected abstract void initSubContentViewComponents();
	/**	This is method take responsible for update all component view	*/
	protected abstract void updateSubContentView();
	/**	This is method take responsible for get res layout content view	*/
	protected abstract int getSubContentViewResourceLayout();
	
	@Override
	protected void onPreCreate() {
		super.onPreCreate();
		setActionBarOverLay(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInfoData = getIntent().getStringExtra("data");
		if(TextUtils.isEmpty(mInfoData)){
			toastDataNotAvailable();
			// finish() inside onCreate skips onStart and onResume, so the subclass hooks never run
			// on the unset views.
			finish();
		}else{
			setContentView(R.layout.activity_tool_item_detail_template);
			setTitle(getIntent().getStringExtra("title_home"));
			
			//add real ContentView which user want
			mContentView = (ViewGroup) findViewById(R.id.content_view);
			mContentView.addView(getLayoutInflater().inflate(getSubContentViewResourceLayout(), null));
			
			//get map View
			View mapView = findViewById(R.id.mapView);
			// Stored so the static map image is requested at the same height as its container.
			height = ImageUtils.getFeedItemMediumHeightFitScreen();
			mapView.getLayoutParams().height = height;
			
			mTextViewOperator = (TextView) findViewById(R.id.operator);
			mTextViewTitle = (TextView) findViewById(R.id.name);
			mTextViewStreet = (TextView) findViewById(R.id.street);
			mViewDirections = (TextView) findViewById(R.id.directions);
			mProgressBar = (View) findViewById(R.id.progress_bar);
			//get company layout
			mCompanyLogo = (SupportDownloadImageView) findViewById(R.id.logo);
			mTextCompanyName = (TextView) findViewById(R.id.company_name);
			mImageMap = (SupportDownloadImageView) findViewById(R.id.image_map);
			//set on click directions
			mViewDirections.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(getDataLocation()!=null){
						Utils.startMapDirections(ToolItemDetailTemplateActivity.this, CoreApp.getCurrentLocation(), getDataLocation());
						// -1 means no analytics category. Subclasses override getGoogleCategory to
						// send the event.
						if(getGoogleCategory()!=-1)
							GoogleAnalyticsUtil.sendEvent(ToolItemDetailTemplateActivity.this, getGoogleCategory(), R.string.ga_action_POI, R.string.ga_label_directions);
					}
				}
			});
			
			//init company layout
			if (Config.ADD_COMPANY_TO_TOOL_DETAIL) {
				processLayoutCompany();
			}else{
				mCompanyLogo.setVisibility(View.GONE);
				mTextCompanyName.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Must be called before onStart to stop the map request. onResume then hides the map
	 * container.
	 */
	public void enableMap(boolean state){
		mEnableMap = state;
	}
	
	/**
	 * process company logo and company name
	 */
	private void processLayoutCompany() {
		// The logo is shown only when the provider has both an image and a name.
		final Setting.Provider provider = getSettingProvider();
		//check valid
		if (provider!=null && !TextUtils.isEmpty(provider.getImage())
				&& !TextUtils.isEmpty(provider.getName())) {
			//check center company logo
			if(isCenterCompanyLogo()){
				((LinearLayout)mCompanyLogo.getParent()).setGravity(Gravity.CENTER_HORIZONTAL);
			}
			//hide company name
			if(!isShowSettingProviderName()){
				mTextCompanyName.setVisibility(View.GONE);
			}
			mTextCompanyName.setText(provider.getName());
			mCompanyLogo.bindLink(provider.getImage(), Config.IMAGE_TOOL_COMPANY[0], 
					Config.IMAGE_TOOL_COMPANY[1]);
			mCompanyLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.startWeb(ToolItemDetailTemplateActivity.this, provider.getUrl(), getString(R.string.back), provider.getName());
				}
			});
		}else{
			mCompanyLogo.setVisibility(View.GONE);
		}
	}
	
	/**	Whether the provider name is shown next to the company logo	*/
	protected boolean isShowSettingProviderName(){
		return true;
	}
	
	/**
	 * Whether the company logo is centered horizontally
	 */
	protected boolean isCenterCompanyLogo(){
		return false;
	}
	
	/**
	 * Get google category for sub classes, -1 for none
	 */
	protected int getGoogleCategory(){
		return -1;
	}
	
	@Override
	protected void onStart() {
		// Runs on every start, including a return from another screen, so the subclass hooks must
		// allow repeated calls.
		super.onStart();
		//update view from inflate layout from super class
		initSubContentViewComponents();
		//update sub view data 
		updateSubContentView();
		// init map from TemplateActivity
		if (mEnableMap) {
			setUpMapImage();
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!mEnableMap) findViewById(R.id.mapView).setVisibility(View.GONE);
	}
	
	protected void toastDataNotAvailable() {
		Toast.makeText(getApplicationContext(), R.string.data_detail_not_available, Toast.LENGTH_LONG).show();		
	}
	
	protected void setUpMapImage() {
		//check valid data
		if(getDataLocation()!=null){
			int mapWidth = CoreApp.getScreenWidth();
			int mapHeight = height;
			//get marker icon from subclass
			int makerIcon = getMakerIcon();
			//set marker resource
			((ImageView)findViewById(R.id.marker)).setImageResource(makerIcon);

			//get latLng from subclass data
			LatLng latLng = getDataLocation();
			//generate url for request map image
			int zoom = 18;
			// Zoom is fixed at 18, and the size is screen width by container height, e.g.
			// "720x400".
			String url = "http://maps.google.com/maps/api/staticmap?center=" + latLng.latitude + "," + latLng.longitude + "&zoom=" + zoom + "&size=" + mapWidth + "x" + mapHeight+ "&sensor=false";
			mImageMap.setSaveToSdcard(false);
			mImageMap.bindLink(url, mapWidth, mapHeight);
		}		
	}
}
