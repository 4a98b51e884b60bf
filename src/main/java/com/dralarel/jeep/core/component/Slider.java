/*
 * Drives a paged image carousel: a ViewPager backed by a SliderAdapter, plus a row of radio-button
 * page indicators. Subclasses supply the page height, the page layout and the behaviour flags.
 * initView inflates the container, creates the adapter and fills pages through bindViewPager. The
 * list passed in is shared with the adapter, so after changing it callers rebuild with
 * notifyDataSetChanged. setOnClickItem must come before initView, because the adapter copies the
 * listener when it is created.
 */
package com.dralarel.jeep.core.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dralarel.jeeplibs.R;

import java.util.ArrayList;
import java.util.List;

public abstract class Slider {
    private Context mContext;
    /**
     * Stays an empty list when the constructor gets null, so bindViewPager never sees null.
     */
    private List<Object> mListItems = new ArrayList<Object>();
    private SliderAdapter mAdapter;
    private LinearLayout mRadiogroup;
    private ViewPager mViewPager;
    protected abstract int getPageHeight();
    protected abstract int getPageLayoutResource();
    protected abstract boolean isProcessEmtpyData();
    private OnClickItem mOnClickItem;
    
    public Slider(Context context, List<Object> listItem) {
        this.mContext = context;
        if (listItem != null)
            this.mListItems = listItem;
    }

    public Context getContext() {
        return mContext;
    }
    
    /**
     * Rebuilds the pages from the current list items.
     */
    public void notifyDataSetChanged() {
        bindViewPager();
    }
    
    public void setOnClickItem(OnClickItem onClickItem){
        mOnClickItem = onClickItem;
    }
    
    /**
     * Does nothing until initView has found the pager and the indicator group.
     */
    public void setCurrentIndex(int position) {
        if (mViewPager != null && mRadiogroup != null) {
            mViewPager.setCurrentItem(position);
            setCurrentRadioButton(position);
        }
    }
    
    /**
     * Unchecks every indicator, then checks the one at position. An index past the last child
     * yields null and leaves all of them unchecked.
     */
    private void setCurrentRadioButton(int position) {
        for (int indexView = 0; indexView < mRadiogroup.getChildCount(); indexView++) {
            RadioButton radioCurrent = (RadioButton) mRadiogroup.getChildAt(indexView);
            radioCurrent.setChecked(false);
        }
        
        RadioButton radioChoose = (RadioButton) mRadiogroup.getChildAt(position);
        if (radioChoose != null)
            radioChoose.setChecked(true);
    }

    protected abstract boolean isRadioLargeBottomPadding();
    
    public boolean isTourPage() {
        return false;
    }
    
    @SuppressLint("NewApi")
    public View initView() {
        final int pageHeight = getPageHeight();
        View convertView;
        // Tour pages use their own layout and never get the parallax transformer.
        if (!isTourPage()) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.slider, null);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.slider_tour, null);
        }
        
        mViewPager = (ViewPager) convertView.findViewById(R.id.pager);
        mRadiogroup = (LinearLayout) convertView.findViewById(R.id.workspace);
        
        if (isSupportParallax() && !isTourPage()) {
            mViewPager.setPageTransformer(false, new ParallaxTransformer());
        }
        
        mAdapter = new SliderAdapter(mListItems, mOnClickItem, pageHeight);
        // Pages are filled before the adapter is attached, so the pager's first count already
        // includes them.
        bindViewPager();
        mViewPager.setAdapter(mAdapter);
        mViewPager.getLayoutParams().height = pageHeight;
        mViewPager.requestLayout();
        
        // Motion event splitting exists only from API 11, so older devices skip this call.
        if (Build.VERSION.SDK_INT > 10) {
            mViewPager.setMotionEventSplittingEnabled(false);
        }
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int mPreviousPage = 0;
            
            @Override
            public void onPageSelected(int position) {
                // Indicators exist only with more than one item, so single-item sliders skip
                // syncing them.
                if (mListItems.size() > 1)
                    setCurrentRadioButton(position);
                
                // Call in to user
                onPageChanged(mPreviousPage > position ? true : false);
                
                // The page is stored after the callback, so onPageChanged compares against the
                // page shown before: moving from page 2 to page 1 reports true.
                mPreviousPage = position;
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
                
        return convertView;
    }
    
    protected void onPageChanged(boolean isSwipeLeft) {
    }
    
    protected boolean isSupportParallax() {
        return true;
    }
    
    /**
     * Rebuilds one page view per item and, for two or more items, one indicator per item, then
     * returns to page 0. It needs initView first, because it uses the adapter and indicator group
     * created there. With an empty list, it adds a single unbound page only when
     * isProcessEmtpyData is true.
     */
    public void bindViewPager() {
        if (!mListItems.isEmpty()) {
            // Old pages and indicators are cleared first, so repeated calls do not stack
            // duplicates.
            mAdapter.removeAllViews();
            mRadiogroup.removeAllViews();

            for (int indexItem = 0; indexItem < mListItems.size(); indexItem++) {
                View view = createPageView();
                mAdapter.addView(view);
                if (mListItems.size() > 1) {
                    mRadiogroup.addView(createRadioButton(indexItem, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            for (int indexView = 0; indexView < mRadiogroup.getChildCount(); indexView++) {
                                RadioButton radioCurrent = (RadioButton) mRadiogroup.getChildAt(indexView);
                                radioCurrent.setChecked(false);
                            }
                            ((RadioButton) view).setChecked(true);
                            // The button text is blanked out, so the page index is its position in the group
                            int position = mRadiogroup.indexOfChild(view);
                            mViewPager.setCurrentItem(position);
                        }
                    }));
                    // The first indicator starts checked, to match page 0, which is selected at
                    // the end.
                    if (indexItem == 0) {
                        RadioButton radioButton = (RadioButton) mRadiogroup.getChildAt(0);
                        radioButton.setChecked(true);
                    }
                }
            }
            // The adapter is notified before moving to page 0, so the pager sees the new count.
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(0);
        } else {
            if (isProcessEmtpyData()) {
                View view = createPageView();
                mAdapter.addView(view);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private View createPageView() {
        return LayoutInflater.from(mContext).inflate(getPageLayoutResource(), null);
    }

    /**
     * Makes a square indicator with equal margins, adding the bottom radio-group dimension to the
     * bottom margin when isRadioLargeBottomPadding is true.
     */
    private View createRadioButton(int number, View.OnClickListener onClickListener) {
        RadioButton radioButton = new RadioButton(mContext);
        radioButton.setBackgroundResource(R.drawable.selector_radio_pager);
        radioButton.setText(String.valueOf(number));
        radioButton.setButtonDrawable(R.drawable.selector_radio_pager);
        radioButton.setText(" ");
        
        final int size = (int) mContext.getResources().getDimension(R.dimen.size_radio_button);
        final int bottomPadding = (int) mContext.getResources().getDimension(R.dimen.margin_bottom_radio_group);
        final int margin = (int) mContext.getResources().getDimension(R.dimen.margin_radio_button);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin + (isRadioLargeBottomPadding() ? bottomPadding : 0));
        radioButton.setLayoutParams(params);
        radioButton.setOnClickListener(onClickListener);
                
        return radioButton;
    }
}
