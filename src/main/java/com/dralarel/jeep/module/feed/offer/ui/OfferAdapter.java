/*
 * Shows feed items in a list with one blank spacer row in front, so every adapter position is one
 * higher than its index in the backing list. Each real item picks one of two holder types by
 * isBannerStyle. getView builds a view through that holder when none is recycled, then binds the
 * item through the holder stored in the view's tag. It also adds bottom padding to the last row
 * only.
 */
package com.dralarel.jeep.module.feed.offer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.dralarel.jeep.core.component.ContentItemViewHolder;
import com.dralarel.jeep.core.component.ImageItemViewHolder;
import com.dralarel.jeep.core.component.OnClickItem;
import com.dralarel.jeep.core.component.ViewHolder;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeeplibs.R;

import java.util.List;

class OfferAdapter extends ArrayAdapter<Object> {

	/**
	 * Must equal the number of VIEW_TYPE constants, because ListView recycles views per type index
	 * and needs each index below this count.
	 */
	private static final int TOTAL_VIEW_TYPE = 3;

	private static final int VIEW_TYPE_TOP = 0;
	private static final int VIEW_TYPE_OFFER = 1;
	private static final int VIEW_TYPE_ARTICLE = 2;

	private OnClickItem mOnClickItem;

	/**
	 * The default of 40 is always replaced by the constructor argument.
	 */
	private int mActionBarH = 40;

	public OfferAdapter(Context context, int textViewResourceId, List<Object> objects, int actionBarH) {
		super(context, textViewResourceId, objects);

		mActionBarH = actionBarH;
	}

	@Override
	public int getViewTypeCount() {
		return TOTAL_VIEW_TYPE;
	}

	public void setOnClickItem(OnClickItem onClickItem) {
		mOnClickItem = onClickItem;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;

		if (position == 0) {
			type = VIEW_TYPE_TOP;
		} else {
			FeedItem feedItem = (FeedItem) getItem(position);
			type = feedItem.isBannerStyle() ? VIEW_TYPE_OFFER : VIEW_TYPE_ARTICLE;
		}

		return type;
	}

	@Override
	public int getCount() {
		// With 3 backing items this returns 4: the spacer plus three rows.
		return super.getCount() + 1; // +1 empty
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the spacer so that callers such as click handlers can skip it; any
		// other position is shifted back by one.
		return (position == 0 || position > getCount()) ? null : super.getItem(position - 1); // because
																							// have
																							// 1
																							// empty
																							// item
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// create view when not re-used
		if (convertView == null) {
			if (getItemViewType(position) == VIEW_TYPE_TOP) {
				// The spacer is a bare View with no tag, so the binding step below skips it.
				convertView = new View(getContext());

				// Reserves a blank band exactly mActionBarH pixels tall above the first real item.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(1, mActionBarH);
				convertView.setLayoutParams(params);
			} else if (getItemViewType(position) == VIEW_TYPE_OFFER) {
				convertView = new ImageItemViewHolder(mOnClickItem).createViewAndTag(getContext(), (FeedItem) getItem(position));
			} else { // VIEW_TYPE_ARTICLE
				convertView = new ContentItemViewHolder(mOnClickItem).createViewAndTag(getContext(), (FeedItem) getItem(position));
			}
		}

		// data for item
		if ((getItemViewType(position) == VIEW_TYPE_ARTICLE || getItemViewType(position) == VIEW_TYPE_OFFER) && convertView.getTag() != null
				&& getItem(position) != null) {

			// The tag is trusted to be a holder of the right kind, because ListView only hands
			// back views of the same view type.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.processData(getContext(), (FeedItem) getItem(position));
		}

		// empty bottom for last item
		if ((getCount() - 1) == position) {
			int bottomHeight = (int) getContext().getResources().getDimension(R.dimen.divider_height_list_feed_item);
			convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), bottomHeight);
		} else {
			convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), 0);
		}

		return convertView;

	}

}
