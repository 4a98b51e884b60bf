/*
 * Fills the fuel part of the shared item-detail screen for a single station. onCreate looks the
 * station up in the cached data by mInfoData, and if it is missing it shows a toast and finishes.
 * initSubContentViewComponents must find the price container before updateSubContentView runs,
 * because that method clears it and then adds one row per price. A price gets a row only if its
 * type is selected in the filter and is a known fuel type with an icon URL, and rows are separated
 * by thin dividers. The remaining hooks give the template the location, marker icon, analytics
 * category and settings provider.
 */
package com.dralarel.jeep.module.tool.fuel.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.module.tool.data.Setting;
import com.dralarel.jeep.module.tool.fuel.data.Fuel;
import com.dralarel.jeep.module.tool.fuel.data.FuelType;
import com.dralarel.jeep.module.tool.ui.ToolItemDetailTemplateActivity;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class ToolFuelDetailActivity extends
		ToolItemDetailTemplateActivity {
	
	private Fuel mFuel;
	private ViewGroup mListFuelsView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFuel = CoreApp.getCachedData().findFuelById(mInfoData);
		if ( mFuel == null ) {
			toastDataNotAvailable();
			finish();
		}
	}
	
	@Override
	protected int getGoogleCategory() {
		return R.string.ga_category_fuel;
	}

	/**
	 * Returns true when the price's type matches, ignoring case, the name of any fuel type
	 * selected in the filter. An empty selection gives false, so no rows are shown. getType is
	 * dereferenced here, so callers check that it is non-empty first.
	 */
	public boolean  filterFuel (Fuel.Price data) {
		boolean ret = false;
		List<FuelType> list = CoreApp.getCachedData().getFilteredFuels();
		for (int i =0 ; i < list.size(); i++) {
			if (data.getType().equalsIgnoreCase(list.get(i).getName())) {
				ret = true;
				break;
			}
			
		}
		return ret;
	}
	
	@SuppressLint("InlinedApi")
	@Override
	protected void updateSubContentView() {
		mTextViewOperator.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the line's space in the layout.
		findViewById(R.id.operator_line).setVisibility(View.INVISIBLE);
		
		mTextViewTitle.setText(mFuel.getBrand());
		mTextViewStreet.setText(mFuel.getAddress());
		
		// Cleared first so that a second call does not add the rows twice.
		mListFuelsView.removeAllViews();

		int widthAndHeight = getResources().getDimensionPixelSize(R.dimen.size_fuel_icon);;
		Fuel.Price price;
		FuelType fuel;
		for (int i = 0; i < mFuel.getPrices().size(); i++) {
			price = (Fuel.Price) mFuel.getPrices().get(i);
			if (!TextUtils.isEmpty(price.getType()) && filterFuel(price)) {
				fuel = CoreApp.getCachedData().findFuelTypeByName(price.getType());
				if (fuel != null && !TextUtils.isEmpty(fuel.getUrl())) {
					// A divider goes before every row except the first, so n rows get n-1
					// dividers.
					if(mListFuelsView.getChildCount() > 0) {
						View lineSpliter =  new View(ToolFuelDetailActivity.this);
						lineSpliter.setBackgroundColor(getResources().getColor(R.color.line));
						int height = 1;
						if (android.os.Build.VERSION.SDK_INT > 7) {
							height = 1;
						}
						// The final height is the screen density rounded, about one
						// density-independent pixel: density 2.0 gives 2 px, and 1.5 also rounds
						// to 2.
						height = Math.round(CoreApp.getScreenDensity());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, height);
						// The same padding is used as the divider's left, top and bottom margins.
						int padding = (int)(getResources().getDimension(R.dimen.padding_left_tool_detail_sub_view));
						params.leftMargin = padding;
						params.topMargin = padding;
						params.bottomMargin = padding;
						mListFuelsView.addView(lineSpliter, params);
					} 
					
					
					View list_item = (View) getLayoutInflater().inflate(R.layout.item_tool_fuel_value, null);
					TextView value = (TextView) list_item.findViewById(R.id.right);
					value.setText(price.getValue());
					
					TextView name = (TextView) list_item.findViewById(R.id.left);
					name.setText(price.getType());
					if (!TextUtils.isEmpty(fuel.getUrl())) {
						SupportDownloadImageView icon = (SupportDownloadImageView) list_item.findViewById(R.id.icon);
						icon.bindLink(fuel.getUrl(), widthAndHeight, widthAndHeight);
					}
					mListFuelsView.addView(list_item);
				}
			}
		}
	}

	@Override
	protected void initSubContentViewComponents() {
		mListFuelsView = (ViewGroup) findViewById(R.id.list_fuel);
	}

	@Override
	protected int getSubContentViewResourceLayout() {
		return R.layout.tool_fuel_detail;
	}

	@Override
	protected LatLng getDataLocation() {
		// Guarded because onCreate may have found no station.
		return mFuel != null ? mFuel.getLocation() : null;
	}

	@Override
	protected int getMakerIcon() {
		return R.drawable.fuel;
	}

	@Override
	protected Setting.Provider getSettingProvider() {
		return CoreApp.getSetting().getFuelProvider();
	}
	
}
