/*
 * Lists fuel types so the user can pick the one whose price is shown by default, with one blank
 * spacer row added after the real items. getCount reports one more row than the backing list, and
 * both getItem and getItemViewType treat the last position as that spacer. Because the spacer has
 * its own view type, spacer views and normal rows are recycled separately. Tapping a normal row
 * stores its fuel type as the default price in the cached data, and notifyDataSetChanged then
 * redraws every row so the check mark moves to the new default.
 */
package com.dralarel.jeep.module.tool.fuel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.module.tool.fuel.data.FuelType;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.util.List;

public class FuelDefaultPriceAdapter extends ArrayAdapter<FuelType> {
	
	/**
	 * Row kinds returned by getItemViewType; TOTAL_VIEW_TYPE is their count and is what
	 * getViewTypeCount reports, so a new kind needs both updated.
	 */
	public static final int VIEW_TYPE_NORMAL = 0;
	public static final int VIEW_TYPE_EMPTY = 1;
	public static final int TOTAL_VIEW_TYPE = 2;

	public FuelDefaultPriceAdapter(Context context, int textViewResourceId,
			List<FuelType> objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
	public int getViewTypeCount() {
		return TOTAL_VIEW_TYPE;
	}
	
	@Override
	public FuelType getItem(int position) {
		// The appended spacer row has no backing item: with three fuel types getCount is 4, and
		// position 3 returns null.
		if (position == getCount()-1) return null;
		return super.getItem(position);
	}
	
	@Override
	public int getCount() {
		// One extra row for the bottom spacer, so an empty list still yields 1, which is just the
		// spacer.
		return super.getCount()+1;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position == getCount()-1) {
			return VIEW_TYPE_EMPTY;
		}
		return VIEW_TYPE_NORMAL; 
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			
			// The spacer is a bare View with zero width and a height taken from
			// R.dimen.space_bottom; it gets no holder or tag.
			if (type == VIEW_TYPE_EMPTY) {
				convertView  = new View(getContext());
				convertView.setLayoutParams(new
						AbsListView.LayoutParams(0, (int)getContext().getResources().getDimension(R.dimen.space_bottom)));
				return convertView;
			}

			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView =  inflater.inflate(R.layout.item_dealer, null);
			viewHolder = new ViewHolder();

			viewHolder.mImageChecked =  (ImageView) convertView.findViewById(R.id.checked);
			viewHolder.mTitleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.mLine = convertView.findViewById(R.id.line);
			
			convertView.setTag(viewHolder);
			Theme.apply(convertView);
		} else {
			// A recycled view of the empty type is already a spacer, so it is returned unchanged.
			if (type == VIEW_TYPE_EMPTY) {
				return convertView;
			}
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final FuelType fuelType = getItem(position);
		if(fuelType == null) return null;
		
		// Hidden first because a recycled row may still show the check mark of another fuel type.
		viewHolder.mImageChecked.setVisibility(View.INVISIBLE);
		
		viewHolder.mTitleView.setText(fuelType.getName());
		
		RelativeLayout.LayoutParams layoutParamsLine =  (RelativeLayout.LayoutParams) viewHolder.mLine.getLayoutParams();
		// Divider lines are inset on every real row but the last; with three items getCount is 4,
		// so positions 0 and 1 get the left margin and position 2 runs full width.
		if (position < getCount()-2) {	
			layoutParamsLine.leftMargin = (int)getContext().getResources().getDimension(R.dimen.padding_left_dealer_list);
		} else {
			layoutParamsLine.leftMargin = 0;
		}
		Utils.setBackground(convertView, getContext().getResources().getDrawable(R.drawable.selector_button_bg_white_no_border));

		if (fuelType.isDefaultPrice()) {
			viewHolder.mImageChecked.setVisibility(View.VISIBLE);
		}
		
		convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(), convertView.getPaddingBottom());
		convertView.setClickable(true);
		// A new listener is set on each bind so it captures the fuel type now shown in this
		// possibly recycled view.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the current default does nothing; otherwise the new default is saved and
				// the whole list is rebound.
				if (!fuelType.isDefaultPrice()) {
					CoreApp.getCachedData().setFuelDefaultPrice(fuelType);
					notifyDataSetChanged();
				}
			}
		});
		
		return convertView;
	}
	

	private class ViewHolder  {
		ImageView mImageChecked;
		TextView mTitleView;
		View mLine;
	}
}
