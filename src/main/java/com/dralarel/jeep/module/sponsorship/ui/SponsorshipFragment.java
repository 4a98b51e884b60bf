/*
 * Shows the sponsor list in two interchangeable views, a full-screen slider and a grid, and the
 * action bar's right button switches between them. Both views share the one mListData list, which
 * is taken from the cached sponsors after a local load if the cache is empty. onResume requests
 * sponsors from the network while the cache is still empty, and onNetworkCompleted replaces the
 * list contents in place and notifies both views. A click in either view opens
 * SponsorDetailActivity for that sponsor.
 */
package com.dralarel.jeep.module.sponsorship.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.OnClickItem;
import com.dralarel.jeep.core.fragment.BaseFragment;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.module.sponsorship.data.Sponsor;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeeplibs.R;

import java.util.ArrayList;
import java.util.List;

public class SponsorshipFragment extends BaseFragment implements OnClickItem {

	private NavigationActivity mActivity;
	private SponsorSlider mSlider;
	private SponsorshipGridViewAdapter mGridAdapter;

	private GridView mGridView;

	private ViewGroup mSliderView;

	private static final int ICON_PAGER = R.drawable.ic_slide;

	/**
	 * The adapter and slider both get this same list object, so clear and addAll in
	 * onNetworkCompleted reach both; assigning a new list would leave them showing the old one.
	 */
	private List<Object> mListData = new ArrayList<Object>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mActivity = (NavigationActivity) getActivity();

		View view = inflater.inflate(R.layout.activity_sponsorship, null);

		// Local storage is read only when the cache is empty, and mListData then points at the
		// list getSponsors returns, so later changes to mListData change that list too.
		if (CoreApp.getCachedData().getSponsors().isEmpty())
			CoreApp.getLocalData().loadSponsors();
		mListData = CoreApp.getCachedData().getSponsors();

		mGridView = (GridView) view.findViewById(R.id.gridView);

		mSliderView = (ViewGroup) view.findViewById(R.id.slider_bar);

		// Both views have to exist before updatePager, which sets the visibility of both and
		// installs the grid button.
		initGridView();

		initPager();

		updatePager();

		Theme.apply(view);
		GoogleAnalyticsUtil.sendScreenName(getActivity(),
				R.string.ga_screen_ambassadors);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.navigation_sponsorship);
		downloadData();

		// Right after navigation switches to this fragment, the slider returns to the first page;
		// clearing the flag keeps later resumes on the current page.
		if (mActivity.isJustChangeFragment()) {
			mSlider.setCurrentIndex(0);
			mActivity.setJustChangeFragment(false);
		}

	}

	private void downloadData() {
		// Only fetched while the cache is still empty.
		if (CoreApp.getCachedData().getSponsors().isEmpty())
			DownloadAssetsManager.getInstance().doLoad(
					NetworkRequest.TYPE_GET_SPONSORS, null, "3");
	}

	private void initPager() {
		mSlider = new SponsorSlider(mActivity, mListData);
		mSlider.setOnClickItem(this);
		mSliderView.addView(mSlider.initView());
	}

	private void initGridView() {
		mGridAdapter = new SponsorshipGridViewAdapter(mActivity,
				R.layout.item_sponsorship_gridview, mListData);
		mGridAdapter.setOnClickItem(this);
		mGridView.setAdapter(mGridAdapter);
		int margin = (int) getResources().getDimension(
				R.dimen.space_sponsor_item_grid);
		mGridView.setHorizontalSpacing(margin);
		mGridView.setVerticalSpacing(margin);
		((RelativeLayout.LayoutParams) mGridView.getLayoutParams()).topMargin = getResources()
				.getDimensionPixelSize(R.dimen.height_action_bar) + margin;

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The position indexes mListData directly, since the adapter is backed by the same
				// list.
				onclickItem(mListData.get(position));
			}
		});
	}

	private void updatePager() {
		mGridView.setVisibility(View.GONE);
		mSliderView.setVisibility(View.VISIBLE);
		
		// Slider mode shows the grid icon; tapping it calls updateGridView, which puts back the
		// pager icon that leads here again.
		mActivity.setActionButtonRight(ActionBarIntegratedActivity.ICON_GRID, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateGridView();
			}
		});
	}

	protected void updateGridView() {
		mGridView.setVisibility(View.VISIBLE);
		mSliderView.setVisibility(View.GONE);

		mActivity.setActionButtonRight(ICON_PAGER, new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				updatePager();
			}
		});

	}

	// Network data
	@Override
	public void onNetworkCompleted(NetworkData networkData) {
		// The first element's type is checked so that a response holding other kinds of data does
		// not replace the sponsor list.
		if (networkData.isSuccess() && !networkData.isEmptyArrayData()) {
			if (networkData.getDataArray().get(0) instanceof Sponsor) {
				mListData.clear();
				mListData.addAll(networkData.getDataArray());
				mGridAdapter.notifyDataSetChanged();
				
				mSlider.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onclickItem(Object dataItem) {
		// The instanceof test already rejects null.
		if (dataItem != null && dataItem instanceof Sponsor) {
			Sponsor item = (Sponsor) dataItem;
			Intent intent = new Intent(mActivity, SponsorDetailActivity.class);
			intent.putExtra("title_home",
					getString(R.string.navigation_sponsorship));
			intent.putExtra("data", item);
			startActivity(intent);
			GoogleAnalyticsUtil.sendScreenNameParams(mActivity,
					R.string.ga_screen_ambassador_detail, item.getName());
		}

	}
}
