/*
 * Shows the user's favourite surf spots and a searchable list of every cached spot, grouped under
 * location headers. Spot data comes from CoreApp's cached data. onCreate fills the favourites list
 * and builds the full search list once, onResume asks DownloadAssetsManager for fresh favourites,
 * and onNetworkCompleted refills the favourites from the cache. Touching the search field switches
 * to search mode, where each text change refilters mListDataSearch in place and notifies its
 * adapter. cancelSearch, back and the Done key return to the favourites view.
 */
package com.dralarel.jeep.module.tool.surf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.tool.surf.data.ElementData;
import com.dralarel.jeep.module.tool.surf.data.Surf;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ToolSurfActivity extends ActionBarIntegratedActivity {

	/**
	 * Backs mListAdapter; the adapter holds this same list, so it is refilled in place and the
	 * adapter notified.
	 */
	private List<Surf> mListData = new ArrayList<Surf>();
	private SurfListAdapter mListAdapter;
	/**
	 * Full, unfiltered search list built once by updateSearchData; processSearch always filters
	 * from this.
	 */
	private List<ElementData> mListCachedDataSearch = new ArrayList<ElementData>();
	private List<ElementData> mListDataSearch = new ArrayList<ElementData>();
	private SurfSearchListAdapter mListAdapterSearch;
	private ListView mListView;
	private EditText mEditTextSearch;
	private ListView mListViewSearch;
	private TextView mTextSearchCancel;
	private View mProgressBar;
	/**
	 * True while the search list replaces the favourites list; decides what back does.
	 */
	private boolean mIsSearching = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The screen needs Google Maps and launch extras; without either it closes before any
		// layout is set.
		if (!Utils.isGoogleMapsInstalled(this)) {
			
			Utils.showToast(this, getString(R.string.error_google_map_not_available));			
			finish();
			
			return;
		}
		
		Bundle bundle = getIntent().getExtras();
		
		if (bundle == null) {
			
			finish();
			return;
		}

		setTitle(R.string.surf_spots);
		
		setContentView(R.layout.activity_tool_surf);
		
		// initData must run before updateSearchData, since it loads surfs into the cache when that
		// is empty and updateSearchData reads the cache.
		initData();
		
		updateSearchData();
		
		mListView = (ListView) findViewById(R.id.listview);
		mListAdapter = new SurfListAdapter(this, -1, mListData);
		mListView.setAdapter(mListAdapter);
		
		mListViewSearch = (ListView) findViewById(R.id.listview_search);
		mListAdapterSearch = new SurfSearchListAdapter(this, -1, mListDataSearch);
		mListViewSearch.setAdapter(mListAdapterSearch);
		
		
		mTextSearchCancel = (TextView) findViewById(R.id.search_cancel);
		mTextSearchCancel.setVisibility(View.GONE);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// List positions are one ahead of mListData indexes, so position 0 and any
				// position past the last favourite are ignored.
				int pos = position - 1;
				int size = mListData.size();
				
				if (pos < 0 || pos > size - 1) {
					return;
				}
				
				Surf surf = mListData.get(pos);
	  			
				Intent intent = new Intent(ToolSurfActivity.this, ToolSurfDetailActivity.class);
				intent.putExtra("data", surf.getSlug());
				intent.putExtra("title_home", getString(R.string.surf_spots));		
				
				startActivity(intent);
				
				GoogleAnalyticsUtil.sendEvent(ToolSurfActivity.this, R.string.ga_category_surf, R.string.ga_action_favourite, R.string.ga_label_spot_tap);
			}
		});
		
		mTextSearchCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelSearch();				
			}
		});
		
		mEditTextSearch = (EditText) findViewById(R.id.search);
		mEditTextSearch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (!mIsSearching) {
					mIsSearching = true;
					mListView.setVisibility(View.GONE);
					mListViewSearch.setVisibility(View.VISIBLE);
					mTextSearchCancel.setVisibility(View.VISIBLE);
				}

				// Returning false lets the EditText still handle the touch, so it gains focus and
				// can show the keyboard.
				return false;
			}

		});

		mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					cancelSearch();					
				}

				return false;
			}
		});

		mEditTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String str = s.toString();
				// Runs on every edit, including the setText("") in cancelSearch, which restores
				// the unfiltered list.
				processSearch(str);
			}

		});

		mProgressBar = findViewById(R.id.progress_bar);
	}
	
	private void initData() {		
		
		if (CoreApp.getCachedData().getSurfs().isEmpty()) {
			CoreApp.getLocalData().loadSurfs();
		}
		
		for (int i = 0; i < CoreApp.getCachedData().getSurfFavourites().size(); i++) {
			mListData.add((Surf) CoreApp.getCachedData().getSurfFavourites().get(i));
		}

	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		//-- Check network
		
		if (!NetworkUtils.isNetworkConnected()) {
			
			// The no-network dialog shows at most once while CoreApp's flag stays set; otherwise
			// the spinner stays visible until onNetworkCompleted hides it.
			if (!CoreApp.isShowedDialogNoNetwork()) {
				showDialog("NETWORK_NOT_AVAILABLE");
				CoreApp.setShowedDialogNoNetwork(true);
			}
			
			mProgressBar.setVisibility(View.GONE);
			
		} else {
			
			downloadData();
			
			mProgressBar.setVisibility(View.VISIBLE);
		}
				
		clearFocus();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		mProgressBar.setVisibility(View.GONE);
	}
	
	private void downloadData() {
		
		DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_SURF_FAVOURITE, null, getClass().getName());
	}
	
	private void updateSearchData() {

		String cName = "";
		
		// A header is added only when the location name differs from the previous spot's, so spots
		// of one location share a single header only when they sit next to each other in the
		// cache. The loop stops at the first null entry.
		for (int i = 0; i < CoreApp.getCachedData().getSurfs().size(); i++) {
						
			Surf surf = (Surf) CoreApp.getCachedData().getSurfs().get(i);
			
			if (surf == null) {
				break;
			}

			if (!surf.getFullLocation().getName().equals(cName)) {

				ElementData location = new ElementData();
				location.setTitle(surf.getFullLocation().getName());
				mListDataSearch.add(location);

				mListCachedDataSearch.add(location);

				cName = surf.getFullLocation().getName();
			}

			ElementData dealer = new ElementData();
			dealer.setTitle(surf.getName());
			dealer.setSlug(surf.getSlug());

			mListDataSearch.add(dealer);

			mListCachedDataSearch.add(dealer);
		}

	}
	
	@Override
	public void onBackPressed() {
		
		if (mIsSearching) {
			
			cancelSearch();
			
		} else {
			super.onBackPressed();
		}
	}

	public void cancelSearch() {
		
		mTextSearchCancel.setVisibility(View.GONE);
		mEditTextSearch.setText("");
		mIsSearching = false;
		clearFocus();
		mListView.setVisibility(View.VISIBLE);
		mListViewSearch.setVisibility(View.GONE);		
	}
	
	private void clearFocus() {
		
		View view = getContentView();
		view.clearFocus();
		Utils.showKeyboard(this, view, false);
	}
	
	protected void processSearch(String query) {
		
		// An analytics event goes out on every text change, not once per search.
		GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_surf, R.string.ga_action_report, R.string.ga_label_search);
		
		// With an empty query every entry, headers included, is copied. Otherwise a header is held
		// back along with the index where it would go, and is inserted there only once a spot
		// under it matches, either when the next header arrives or on the last entry. E.g. cached
		// [R1, a, b, R2, c] with query "a": a is added at index 0, R2 inserts R1 at 0 giving [R1,
		// a], and R2 is dropped since c does not match.
		List<ElementData> list = mListCachedDataSearch;
		
		mListDataSearch.clear();

		boolean isAdded = false;
		int regionPosition = 0;
		ElementData previousRegion = null;

		for (int i = 0; i < list.size(); i++) {

			ElementData data = list.get(i);

			if (!TextUtils.isEmpty(query) && TextUtils.isEmpty(data.getSlug())) {

				if (previousRegion != null && isAdded) {
					mListDataSearch.add(regionPosition, previousRegion);
					
					isAdded = false;
				}

				regionPosition = mListDataSearch.size();
				previousRegion = data;
			}

			// Read as empty query OR (title contains query, ignoring case, AND entry is a spot),
			// since && binds tighter than ||, so headers are never matched by title.
			if (TextUtils.isEmpty(query) || data.getTitle().toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault())) && !TextUtils.isEmpty(data.getSlug())) {
				
				mListDataSearch.add(data);
				
				isAdded = true;
			}

			if (i == list.size() - 1 && previousRegion != null && isAdded) {
				mListDataSearch.add(regionPosition, previousRegion);
			}
		}
		
		mListAdapterSearch.notifyDataSetChanged();
	}
	
	@Override
	public void onNetworkCompleted(NetworkData networkData) {
		
		mProgressBar.setVisibility(View.GONE);
		
		if (networkData.isSuccess()) {

			mListData.clear();

			// On success the list is cleared first, so an empty response leaves no favourites; on
			// failure the current list is kept.
			if (!networkData.isEmptyArrayData()) {
				
				for (int i = 0; i < CoreApp.getCachedData().getSurfFavourites().size(); i++) {
					mListData.add((Surf) CoreApp.getCachedData().getSurfFavourites().get(i));
				}
			}

			mListAdapter.notifyDataSetChanged();
		}
	}
}
