/*
 * Lets the user choose which fuel types are shown and see the current default-price type. On each
 * resume bindData rebuilds one row per cached fuel type, then shows the default type's name and
 * the disclaimer. Tapping a row flips its filtered flag and check mark, saves the type through the
 * cached data and refreshes the default-price text. The default-price area opens
 * ToolFuelDefaultPriceActivity; because onResume rebuilds everything, a default chosen there
 * appears when the user returns.
 */
package com.dralarel.jeep.module.tool.fuel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.module.tool.fuel.data.FuelType;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

public class ToolFuelFilterActivity extends ActionBarIntegratedActivity {
	
	private LinearLayout mListView;
	
	private TextView mTextPrice, mTextDisclaimer;
	 private View mDefaultPrice;
	
	@Override
	protected void onPreCreate() {
		super.onPreCreate();
		// The action bar overlay is set in onPreCreate, before onCreate sets the content view.
		setActionBarOverLay(true);
	}
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setTitle(R.string.filter);
		 setContentView(R.layout.activity_tool_fuel_filter);
		 mListView = (LinearLayout) findViewById(R.id.listview);
		 mTextPrice = (TextView) findViewById(R.id.text_price);
		 mTextDisclaimer = (TextView) findViewById(R.id.disclaimer);
		 
		 mDefaultPrice = (View) findViewById(R.id.default_price);
		 mDefaultPrice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ToolFuelFilterActivity.this, ToolFuelDefaultPriceActivity.class);
				intent.putExtra("title_home", getString(R.string.default_price));
				startActivity(intent);
			}
		});
	 }
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Takes the returned "data" string as the price text only when the result is OK and an
		// intent came back.
		if ( resultCode == Activity.RESULT_OK && data != null ) {
			mTextPrice.setText(data.getStringExtra("data"));
		}
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on every resume picks up filter and default changes made on other screens.
		bindData();
	}
	 
	 public void bindData () {
		 // All rows are removed before the rebuild so none are duplicated.
		 mListView.removeAllViews();
		 FuelType fuelType;
		 for (int i = 0; i < CoreApp.getCachedData().getFuelTypes().size(); i++) {
			fuelType = (FuelType) CoreApp.getCachedData().getFuelTypes().get(i);
			// Null entries are skipped, but the loop index is still passed, so the last-row check
			// in getView counts every cached entry.
			if (fuelType != null) {
				mListView.addView(getView(fuelType, i));
			}
		 }
		 bindDefaultFuel();
		 mTextDisclaimer.setText(CoreApp.getCachedData().getDisclaimer());
	}
	 
	 /**
	  * Inflates a fresh row on each call with no recycling; the holder is kept only by the click
	  * listener below, not as a tag.
	  */
	 public View getView (final FuelType fuelType, final int position) {
		 LayoutInflater inflater = LayoutInflater.from(this);
		 View convertView =  inflater.inflate(R.layout.item_fuel_filter, null);
		 final ViewHolder viewHolder = new ViewHolder();
		 viewHolder.mImageChecked =  (ImageView) convertView.findViewById(R.id.checked);
		 viewHolder.mLogo = (SupportDownloadImageView) convertView.findViewById(R.id.logo);
		 viewHolder.mTitleView = (TextView) convertView.findViewById(R.id.title);
		 viewHolder.mLine = (View) convertView.findViewById(R.id.line);
		 if (!TextUtils.isEmpty(fuelType.getUrl())) {
			int widthAndHeight = getResources().getDimensionPixelSize(R.dimen.size_fuel_icon);
			viewHolder.mLogo.bindLink(fuelType.getUrl(), widthAndHeight, widthAndHeight);
		 }
		
		
		viewHolder.mImageChecked.setVisibility(View.INVISIBLE);
		
		viewHolder.mTitleView.setText(fuelType.getName());
		
		RelativeLayout.LayoutParams layoutParamsLine =  (RelativeLayout.LayoutParams) viewHolder.mLine.getLayoutParams();
		// Every row except the last cached one gets an inset divider; with four types, positions 0
		// to 2 are inset and position 3 runs full width.
		if (position < CoreApp.getCachedData().getFuelTypes().size() - 1) {	
			layoutParamsLine.leftMargin = (int)getResources().getDimension(R.dimen.padding_left_dealer_list);
		} else {
			layoutParamsLine.leftMargin = 0;
		}
		Utils.setBackground(convertView, getResources().getDrawable(R.drawable.selector_button_bg_white_no_border));

		if (fuelType.isFiltered()) {
			viewHolder.mImageChecked.setVisibility(View.VISIBLE);
		}
		convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(), convertView.getPaddingBottom());
		convertView.setClickable(true);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag and the check mark are flipped together; the type is then saved and the
				// default-price text refreshed from the cached data.
				if (fuelType.isFiltered()) {
					fuelType.setFiltered(false);
					viewHolder.mImageChecked.setVisibility(View.GONE);
				} else {
					fuelType.setFiltered(true);
					viewHolder.mImageChecked.setVisibility(View.VISIBLE);
				}
				CoreApp.getCachedData().saveSelectedFuel(fuelType);
				bindDefaultFuel();
				GoogleAnalyticsUtil.sendEvent(ToolFuelFilterActivity.this, R.string.ga_category_fuel, R.string.ga_action_filter, R.string.ga_label_modified);
			}
		});
		Theme.apply(convertView);
		return convertView;
	 }
	 
	 private class ViewHolder  {
		ImageView mImageChecked;
		SupportDownloadImageView mLogo;
		TextView mTitleView;
		View mLine;
	}
	 
	 /**
	  * Shows the default fuel type's name, or empty text when no default is set.
	  */
	 private void bindDefaultFuel() {
		 if (CoreApp.getCachedData().getFuelDefaultPrice() != null) {
			 mTextPrice.setText(CoreApp.getCachedData().getFuelDefaultPrice().getName());
		 } else {
			 mTextPrice.setText("");
		 }
	 }
}
