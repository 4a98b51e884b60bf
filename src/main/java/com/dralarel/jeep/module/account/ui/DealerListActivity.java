/*
 * Lets the user pick a preferred dealer from dealers grouped under region headers, with a search
 * box that filters the list. updateData fills mListData and a full copy, mListCachedData, from the
 * app's cached dealer regions before the adapter is built on mListData. processSearch then
 * rebuilds mListData in place from the copy and notifies the adapter. Touching the search box
 * enters search mode, each text change reruns the filter, and the cancel button, the IME done
 * action or back leaves search by clearing the text, which brings back the full list. Picking a
 * dealer sets the activity result to its id.
 */
package com.dralarel.jeep.module.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.module.account.data.DealerRegion;
import com.dralarel.jeep.module.tool.surf.data.ElementData;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DealerListActivity extends ActionBarIntegratedActivity implements OnItemClick{
	private ListView mListView;
	private DataListAdapter mListAdapter;

	/**
	 * Backing list of the adapter; it is changed in place, so it must stay the same list object.
	 */
	private List<ElementData> mListData = new ArrayList<ElementData>();
	/**
	 * Full, unfiltered list that processSearch filters from; nothing changes it after updateData.
	 */
	private List<ElementData> mListCachedData = new ArrayList<ElementData>();
	
	private TextView mTextSearchCancel;
	
	private EditText mEditTextSearch;
	
	/**
	 * Dealer id passed in under "id", or -1; the adapter shows that dealer's row as checked.
	 */
	private int mChooseId = -1;
	/**
	 * True from the first touch on the search box until cancelSearch; it decides what back does.
	 */
	private boolean mIsSearching = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_list);
		setTitle(R.string.preferred_dealerships);
		// Must run before the adapter is created so the list starts filled.
		updateData();
		mChooseId = getIntent().getIntExtra("id", -1);
		
		mListView = (ListView) findViewById(R.id.listview);
		// false collapses the top spacer row.
		mListAdapter = new DataListAdapter(this, -1, mListData, mChooseId, false);
		mListView.setAdapter(mListAdapter);

		mTextSearchCancel = (TextView) findViewById(R.id.search_cancel);
		mTextSearchCancel.setVisibility(View.GONE);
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
					mTextSearchCancel.setVisibility(View.VISIBLE);
				}
				// Returns false so the EditText still handles the touch and takes focus.
				return false;
			}
		});
		mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if(actionId == EditorInfo.IME_ACTION_DONE) {
		        	cancelSearch();
		        }
				return false;
			}
		});
		mEditTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				processSearch(s.toString());
			}
		});
	}

	@Override
	public void onBackPressed() {
		// While searching, back only leaves search mode instead of closing the screen.
		if (mIsSearching) {
			cancelSearch();
		}else{
			super.onBackPressed();	
		}
	}
	
	private void cancelSearch(){
		mTextSearchCancel.setVisibility(View.GONE);
		// Clearing the text triggers afterTextChanged, which reruns processSearch with empty text
		// and shows every row again.
		mEditTextSearch.setText("");
		mIsSearching = false;
		clearFocus();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		clearFocus();
	}

	/**
	 * Removes focus from the content view and hides the soft keyboard; onResume also runs it, so
	 * the keyboard is closed when the user returns to this screen.
	 */
	private void clearFocus(){
		View view = getContentView();
		view.clearFocus();
		Utils.showKeyboard(this, view, false);		
	}
	
	// Filters dealers by title, keeping a region header only when at least one of its dealers matches.
	protected void processSearch(String searchText) {
		List<ElementData> dealerDatas = mListCachedData;
		mListData.clear();
		boolean hasDealerInTheRegion = false;
		ElementData previousRegionData = null;
		// Index in mListData where the pending region's first match was added; the header is
		// inserted there once a match is known.
		int regionPosition = 0;
		for (int index = 0; index < dealerDatas.size(); index ++) {
			ElementData dealerData = dealerDatas.get(index);
			// Region rows get this handling only while filtering; with empty text the next check
			// adds every row, header or dealer, in order.
			if (!TextUtils.isEmpty(searchText) && dealerData.getId() == -1) {
				// A header is inserted only after at least one of its dealers matched, at the slot
				// saved when that region started.
				if (previousRegionData != null && hasDealerInTheRegion) {
					mListData.add(regionPosition, previousRegionData);
					hasDealerInTheRegion = false;
				}
				regionPosition = mListData.size();
				previousRegionData = dealerData;
			}
			// Example: cached [R1, A, B, R2, C] and text "c", where only C matches. R1 becomes
			// pending at 0, A and B fail, R2 replaces R1 without inserting it and saves slot 0, C
			// is added, and at the last index R2 is inserted at 0, giving [R2, C]. Matching
			// ignores case, using the default locale.
			if (TextUtils.isEmpty(searchText) || (dealerData.getTitle().toLowerCase(Locale.getDefault()).contains(searchText.toLowerCase(Locale.getDefault())) 
					&& dealerData.getId() != -1)) {
				mListData.add(dealerData);
				hasDealerInTheRegion = true;
			}
			
			// The last region has no following header to trigger its insertion, so it is inserted
			// at the final index.
			if (index == dealerDatas.size() - 1 && previousRegionData != null && hasDealerInTheRegion) {
				mListData.add(regionPosition, previousRegionData);
			}
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	private void updateData(){
		// Region entries set no id, so the adapter and processSearch must see their default id as
		// -1 to treat them as headers.
		for (int indexRegion = 0; indexRegion < CoreApp.getCachedData().getDealerRegions().size(); indexRegion++) {
			DealerRegion dealerRegion = (DealerRegion) CoreApp.getCachedData().getDealerRegions().get(indexRegion);
			ElementData data = new ElementData();
			data.setTitle(dealerRegion.getName());
			mListData.add(data);
			mListCachedData.add(data);
			for (int indexId = 0; indexId < dealerRegion.getDealerIds().size(); indexId++) {
				int id = (Integer) dealerRegion.getDealerIds().get(indexId);
				
				ElementData dealer = new ElementData();
				dealer.setId(id);
				// Each dealer's title is looked up by its id in the cached data.
				String name = CoreApp.getCachedData().getDealerName(id);
				dealer.setTitle(name);
				
				mListData.add(dealer);
				mListCachedData.add(dealer);
			}
		}
	}

	@Override
	public void onItemclick(int id) {
		// The adapter calls this only for a dealer row other than the selected one. The screen
		// stays open and the result is overwritten on each pick, so the last pick is the one
		// returned.
		log("Update dealer id = " + id);
		GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_service, R.string.ga_action_newdealerselected, -1);
		mChooseId = id;
		mListAdapter.setMainId(id);
		if (mChooseId != -1) {
			Intent intent = new Intent();
			intent.putExtra("dealer_id", mChooseId);
			setResult(RESULT_OK, intent);
		}
	}
}
