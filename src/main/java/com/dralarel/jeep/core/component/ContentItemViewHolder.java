/*
 * Builds and fills one feed list row showing a thumbnail, a time or qualifier label, a title and
 * an intro. createViewAndTag inflates the layout, sizes the thumbnail and highlight, wires the
 * click and stores this holder as the view's tag. processData then binds a FeedItem into the
 * cached views and may run again for the same view. Both methods write mItem, and the highlight's
 * click listener reads it on tap, so the callback receives the last item bound.
 */
package com.dralarel.jeep.core.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import org.joda.time.DateTime;

public class ContentItemViewHolder extends ViewHolder {
    /**
     * Thumbnail size is read once, when the class is first loaded, and is reused for both the
     * layout params and the image request.
     */
    private static final int SMALL_IMAGE_W = ImageUtils.getFeedItemSmallWidth();
    private static final int SMALL_IMAGE_H = ImageUtils.getFeedItemSmallHeight();
    
    private TextView mTextDays;
    private TextView mTextDescription;
    private TextView mTextTitle;
    private OnClickItem mOnClickItem;
    private Object mItem;
    
    public ContentItemViewHolder(OnClickItem onClickItem) {
        mOnClickItem = onClickItem;
    }
    
    @Override
    public View createViewAndTag(Context context, final Object item) {
        // getDimension returns pixels as a float, and the int cast truncates any fraction.
        final int PADDING = (int) context.getResources().getDimension(R.dimen.padding_list_feed_item);
        final int BORDER = (int) context.getResources().getDimension(R.dimen.padding_border_view);

        View view = LayoutInflater.from(context).inflate(R.layout.item_homefeed_content, null);
        view.setPadding(PADDING, 0, PADDING, 0);

        mImageView = view.findViewById(R.id.image);
        mTextDays = (TextView) view.findViewById(R.id.days);
        mTextDescription = (TextView) view.findViewById(R.id.description);
        mTextTitle = (TextView) view.findViewById(R.id.title);
        mViewHighlight = view.findViewById(R.id.hightlight);
        
        // Only show 2 line of title
        mTextTitle.setMaxLines(2);

        mImageView.getLayoutParams().height = SMALL_IMAGE_H;
        mImageView.getLayoutParams().width = SMALL_IMAGE_W;
        // The highlight spans the image plus a border above and below, so an image height of 100
        // px and a border of 4 px give 108 px.
        mViewHighlight.getLayoutParams().height = SMALL_IMAGE_H + BORDER * 2;
        view.requestLayout();

        mItem = item;
        mViewHighlight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // processData replaces the item when a recycled view is rebound, so clicks report
                // the item the row shows.
                mOnClickItem.onclickItem(mItem);
            }
        });
        
        // The tag lets code holding only the view get this holder back and call processData on it.
        view.setTag(this);
        
        // Theme
        Theme.apply(view);
        return view;
    }

    @Override
    public void processData(Context context, Object itemData) {
        FeedItem item = (FeedItem) itemData;
        mItem = itemData;
        ((SupportDownloadImageView) mImageView).bindLink(item.getImageUrl().getFeed(), SMALL_IMAGE_W, SMALL_IMAGE_H);

        String qualifier = item.getQualifier();
        // An explicit qualifier wins. Only when it is empty and a time string exists is a relative
        // time computed, from the string parsed by Joda's DateTime.
        if (TextUtils.isEmpty(qualifier) && !TextUtils.isEmpty(item.getTime())) {
            DateTime dateTime = new DateTime(item.getTime());
            long time = dateTime.getMillis();
            qualifier = Utils.getTimeDifference(time);
        }
      
        Utils.applyColorFeedItemText(mTextDays, qualifier, item.getQualifierColor());
        mTextDescription.setText(item.getIntro());
        Utils.applyColorFeedItemText(mTextTitle, item.getTitle(), item.getQualifierColor());
    }

}
