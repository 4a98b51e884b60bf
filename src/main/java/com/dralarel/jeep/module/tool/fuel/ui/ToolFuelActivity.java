/*
 * Adapts the shared map template to fuel stations. Through these hooks the template gets the
 * cached stations, map bounds, request counter and download type. It places each station with the
 * fuel icon and calls bindInfoData to fill a tapped marker's info window. The marker tapped most
 * recently is remembered so the filter button can hide its info window before opening the filter
 * screen. Opening a station's details passes its server id to ToolFuelDetailActivity. Analytics
 * events are sent when the filter opens, when details open, on each pin tap, and each time the
 * template asks for the download type.
 */
package com.dralarel.jeep.module.tool.fuel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.module.tool.data.Bound;
import com.dralarel.jeep.module.tool.data.Tool;
import com.dralarel.jeep.module.tool.fuel.data.Fuel;
import com.dralarel.jeep.module.tool.fuel.data.FuelType;
import com.dralarel.jeep.module.tool.ui.ToolDetailTemplateActivity;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class ToolFuelActivity extends ToolDetailTemplateActivity<Fuel> {
	
	/**
	 * Set by the marker click listener installed in onResume; stays null until a marker has been
	 * tapped.
	 */
	private Marker mCurrentMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionKeyRight(R.string.filter, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if ( mCurrentMarker != null ) {
					mCurrentMarker.hideInfoWindow();
				}
				
				Intent intent = new Intent(ToolFuelActivity.this, ToolFuelFilterActivity.class);
				intent.putExtra("title_home", getToolItem().getName());
				startActivity(intent);
				GoogleAnalyticsUtil.sendEvent(ToolFuelActivity.this, R.string.ga_category_fuel, R.string.ga_action_filter, R.string.ga_label_launched);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if ( getGoogleMap() != null ) {
			// Installed on every resume and only when the template already has a map, so the
			// listener is restored each time the screen comes back.
			getGoogleMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker marker) {
					mCurrentMarker = marker;
					// Returning false keeps the map's default marker handling, which moves the
					// camera and opens the info window; the listener only records the marker.
					return false;
				}
			});
		}
	}

	@Override
	protected void gotToDetailItem(Fuel data, Tool tool) {
		Intent intent = new Intent(this, ToolFuelDetailActivity.class);
		intent.putExtra("title_home", tool.getName());
		// Only the server id travels in the intent, under "data".
		intent.putExtra("data", data.getIdServer());
		startActivity(intent);
		
		GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_fuel, R.string.ga_action_POI, R.string.ga_label_detail);
	}

	@Override
	protected List<Object> getListData() {
		return CoreApp.getCachedData().getFuels();
	}

	@Override
	protected LatLng getLocation(Fuel data) {
		return data.getLocation();
	}

	@Override
	protected int getIcon(Fuel data) {
		return R.drawable.fuel;
	}

	@Override
	public void bindInfoData(View view, Fuel item) {
		LinearLayout imageList = (LinearLayout) view.findViewById(R.id.image_list);
		TextView textName = (TextView) view.findViewById(R.id.name);
		TextView textPrice = (TextView) view.findViewById(R.id.price);
		
		// The brand is written only when the station has a location; otherwise the text view keeps
		// its previous content.
		if ( item.getLocation() != null ) {
			textName.setText(item.getBrand());
		}
		List<Fuel.Price> list = item.getPrices();
		if (!list.isEmpty()){
			// Earlier icons are removed so that binding into the same view again does not stack
			// them.
			imageList.removeAllViews();
			imageList.setVisibility(View.VISIBLE);
			Fuel.Price price = null;
			String value = "";
			int index = 0;
			
			int widthAndHeight = getResources().getDimensionPixelSize(R.dimen.size_fuel_icon);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);
			// Margins are raw pixels, not scaled by density, and this one params object is shared
			// by every icon added below.
			layoutParams.setMargins(5, 5, 0, 0);
			SupportDownloadImageView downImage;
			FuelType fuel;
			while (index < list.size()) {
				price =  list.get(index);
				String type = price.getType();
				if (!TextUtils.isEmpty(type)) {
					fuel = CoreApp.getCachedData().findFuelTypeByName(type);
					// An icon is added only when the price's type matches a cached fuel type that
					// has an icon URL and is selected in the filter.
					if (fuel != null && !TextUtils.isEmpty(fuel.getUrl()) && fuel.isFiltered()) {
						downImage = new SupportDownloadImageView(this);
						downImage.setLayoutParams(layoutParams);
						downImage.setScaleType(ImageView.ScaleType.FIT_XY);
						// The bundled icon for the fuel's name is set first; bindLink then loads
						// the URL image at the icon size.
						downImage.setImageResource(FuelType.getIcon(fuel.getName()));
						downImage.bindLink(fuel.getUrl(), widthAndHeight, widthAndHeight);
						imageList.addView(downImage);
						// Only the default fuel's price is kept, as type plus value: type "Diesel"
						// with value "1.50" gives "Diesel 1.50". If several prices match, the last
						// one in list order wins.
						if (fuel.isDefaultPrice()) {
							value = type + " " + price.getValue();
						}
					}
				}
				index++;
			}
			
			// The price line is hidden when none of the shown prices belongs to the default fuel
			// type.
			if (TextUtils.isEmpty(value)) {
				textPrice.setVisibility(View.GONE);
			} else {
				textPrice.setText(value);
				textPrice.setVisibility(View.VISIBLE);
			}
		} else {
			imageList.setVisibility(View.GONE);
		}
		
		GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_fuel, R.string.ga_action_POI, R.string.ga_label_pin_tap);
	}

	@Override
	protected Bound getBoundMap() {
		return CoreApp.getCachedData().getBoundFuel();
	}

	@Override
	protected int getRequestNumber() {
		return CoreApp.getCachedData().getRequestNumberFuel();
	}

	@Override
	protected int getTypeOfDownload() {
		// This analytics event, labelled as a map swipe, is sent every time the template asks for
		// the download type.
		GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_fuel, R.string.ga_action_map, R.string.ga_label_swiped);
		return NetworkRequest.TYPE_GET_FUELS_POSITION;
	}

	@Override
	protected void increaseRequestNumber() {
		CoreApp.getCachedData().increaseRequestNumberFuel();
	}

}
