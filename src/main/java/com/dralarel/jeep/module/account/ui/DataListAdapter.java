/*
 * Adapts a list of ElementData for a ListView and wraps the real rows between an extra spacer row
 * at the top and another at the bottom. getCount adds the two spacers, getItem shifts positions
 * back by one, and getItemViewType sorts rows into spacers, region headers (id -1) and ordinary
 * rows. getView builds or refreshes each row according to that type. Tapping an ordinary row whose
 * id differs from the selected id calls OnItemClick on the adapter's Context, so that Context must
 * implement it; setMainId moves the check mark to another row.
 */
package com.dralarel.jeep.module.account.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarel.jeep.module.tool.surf.data.ElementData;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.util.List;

public class DataListAdapter extends ArrayAdapter<ElementData>{
	/**
	 * View type codes must stay within 0 to TOTAL_VIEW_TYPE - 1, because ListView recycles views
	 * per type and getViewTypeCount reports TOTAL_VIEW_TYPE.
	 */
	public static final int VIEW_TYPE_REGION = 0;
	public static final int VIEW_TYPE_NORMAL = 1;
	public static final int VIEW_TYPE_EMPTY_TOP = 2;
	public static final int VIEW_TYPE_EMPTY_BOTTOM = 3;
	public static final int TOTAL_VIEW_TYPE = 4;

	/**
	 * Id of the selected row: getView shows the check mark on the ordinary row with this id, and
	 * taps on that row make no callback.
	 */
	private int mMainId = -1;
	/**
	 * When false, the top spacer is drawn 1 pixel high instead of at the full spacer height.
	 */
	private boolean mIsShowTopView = true;
	public DataListAdapter(Context context, int textViewResourceId, List<ElementData> objects, int mainId, boolean isShowTopView) {
		super(context, textViewResourceId, objects);
		mMainId = mainId;
		mIsShowTopView = isShowTopView;
	}

	@Override
	public int getViewTypeCount() {
		return TOTAL_VIEW_TYPE;
	}

	// The first and last positions are spacer views without data.
	@Override
	public ElementData getItem(int position) {
		if (position == getCount() - 1 || position == 0) {
			return null;
		}else{
			return super.getItem(position - 1);
		}
	}

	@Override
	public int getCount() {
		// With no data the spacers are dropped as well, so an empty list shows nothing; with 3
		// items the count is 5.
		int totalData = super.getCount();
		if (totalData == 0) {
			return 0;
		}
		return totalData + 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return VIEW_TYPE_EMPTY_TOP;
		}
		if (position == getCount() - 1) {
			return VIEW_TYPE_EMPTY_BOTTOM;
		}
		// Only positions 1 to getCount() - 2 reach this call, so getItem returns real data, not
		// null.
		final ElementData dealerData = getItem(position);
		int type = VIEW_TYPE_NORMAL;
		if (dealerData.getId() == -1) {
			type = VIEW_TYPE_REGION;
		}else{
			type = VIEW_TYPE_NORMAL;
		}
		return type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ElementData dealerData;
		final int type = getItemViewType(position);
		
		if (convertView == null) {
			if (type == VIEW_TYPE_EMPTY_TOP || type == VIEW_TYPE_EMPTY_BOTTOM) {
				// Spacers have no data and no holder; they are plain Views sized once here, and a
				// recycled spacer is returned untouched below.
				int height = (int) getContext().getResources().getDimension(R.dimen.space_bottom);
				if (type == VIEW_TYPE_EMPTY_TOP && !mIsShowTopView) {
					height = 1;
				}
				View viewEmpty = new View(getContext());
				viewEmpty.setLayoutParams(new AbsListView.LayoutParams(0, height));
				return viewEmpty;
			}
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dealer, null);
			
			// The holder is stored as the view's tag, so recycled rows skip the findViewById
			// lookups.
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.mImageChecked = (ImageView) convertView.findViewById(R.id.checked);
			viewHolder.mTitleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.mLine = convertView.findViewById(R.id.line);
			viewHolder.mTitleView.setMaxLines(1);
			convertView.setTag(viewHolder);
			Theme.apply(convertView);
		} else {
			if (type == VIEW_TYPE_EMPTY_TOP || type == VIEW_TYPE_EMPTY_BOTTOM) {
				return convertView;
			}
		}
		dealerData = getItem(position);

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		// Reset first because a recycled row may still show the mark from another item.
		viewHolder.mImageChecked.setVisibility(View.INVISIBLE);
		viewHolder.mTitleView.setText(dealerData.getTitle());

		RelativeLayout.LayoutParams layoutParamsLine = (RelativeLayout.LayoutParams) viewHolder.mLine.getLayoutParams();
		// The divider is indented only between two dealer rows in a row. The test position <
		// getCount() - 2 excludes the last data row, which keeps getItem(position + 1) non-null.
		// With 3 items (count 5), row 2 checks row 3, and row 3 gets margin 0.
		if (position < getCount() - 2 && dealerData.getId() != -1 && getItem(position + 1).getId() != -1) {
			layoutParamsLine.leftMargin = (int) getContext().getResources().getDimension(R.dimen.padding_left_dealer_list);
		}else{
			layoutParamsLine.leftMargin = 0;
		}
		
		convertView.setClickable(true);
		switch (type) {
		case VIEW_TYPE_REGION:
			convertView.setBackgroundColor(getContext().getResources().getColor(R.color.dealer_layout_region));
			viewHolder.mTitleView.setTextColor(getContext().getResources().getColor(R.color.dealer_title_region));
			convertView.setPadding(convertView.getPaddingLeft(), 
					(int) getContext().getResources().getDimension(R.dimen.padding_top_dealer_list),
					convertView.getPaddingRight(), 
					convertView.getPaddingBottom());
			break;
		default:
			Utils.setBackground(convertView, getContext().getResources().getDrawable(R.drawable.selector_button_bg_white_no_border));
			viewHolder.mTitleView.setTextColor(getContext().getResources().getColor(R.color.dealer_title));
			if (dealerData.getId() == mMainId) {
				viewHolder.mImageChecked.setVisibility(View.VISIBLE);
			}
			convertView.setPadding(convertView.getPaddingLeft(), 
					0,
					convertView.getPaddingRight(), 
					convertView.getPaddingBottom());
			break;
		}

		// Only ordinary rows get a listener; region rows are clickable but have none, so taps on
		// them do nothing.
		if (type == VIEW_TYPE_NORMAL) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = dealerData.getId();
					if (mMainId != id) {
						try {
							((OnItemClick)getContext()).onItemclick(id);
						} catch (ClassCastException e) {
							// A Context that does not implement OnItemClick is reported as an
							// IllegalArgumentException that names its class.
							throw new IllegalArgumentException(getContext().getClass().getName() + " must implement " + OnItemClick.class.getName());
						}
					}
				}
			});
		}
		
		return convertView;
	}
	
	public void setMainId(int id){
		mMainId = id;
		// Redraws the list so the check mark moves to the newly selected row.
		notifyDataSetChanged();
	}
	
	/**
	 * Holds a row's child views; getView stores it as the row view's tag.
	 */
	private class ViewHolder{
		ImageView mImageChecked;
		TextView mTitleView;
		View mLine;
	}
}
