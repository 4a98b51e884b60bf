/*
 * Hosts the offers list inside NavigationActivity, backed directly by the cached offer list. Row
 * taps and holder taps (through OnClickItem) both end in onclickItem, which starts the detail
 * screen with the item and a title as Serializable extras. Each onResume first tries to fill the
 * local feed data, but only when it is empty: it loads from local storage and classifies a copy,
 * or else starts a network load. It then redraws the adapter.
 */
package com.dralarel.jeep.module.feed.offer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.OnClickItem;
import com.dralarel.jeep.core.fragment.BaseFragment;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.module.feed.detail.ui.DetailFeedItemActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.FeedItemUtils;
import com.dralarel.jeeplibs.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfferFragment extends BaseFragment implements OnClickItem {

	private OfferAdapter mAdapter;
	private ListView mListView;
	private NavigationActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The host activity must be a NavigationActivity, otherwise this cast throws
		// ClassCastException.
		mActivity = (NavigationActivity) getActivity();

		View layout = inflater.inflate(R.layout.activity_offer, null);
		mListView = (ListView) layout.findViewById(R.id.listview);

		// OfferAdapter overrides getView, so the -1 resource id is never inflated.
		mAdapter = new OfferAdapter(mActivity, -1, CoreApp.getCachedData().getFeedOfferItems(), mActivity.getActionBarHeight());
		mAdapter.setOnClickItem(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the spacer row, for which the adapter returns null, so tapping it
				// does nothing.
				FeedItem feedItem = (FeedItem) mAdapter.getItem(position);
				if (feedItem != null) {
					onclickItem(feedItem);
				}
			}
		});

		Theme.apply(layout);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();

		setTitle(R.string.navigation_offers);

		// Local data is reloaded only while its feed list is empty, so later resumes skip straight
		// to the redraw.
		if (CoreApp.getLocalData().getFeedItems().isEmpty()) {
			CoreApp.getLocalData().loadFeedItems();

			// use local database if it has items, otherwise get from web server
			if (!CoreApp.getLocalData().getFeedItems().isEmpty()) {

				// The items are copied into a new List<Object>, so classify works on this copy and
				// not on the local-data list.
				List<Object> listFeedItems = new ArrayList<Object>();
				for (Object object : CoreApp.getLocalData().getFeedItems()) {
					listFeedItems.add(object);
				}

				FeedItemUtils.classify(listFeedItems);
			} else {
				// No local items were found, so a load of type TYPE_GET_FEED_ITEM_ALL is requested
				// for "feed/newer" with the argument "0".
				DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_FEED_ITEM_ALL, new String[] { "feed/newer" },
						"0");
			}
		}

		// Runs on every resume, so changes made to the cached list while the screen was away are
		// redrawn.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onclickItem(Object dataItem) {
		Intent intent = new Intent(mActivity, DetailFeedItemActivity.class);

		Bundle bundle = new Bundle();
		// The clicked item must implement Serializable, otherwise this cast throws.
		bundle.putSerializable("data", (Serializable) dataItem);
		bundle.putSerializable("title_home", getString(R.string.navigation_offers));

		intent.putExtras(bundle);

		startActivity(intent);

	}
}
