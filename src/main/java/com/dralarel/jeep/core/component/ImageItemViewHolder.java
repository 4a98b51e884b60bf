/*
 * Builds and fills a full-width image row for a feed item. createViewAndTag inflates the layout,
 * sets the image and highlight heights and tags the view with this holder. processData updates
 * mItem and loads the item's feed image at screen width, so later clicks report the newest bound
 * item.
 */
package com.dralarel.jeep.core.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeeplibs.R;

public class ImageItemViewHolder extends ViewHolder {
    /**
     * Screen width is captured once at class load, so the requested width does not change
     * afterwards.
     */
    private static final int SMALL_IMAGE_W = CoreApp.getScreenWidth();
    private static final int SMALL_IMAGE_H = ImageUtils.getSmallImageOfferHeightFitScreen();
    private OnClickItem mOnClickItem;
    private Object mItem;
    
    public ImageItemViewHolder(OnClickItem mOnClickItem) {
        this.mOnClickItem = mOnClickItem;
    }
    
    @Override
    public View createViewAndTag(Context context, final Object item) {
        final int PADDING = (int) context.getResources().getDimension(R.dimen.padding_list_feed_item);

        View view = LayoutInflater.from(context).inflate(R.layout.item_homefeed_image_slider, null);

        mImageView = view.findViewById(R.id.image);
        mViewHighlight = view.findViewById(R.id.hightlight);

        // Only heights are set here, so the width comes from the layout, while the image request
        // still uses the screen width.
        mImageView.getLayoutParams().height = SMALL_IMAGE_H;
        mViewHighlight.getLayoutParams().height = SMALL_IMAGE_H;
        
        mItem = item;
        mViewHighlight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOnClickItem.onclickItem(mItem);
            }
        });
        
        view.setPadding(PADDING, 0, PADDING, 0);
        view.requestLayout();

        view.setTag(this);
        return view;
    }

    @Override
    public void processData(Context context, Object item) {
        mItem = item;
        ((SupportDownloadImageView) mImageView).bindLink(((FeedItem) item).getImageUrl().getFeed(), SMALL_IMAGE_W, SMALL_IMAGE_H);
    }
}
