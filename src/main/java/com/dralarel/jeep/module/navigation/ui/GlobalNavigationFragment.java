/*
 * Builds the side navigation menu. The list rows come from NavigationData.LIST_SESSIONS, and the
 * logo area is sized from Theme's logo width. A tap on the in-web row hides the menu and opens the
 * configured menu link through Utils.startWeb. Taps on other rows are passed by position to the
 * host activity through OnNavigationClickedItem. Every valid tap also sends an analytics event.
 * The inner adapter picks one row height so that all rows fit on the screen below the logo, capped
 * at 2.5 navigation icon widths.
 */
package com.dralarel.jeep.module.navigation.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.module.navigation.data.NavigationData;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

public class GlobalNavigationFragment extends SherlockFragment {

	private static final String TAG = GlobalNavigationFragment.class.getName();

	private OnNavigationClickedItem mOnNavigationClickedItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The host activity must implement OnNavigationClickedItem, otherwise this cast throws.
		mOnNavigationClickedItem = (OnNavigationClickedItem) getActivity();

		View view = inflater.inflate(R.layout.fragment_global_navigation, null);
		updateLayout(view);

		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new ListSessionsAdapter(getActivity(), -1, NavigationData.LIST_SESSIONS));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only positions that index a row in LIST_SESSIONS are handled.
				if (position >= 0 && position < NavigationData.LIST_SESSIONS.length) {
					if (position == NavigationData.NAVIGATION_INWEB) {
						// hide the menu before opening the web page
						((NavigationActivity) getActivity()).hideNavigation();

						String menuLink = CoreApp.getSetting().getMenuLink();
						String menuName = CoreApp.getSetting().getMenuName();

						// The in-web row is not forwarded to the host, so the host's navigation
						// callback never sees position NAVIGATION_INWEB.
						Utils.startWeb(getActivity(), menuLink, getString(R.string.navigation_home), menuName);

						GoogleAnalyticsUtil.sendEvent(getActivity(), R.string.ga_category_mainmenu, R.string.ga_action_jeepsite, menuName);

					} else {
						mOnNavigationClickedItem.onNavigationClickedItem(position);

						// tracking
						GoogleAnalyticsUtil.sendEvent(getActivity(), R.string.ga_category_mainmenu, R.string.ga_action_homeclicked,
								(Integer) NavigationData.LIST_SESSIONS[position][0]);
					}
				}
			}
		});

		return view;
	}

	private void updateLayout(View view) {
		// Sizes are derived from the logo width with integer math: a logo width of 80 gives a menu
		// 160 wide and margins of 20, and 81 also gives margins of 20.
		int logoW = Theme.getLogoWidth();
		view.setLayoutParams(new ViewGroup.LayoutParams(logoW * 2, ViewGroup.LayoutParams.WRAP_CONTENT));

		View logo = view.findViewById(R.id.logo);
		((LinearLayout.LayoutParams) logo.getLayoutParams()).leftMargin = logoW * 1 / 4;
		((LinearLayout.LayoutParams) logo.getLayoutParams()).topMargin = logoW * 1 / 4;
	}

	private static class ListSessionsAdapter extends ArrayAdapter<Object[]> {

		/**
		 * These three fields are read once from Theme when the adapter is created.
		 */
		private int mLogoW = Theme.getLogoWidth();
		private int mLogoH = Theme.getLogoHeight();
		private int mNavigationIconW = Theme.getNavigationIconWidth();

		/**
		 * Both height fields are overwritten in the constructor, so these starting values never
		 * reach getView.
		 */
		private int mDefaultItemHeight = 100;
		private int mItemHeight = mDefaultItemHeight;

		public ListSessionsAdapter(Context context, int textViewResourceId, Object[][] objects) {
			super(context, textViewResourceId, objects);

			int statusBarH = (int) context.getResources().getDimension(R.dimen.notification_bar_height);
			int topLogoH = (int) context.getResources().getDimension(R.dimen.margin_navigation_top_logo);
			int topListView = (int) context.getResources().getDimension(R.dimen.margin_navigation_top_list_view);

			// Example: screen height 1280, status bar 50, logo top 40, logo 100, list margin 20.
			// That gives a menu of 1230 and a list of 1050, so 7 rows give 150 each. An icon width
			// of 48 gives a cap of 120, so the height becomes 120. An empty array would divide by
			// zero here.
			int menuH = CoreApp.getScreenHeight() - statusBarH;
			int listViewH = menuH - topLogoH - mLogoH - topListView * 2;

			mItemHeight = listViewH / objects.length;

			mDefaultItemHeight = (int) (mNavigationIconW * 2.5f);

			if (mItemHeight > mDefaultItemHeight) {
				mItemHeight = mDefaultItemHeight;
			}

			log("Navigation menu item height = " + mItemHeight);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so no state carries
			// over from an earlier row.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_navigation, null);

			TextView text = (TextView) convertView.findViewById(R.id.text);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			final Object[] data = getItem(position);
			icon.setImageDrawable(Theme.loadAssetImage((String) data[1]));

			// The in-web row shows the configured menu name from settings instead of its string
			// resource.
			if (position == NavigationData.NAVIGATION_INWEB) {
				text.setText(CoreApp.getSetting().getMenuName());
			} else {
				text.setText(getContext().getString((Integer) data[0]));
			}

			// The computed height is applied to the text view, and that sets the height of each
			// row.
			text.getLayoutParams().height = mItemHeight;

			Theme.apply(text);

			return convertView;
		}

	}

	/**
	 * Both helpers tag their messages with this class's name through Utils.
	 */
	protected static void logError(String message) {
		Utils.logError(TAG, message);
	}

	protected static void log(String message) {
		Utils.log(TAG, message);
	}

}
