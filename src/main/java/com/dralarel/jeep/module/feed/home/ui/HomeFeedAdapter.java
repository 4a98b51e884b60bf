/*
 * Turns an ordered list of FeedItem objects into home feed rows, where the leading run of priority
 * 3 items (or of priority 2 items when the list doesn't start with priority 3) shows as a single
 * HeroSlider row and each later item gets its own row. The constructor measures that run into
 * beginIndex, getCount shrinks the count by it, and getView shifts every position after 0 by it
 * before reading the item and choosing a view type. The slider's pages come from a separate list
 * given at construction, and the listener from setOnClickItem goes to the slider and to each view
 * holder.
 */
package com.dralarel.jeep.module.feed.home.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dralarel.jeep.core.component.ContentItemViewHolder;
import com.dralarel.jeep.core.component.ImageItemViewHolder;
import com.dralarel.jeep.core.component.OnClickItem;
import com.dralarel.jeep.core.component.ViewHolder;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeeplibs.R;

import java.util.List;

class HomeFeedAdapter extends ArrayAdapter<Object> {
    private static final int VIEW_TYPE_OFFER = 1;
    private static final int VIEW_TYPE_SERVICE = 2;
    private static final int VIEW_TYPE_ARTICLE = 3;
    private static final int VIEW_TYPE_NEWS = 4;
    /**
     * Count of the view type values 0 through 4.
     */
    private static final int TOTAL_VIEW_TYPE = 5;
    private static final int VIEW_TYPE_HERO_SLIDER = 0;
    private OnClickItem mOnClickItem;
    private HeroSlider mHeroSlider;
    /**
     * Number of list entries hidden behind the slider row: the length of the leading run minus
     * one, since position 0 still shows the slider.
     */
    private int beginIndex = 0;
    /**
     * True when the slider run is made of priority 3 items and false when it falls back to
     * priority 2; getItemViewType uses it to decide which priority maps to the slider.
     */
    private Boolean bExistPriority3 = true;

    public HomeFeedAdapter(Context context, int resource, List<Object> list, List<Object> listTop) {
        super(context, resource, list);
        mHeroSlider = new HeroSlider(context, listTop);
        // Finds the first item that isn't priority 3, whose index is the length of the leading
        // priority 3 run; assigning size + 1 to i ends the loop after the first hit.
        for (int i = 0; i < list.size(); i++){
            FeedItem feedItem = (FeedItem)list.get(i);
            if (feedItem.getPriority() != 3) {
                bExistPriority3 = true;
                beginIndex = i;
                i = list.size() + 1;
            }
        }
        // An index of 0 means the list doesn't start with priority 3 or holds nothing but priority
        // 3 items, so the run is measured again over priority 2 items.
        if (beginIndex == 0){
            bExistPriority3 = false;
            for (int i = 0; i < list.size(); i++){
                FeedItem feedItem = (FeedItem)list.get(i);
                if (feedItem.getPriority() != 2) {
                    beginIndex = i;
                    i = list.size() + 1;
                }
            }
        }

        // Example: priorities 3,3,3,1,1 give a run of 3 and beginIndex 2, so getCount returns 3
        // and rows 0, 1, 2 show the slider, item 3 and item 4.
        if (beginIndex > 0){
            beginIndex = beginIndex - 1;
        }
    }

    @Override
    public int getCount() {
        int iCount = super.getCount();
        if (beginIndex > 0){
            iCount = iCount - beginIndex;
        }
        return iCount;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    public static int getTotalViewType() {
        return TOTAL_VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        FeedItem feedItem = (FeedItem) getItem(position);
        // A null item or one with the slider run's priority maps to the slider; offers use the
        // banner layout only when isBannerStyle is true and otherwise share the article layout.
        if (feedItem == null
                || (feedItem.getPriority() == 3 && bExistPriority3)
                || (feedItem.getPriority() == 2 && !bExistPriority3))
            return VIEW_TYPE_HERO_SLIDER;
        if (feedItem.getType().equals("article"))
            return VIEW_TYPE_ARTICLE;
        if (feedItem.getType().equals("offer"))
            return feedItem.isBannerStyle() ? VIEW_TYPE_OFFER : VIEW_TYPE_ARTICLE;
        if (feedItem.getType().equals("service_reminder"))
            return VIEW_TYPE_SERVICE;
        return VIEW_TYPE_NEWS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        // Position 0 is read unshifted so it lands on the first run item; every later position
        // skips the beginIndex hidden items, so position 1 reads item beginIndex + 1.
        if (position > 0) {
            viewType = getItemViewType(position + beginIndex);
            position = position + beginIndex;
        }
        View view;

        switch (viewType) {
            case VIEW_TYPE_HERO_SLIDER:
                // The slider returns its own view straight away, skipping processData and the
                // last-row padding below.
                mHeroSlider.setOnClickItem(mOnClickItem);
                return mHeroSlider.initView();
            case VIEW_TYPE_OFFER:
                // A new view holder and view are built on every call; convertView isn't reused.
                view = new ImageItemViewHolder(mOnClickItem).createViewAndTag(getContext(), (FeedItem) getItem(position));
                break;
            case VIEW_TYPE_ARTICLE:
            case VIEW_TYPE_SERVICE:
            case VIEW_TYPE_NEWS:
            default:
                view = new ContentItemViewHolder(mOnClickItem).createViewAndTag(getContext(), (FeedItem) getItem(position));
                break;
        }

        // processData fills the view from the item only when the holder attached itself as the
        // view's tag.
        if (view.getTag() != null && getItem(position) != null)
            ((ViewHolder) view.getTag()).processData(getContext(), (FeedItem) getItem(position));

        // position is already shifted here, so comparing it with the unshifted super.getCount() -
        // 1 marks the real last item, which gets bottom padding of the divider height.
        if (super.getCount() - 1 == position) {
            int padding = (int) getContext().getResources().getDimension(R.dimen.divider_height_list_feed_item);
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
        }
        return view;
    }

    public void setOnClickItem(OnClickItem clickItem) {
        this.mOnClickItem = clickItem;
    }
}
