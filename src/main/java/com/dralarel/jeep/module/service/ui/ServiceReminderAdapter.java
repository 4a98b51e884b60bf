/*
 * Backs a list of reminder choices and wraps the given strings with a spacer row above and below
 * them. getCount and getItem shift positions by one, so row 0 and the last row are spacers.
 * getItemViewType tags each row and getView inflates or recycles the matching layout for that
 * type. Selection state is two mutually exclusive strings: a chosen item shows a check mark, while
 * the on_a_specific_date row always shows an arrow plus the current interval text.
 */
package com.dralarel.jeep.module.service.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.util.List;

public class ServiceReminderAdapter extends ArrayAdapter<String> {

    public static final int VIEW_TYPE_REGION = 0;
    public static final int VIEW_TYPE_NORMAL = 1;
    public static final int VIEW_TYPE_EMPTY_TOP = 2;
    public static final int VIEW_TYPE_EMPTY_BOTTOM = 3;
    public static final int TOTAL_VIEW_TYPE = 4;
    /**
     * Holds the chosen item's text, compared case-insensitively in getView; setInterval clears it.
     */
    private String mSelection;
    /**
     * Text shown beside the specific-date row; setSelection clears it, so after either setter the
     * other field is empty.
     */
    private String mInterval;
    private boolean mIsShowTopView = true;

    public ServiceReminderAdapter(Context context, int resource, List<String> objects,
            boolean isShowTopView) {
        super(context, resource, objects);
        mIsShowTopView = isShowTopView;
        mInterval = "";
        mSelection = "";
    }

    @Override
    public int getViewTypeCount() {
        // Reporting all four types lets the list recycle spacer rows only into spacer positions,
        // which getView relies on when it hands back a recycled spacer untouched.
        return TOTAL_VIEW_TYPE;
    }

    @Override
    public String getItem(int position) {
        // Spacer rows carry no string. Positions 1 to count-2 map to list index position-1, so
        // with three strings position 3 returns the third string.
        if (position == getCount() - 1 || position == 0) {
            return null;
        }
        return super.getItem(position - 1);
    }

    @Override
    public int getCount() {
        int total = super.getCount();
        // An empty list yields no rows at all rather than two bare spacers, while three strings
        // give five rows.
        return total == 0 ? 0 : total + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return VIEW_TYPE_EMPTY_TOP;
        if (position == getCount() - 1)
            return VIEW_TYPE_EMPTY_BOTTOM;
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (convertView == null) {
            if (viewType == VIEW_TYPE_EMPTY_TOP) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_reminder_top, null);
                return convertView;
            } else if (viewType == VIEW_TYPE_EMPTY_BOTTOM) {
                // The bottom spacer is a plain View sized only by the space_bottom dimension, so
                // no layout is inflated for it.
                int spaceHeight = (int) getContext().getResources().getDimension(
                        R.dimen.space_bottom);
                if (viewType == VIEW_TYPE_EMPTY_TOP && !mIsShowTopView) {
                    spaceHeight = 1;
                }
                convertView = new View(getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(0, spaceHeight));
                return convertView;
            }
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_reminder, null);

            ViewHolder holder = new ViewHolder();
            holder.mInterval = (TextView) convertView.findViewById(R.id.interval);
            holder.mTitleView = (TextView) convertView.findViewById(R.id.title);
            holder.mImageChecked = (ImageView) convertView.findViewById(R.id.checked);
            holder.mTitleView.setMaxLines(1);
            convertView.setTag(holder);

            Theme.apply(convertView);
        } else {
            // A recycled view already has the right type, and spacers hold no data to rebind.
            if (viewType == VIEW_TYPE_EMPTY_TOP || viewType == VIEW_TYPE_EMPTY_BOTTOM) {
                return convertView;
            }
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        String item = getItem(position);
        holder.mTitleView.setText(item);
        // The check mark follows the current selection but never appears on the specific-date row,
        // which gets its own arrow below.
        if (mSelection.equalsIgnoreCase(item)
                && !item.equalsIgnoreCase(getContext().getString(R.string.on_a_specific_date))) {
            holder.mImageChecked.setVisibility(View.VISIBLE);
            holder.mImageChecked.setImageResource(R.drawable.checked);
        } else
            holder.mImageChecked.setVisibility(View.INVISIBLE);
        // Reset first because a recycled row may still show another row's interval.
        holder.mInterval.setText("");
        // This row always shows the arrow, and it shows the interval only once one is set, so
        // after setInterval the row reads its title plus that interval.
        if (item.equalsIgnoreCase(getContext().getString(R.string.on_a_specific_date))) {
            if (!TextUtils.isEmpty(mInterval))
                holder.mInterval.setText(mInterval);
            holder.mImageChecked.setVisibility(View.VISIBLE);
            holder.mImageChecked.setImageResource(R.drawable.arrow);
        }
        // Applied on every bind, recycled views included.
        Utils.setBackground(convertView, getContext().getResources()
                .getDrawable(R.drawable.selector_button_bg_white_no_border));
        return convertView;
    }

    /**
     * Neither setter redraws rows; the new state shows on the next getView call.
     */
    public void setInterval(String interval) {
        mInterval = interval;
        mSelection = "";
    }

    public void setSelection(String selection) {
        mSelection = selection;
        mInterval = "";
    }

    public String getSelection() {
        return mSelection;
    }

    public String getInterval() {
        return mInterval;
    }

    private class ViewHolder {
        TextView mInterval, mTitleView;

        ImageView mImageChecked;
    }

    @Override
    public boolean isEnabled(int position) {
        // The top spacer cannot be clicked, while every other row, the bottom spacer included,
        // defers to the base adapter.
        if (position == 0)
            return false;
        return super.isEnabled(position);
    }
}
