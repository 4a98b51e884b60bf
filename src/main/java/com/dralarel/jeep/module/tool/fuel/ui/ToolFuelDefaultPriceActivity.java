/*
 * Shows the list for choosing the default fuel price type, backed by FuelDefaultPriceAdapter. If
 * no fuel type is selected in the filter, every cached fuel type is offered; otherwise only the
 * selected ones are listed.
 */
package com.dralarel.jeep.module.tool.fuel.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.module.tool.fuel.data.FuelType;
import com.dralarel.jeeplibs.R;

import java.util.ArrayList;
import java.util.List;

public class ToolFuelDefaultPriceActivity extends
		ActionBarIntegratedActivity {
	
	public ToolFuelDefaultPriceActivity () {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.default_price_lowcase);
		setContentView(R.layout.activity_tool_fuel_default_price_list);
		ListView mListView = (ListView) findViewById(R.id.listview);
		List<FuelType> mList;
		if (CoreApp.getCachedData().getFilteredFuels().isEmpty()) {
			
			// no filter selected: offer every fuel type
			int n =  CoreApp.getCachedData().getFuelTypes().size();
			mList = new ArrayList<FuelType>();
			
			for (int i = 0; i < n; i++) {
				mList.add((FuelType) CoreApp.getCachedData().getFuelTypes().get(i));
			}
			
		} else {
			
			mList = CoreApp.getCachedData().getFilteredFuels();
		}
		// -1 is passed as the text view resource id because the adapter's getView builds every row
		// itself.
		mListView.setAdapter(new FuelDefaultPriceAdapter(this, -1, mList));
	}
}
