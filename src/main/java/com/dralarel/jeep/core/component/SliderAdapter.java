/*
 * Supplies pre-built page views to a ViewPager and binds each one to the item at the same index.
 * Slider adds one view per item through addView. getCount counts views, not items, so a
 * placeholder page can exist with no items. instantiateItem attaches the stored view, caches its
 * image and highlight views in a tag holder on first use, and hands the row to bindRowViewData,
 * which picks a binding by the item's runtime type. The item list is the same object the caller
 * passes in, not a copy.
 */
package com.dralarel.jeep.core.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.module.account.ui.VinRegistrationActivity;
import com.dralarel.jeep.module.feed.data.FeedDetailItem;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.module.feed.detail.ui.PlayVideoActivity;
import com.dralarel.jeep.module.sponsorship.data.Sponsor;
import com.dralarel.jeep.module.start.ui.Tour;
import com.dralarel.jeep.module.tool.data.Tool;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeeplibs.R;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends PagerAdapter {
    /**
     * Screen sizes are read once at class load. Feed images are requested at screen width and at
     * the page height the caller gives.
     */
    private static final int SCREEN_HEIGHT = CoreApp.getScreenHeight();
    private static final int PAGE_WIDTH = CoreApp.getScreenWidth();
    private final int PAGE_HEIGHT;    
    private List<View> mlistViews = new ArrayList<View>();
    private List<Object> mListItems = new ArrayList<Object>();
    protected OnClickItem mOnclickItem;
    
    public SliderAdapter(List<Object> listItem, OnClickItem onclickSilderItem, int pageHeighPx) {
        if (listItem != null) {
            mListItems = listItem;
        }
        this.mOnclickItem = onclickSilderItem;
        PAGE_HEIGHT = pageHeighPx;
    }
    
    public void addView(View view) {
        mlistViews.add(view);
    }
    
    public void removeAllViews() {
        mlistViews.clear();
    }

    @Override
    public int getCount() {
        return mlistViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }

    /**
     * The view leaves the pager but stays in mlistViews, so a later instantiateItem reattaches the
     * same view and reuses its tag.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View view, int position) {
        final View viewRow = mlistViews.get(position);
        ViewHolder mHolder = (ViewHolder) viewRow.getTag();
        // On first use the holder caches the image and highlight views, and later lookups are
        // skipped because the tag stays with the view. ViewHolder here means the nested class
        // below, not the package's abstract ViewHolder.
        if (mHolder == null) {
            mHolder = new ViewHolder();
            mHolder.mRowView = viewRow.findViewById(R.id.image);
            mHolder.mViewHighlight = viewRow.findViewById(R.id.hightlight);
            viewRow.setTag(mHolder);
            
            // Theme
            Theme.apply(mHolder.mRowView);
        }

        // With no items the page is attached unbound, which is how the empty-data placeholder page
        // appears.
        if (!mListItems.isEmpty()) {
            final Object item = mListItems.get(position);

            bindRowViewData(mHolder.mRowView,  item);

            // Each instantiation replaces the old listener with a new one that captures the item
            // for this position.
            if (mHolder.mViewHighlight != null){
                mHolder.mViewHighlight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnclickItem.onclickItem(item);
                    }
                });
            }
        }
        ((ViewPager) view).addView(viewRow);
        return viewRow;
    }

    @SuppressLint("NewApi")
    protected void bindRowViewData(View rowView, Object item) {
        // Only the first matching type is bound, and an item of any other type leaves the page as
        // it was inflated.
        if (item instanceof FeedItem) {
            ((SupportDownloadImageView) rowView).bindLink(((FeedItem) item).getImageUrl().getSlider(), PAGE_WIDTH, PAGE_HEIGHT);
        } else if (item instanceof FeedDetailItem) {
            FeedDetailItem feedDetail = (FeedDetailItem) item;

            ((SupportDownloadImageView) rowView).bindLink(feedDetail.getImageURL(), PAGE_WIDTH, PAGE_HEIGHT);

            // The play button is a sibling of the image, so it is looked up from the image's
            // parent, which must already be attached.
            SupportDownloadImageView play = (SupportDownloadImageView) ((View) rowView.getParent()).findViewById(R.id.play);
            if (play != null) {
                // An empty video URL hides the button. Otherwise the shared play icon is loaded as
                // a square of the play-size dimension.
                if (TextUtils.isEmpty(feedDetail.getVideoURL())) {
                    play.setVisibility(View.GONE);
                } else {
                    int size = rowView.getResources().getDimensionPixelSize(R.dimen.item_detail_image_play_size);
                    play.bindLink(CoreApp.getSetting().getVideoPlayImageUrl(), size, size);
                    play.setVisibility(View.VISIBLE);
                }

                // The URL is held in a final local so the click listener can capture it.
                final String videoURL = feedDetail.getVideoURL();

                play.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), PlayVideoActivity.class);
                        intent.putExtra("video_link", videoURL);

                        v.getContext().startActivity(intent);
                    }
                });
            }
            
        } else if (item instanceof Sponsor) {
            Sponsor sponsor = (Sponsor) item;

            int profileW = ImageUtils.getSponsorProfileWidth();
            int profileH = ImageUtils.getSponsorProfileHeight();
            
            View profile = rowView.findViewById(R.id.profile);
            profile.getLayoutParams().height = profileH;
            profile.getLayoutParams().width = profileW;
            // The profile starts invisible, and nothing in this method makes it visible again.
            profile.setVisibility(View.INVISIBLE);
            
            ((SupportDownloadImageView) profile).bindLink(sponsor.getImageUrl().getProfile(), profileW, profileH);
            profile.setBackgroundColor(Color.TRANSPARENT);

            ((SupportDownloadImageView) ((View) rowView.getParent()).findViewById(R.id.image_bg)).bindLink(
                    sponsor.getImageUrl().getFullPortrait(),
                    ImageUtils.getSponsorFullImageWidth(),
                    SCREEN_HEIGHT);
            
            ((TextView) rowView.findViewById(R.id.name)).setText(sponsor.getName());
            
            TextView textViewIntro = (TextView) rowView.findViewById(R.id.intro);

            // A non-empty intro is shown in a box four lines tall. Otherwise a sponsor request is
            // queued with the server id as a string and the text view to fill.
            if (!TextUtils.isEmpty(sponsor.getIntro())) {
                textViewIntro.setText(sponsor.getIntro());
                textViewIntro.getLayoutParams().height = textViewIntro.getLineHeight() * 4;
            } else {
                // Load the intro text asynchronously into the text view
                DownloadAssetsManager.getInstance().doLoad(
                        NetworkRequest.TYPE_GET_SPONSOR_ONE,
                        new Object[] { sponsor.getIdServer() + "", textViewIntro },
                        null);
            }
            
        } else if (item instanceof Tool) {
            Tool tool = (Tool) item;
            
            // Tools bind like sponsors, with an icon profile, a full background and a name, but
            // with no intro.
            int profileW = ImageUtils.getToolProfileWidth();
            int profileH = ImageUtils.getToolProfileHeight();
            
            View profile = rowView.findViewById(R.id.profile);
            profile.getLayoutParams().height = profileH;
            profile.getLayoutParams().width = profileW;
            profile.setVisibility(View.INVISIBLE);

            ((SupportDownloadImageView) profile).bindLink(tool.getIcon(), profileW, profileH);
            profile.setBackgroundColor(Color.TRANSPARENT);
            
            ((SupportDownloadImageView) ((View) rowView.getParent()).findViewById(R.id.image_bg)).bindLink(tool.getImage(),
                    ImageUtils.getToolFullImageWidth(), SCREEN_HEIGHT);

            ((TextView) rowView.findViewById(R.id.name)).setText(tool.getName());
        } else if (item instanceof Tour) {
            Tour tour = (Tour) item;
            ImageView imageBg = (ImageView) ((View) rowView.getParent()).findViewById(R.id.image_bg);
            imageBg.setImageDrawable(tour.getImage());

            ImageButton imageButton = (ImageButton) ((View) rowView.getParent())
                    .findViewById(R.id.button_register);

            // A value of -1 marks a tour page without a register button.
            if (tour.getImageButton() == -1) {
                imageButton.setVisibility(View.GONE);
            } else {
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setImageResource(tour.getImageButton());
            }

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view's context must be an Activity, and it is finished before
                    // VinRegistrationActivity starts.
                    final Activity activity = (Activity) view.getContext();
                    final Intent intent = new Intent(activity, VinRegistrationActivity.class);
                    activity.finish();
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Caches the image and highlight views of one page and is stored as that page's tag.
     */
    private static class ViewHolder {
        View mRowView;
        View mViewHighlight;
    }
}
