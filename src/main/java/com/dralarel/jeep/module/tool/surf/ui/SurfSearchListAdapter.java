/*
 * Adapts a flat list of ElementData search results for a ListView, treating items with an empty
 * slug as region headers and all others as spot rows. It also appends one blank footer row after
 * the data. getCount, getItem and getItemViewType all agree on that extra last position, and
 * getView builds or reuses a row for each type. Tapping a spot row calls back into the hosting
 * ToolSurfActivity to end the search, then opens the detail screen for that spot's slug.
 */
package com.dralarel.jeep.module.tool.surf.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarel.jeep.module.tool.surf.data.ElementData;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.util.List;

public class SurfSearchListAdapter extends ArrayAdapter<ElementData> {

	public static final int VIEW_TYPE_REGION = 0;
	
	public static final int VIEW_TYPE_NORMAL = 1;
	
	public static final int VIEW_TYPE_EMPTY = 2;
	
	public static final int TOTAL_VIEW_TYPE = 3;
	
	public SurfSearchListAdapter(Context context, int textViewResourceId, List<ElementData> objects) {
		super(context, textViewResourceId, objects);		
	}
	
	@Override
	public int getViewTypeCount() {		
		return TOTAL_VIEW_TYPE;
	}
	
	@Override
	public ElementData getItem(int position) {
		
		// The last position is the footer added by getCount and has no backing item; e.g. with 3
		// items getCount is 4, so position 3 returns null.
		if (position == getCount() - 1) {
			return null;
		}
		
		return super.getItem(position);
	}
	
	@Override
	public int getCount() {
		
		// One row beyond the data, so an empty list still has a count of 1 and shows only the
		// footer.
		return super.getCount() + 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		if (position == getCount() - 1) {
			return VIEW_TYPE_EMPTY;
		}
		
		ElementData dealerData = getItem(position);
		
		if (isRegion(dealerData)) {
			return VIEW_TYPE_REGION;
			
		} else {
			return VIEW_TYPE_NORMAL;
		}
	}
	
	/**
	 * A null or empty slug marks a region header.
	 */
	private boolean isRegion(ElementData dealerData) {
		
		return TextUtils.isEmpty(dealerData.getSlug());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		if(convertView == null){
			
			if(type == VIEW_TYPE_EMPTY) {
				convertView = new View(getContext());
				convertView.setLayoutParams(new AbsListView.LayoutParams(0, (int) getContext().getResources().getDimension(R.dimen.space_bottom)));
				convertView.setClickable(true);
				
			} else {

				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.item_tool_surf_search, null);
				final ViewHolder viewHolder = new ViewHolder();
				viewHolder.mTitleView = (TextView) convertView.findViewById(R.id.title);
				viewHolder.mLine = convertView.findViewById(R.id.line);
				
				convertView.setTag(viewHolder);
				
				Theme.apply(convertView);
			}
		}
		
		// Every row is clickable, so it takes its own taps instead of the list's item click, and
		// region rows, which get no listener, do nothing when tapped.
		convertView.setClickable(true);
		
		if(type != VIEW_TYPE_EMPTY) {
			
			ViewHolder viewHolder = (ViewHolder)convertView.getTag();
			final ElementData elementData = getItem(position);
			
			viewHolder.mTitleView.setText(elementData.getTitle());
			
			//Full-width line for the last row and next to region rows
			RelativeLayout.LayoutParams layoutParamsLine = (RelativeLayout.LayoutParams) viewHolder.mLine.getLayoutParams();
			
			// The separator spans the full width on the last data row, on a region row and on a
			// row just above a region. The position test comes first, so getItem(position + 1) is
			// only reached when that position is real data and not the null footer; e.g. with 3
			// items, row 2 meets 2 >= 4 - 2 and stops there.
			if(position >= getCount() - 2 || isRegion(elementData) || isRegion(getItem(position + 1))){
				layoutParamsLine.leftMargin = 0;
			}else{
				layoutParamsLine.leftMargin = (int) getContext().getResources().getDimension(R.dimen.padding_left_dealer_list); 					
			}
			
			switch (type) {
				case VIEW_TYPE_REGION:
					
					//Init row region
					convertView.setBackgroundColor(getContext().getResources().getColor(R.color.dealer_layout_region));		
					viewHolder.mTitleView.setTextColor(getContext().getResources().getColor(R.color.dealer_title_region));
					
					convertView.setPadding(convertView.getPaddingLeft(), (int) getContext().getResources().getDimension(R.dimen.padding_top_dealer_list), convertView.getPaddingRight(), convertView.getPaddingBottom());
					break;
		
				default:
					
					Utils.setBackground(convertView, getContext().getResources().getDrawable(R.drawable.selector_button_bg_white_no_border)); 			
					viewHolder.mTitleView.setTextColor(getContext().getResources().getColor(R.color.dealer_title));
					
					convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(), convertView.getPaddingBottom());
					
					// The context must be a ToolSurfActivity, because the click casts it to one;
					// cancelSearch resets the query and lists before the detail screen opens with
					// the slug as "data".
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							((ToolSurfActivity) getContext()).cancelSearch();
							
							Intent intent = new Intent(getContext(), ToolSurfDetailActivity.class);
							intent.putExtra("data", elementData.getSlug());
							intent.putExtra("title_home", getContext().getString(R.string.surf_spots));		
							getContext().startActivity(intent);
							
							GoogleAnalyticsUtil.sendEvent(getContext(), R.string.ga_category_surf, R.string.ga_action_search, R.string.ga_label_spot_tap);
						}
					});				
		
					break;
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView mTitleView;
		View mLine;
	}

}
