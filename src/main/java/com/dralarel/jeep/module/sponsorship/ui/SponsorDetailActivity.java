/*
 * Shows one sponsor received under the "data" extra: a header and a profile image, the sponsor's
 * bio in a WebView, and the cached feed items whose author id equals the sponsor's server id.
 * bindListView has to run before bindData, because bindData picks its bio layout from how many
 * feed items were added. If no bio excerpt is available, the full sponsor is requested over the
 * network, and onNetworkCompleted copies the two bio fields into mSponsor and binds again. When
 * feed items exist, loadDataWebView switches between the excerpt with the item list shown and the
 * full bio with the list hidden. Item clicks open either the navigation screen or the feed item
 * detail.
 */
package com.dralarel.jeep.module.sponsorship.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.ContentItemViewHolder;
import com.dralarel.jeep.core.component.ImageItemViewHolder;
import com.dralarel.jeep.core.component.OnClickItem;
import com.dralarel.jeep.core.component.ViewHolder;
import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.module.feed.detail.ui.DetailFeedItemActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.module.sponsorship.data.Sponsor;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeep.util.ShowLessMoreManager;
import com.dralarel.jeeplibs.R;

import java.util.List;

@SuppressWarnings("deprecation")
public class SponsorDetailActivity extends ActionBarIntegratedActivity
		implements OnClickItem, ShowLessMoreManager.OnShowClickListener {

	/**
	 * Comes from the intent and is updated in place when the network result arrives, so each
	 * rebind uses the newest bio text.
	 */
	private Sponsor mSponsor;

	private LinearLayout mDescriptionView;
	private ShowLessMoreManager mShowLessMoreManager;
	private LinearLayout mListViewFeedItem;

	@SuppressLint("InlinedApi")
	private static final int MATCH_PARENT = Build.VERSION.SDK_INT > 7 ? ViewGroup.LayoutParams.MATCH_PARENT
			: ViewGroup.LayoutParams.FILL_PARENT;

	/**
	 * getView only tells VIEW_TYPE_OFFER apart; every other type gets a content item view.
	 */
	private static final int VIEW_TYPE_HERO_SLIDER = 0;
	private static final int VIEW_TYPE_OFFER = 1;
	private static final int VIEW_TYPE_SERVICE = 2;
	private static final int VIEW_TYPE_ARTICLE = 3;
	private static final int VIEW_TYPE_NEWS = 4;

	/**
	 * Which state the next loadDataWebView call moves to; each call flips it. It starts true, so
	 * the first call runs showMore(false) and shows the list.
	 */
	private boolean isShowMore = true;

	@Override
	protected void onPreCreate() {
		super.onPreCreate();
		setActionBarOverLay(true);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sponsorship_detail);

		mShowLessMoreManager = new ShowLessMoreManager();
		mDescriptionView = (LinearLayout) findViewById(R.id.description);

		// Without extras there is no sponsor to show, so the activity finishes and returns before
		// any view is bound.
		if (getIntent().getExtras() == null) {
			finish();
			logError("Null bundle data!!!!");
			return;
		}
		// The sponsor has to arrive as a Serializable under "data", which is how
		// SponsorshipFragment sends it.
		mSponsor = (Sponsor) getIntent().getExtras().getSerializable("data");
		if (mSponsor == null) {
			finish();
			logError("No sponsor data to be transfered!!!!");
			return;
		}

		setTitle(mSponsor.getName());

		// The bio is not cached yet, request the full sponsor details
		if (TextUtils.isEmpty(mSponsor.getBioExcerpt())) {

			// The server id goes as a string parameter. The answer arrives in onNetworkCompleted,
			// which only accepts a sponsor with the same server id.
			DownloadAssetsManager.getInstance().doLoad(
					NetworkRequest.TYPE_GET_SPONSOR_ONE,
					new Object[] { mSponsor.getIdServer() + "" },
					getClass().getName());
		}

		mListViewFeedItem = (LinearLayout) findViewById(R.id.list);

		// Must come before bindData, which checks mListViewFeedItem's child count to choose
		// between the expandable excerpt and the plain full bio.
		bindListView();

		bindData(mSponsor);
	}

	/**
	 * Regular feed items are appended first and high-priority items after them, so high-priority
	 * items appear at the bottom of the list.
	 */
	protected void bindListView() {

		List<Object> list = CoreApp.getCachedData().getFeedItems();

		addView(list);

		list = CoreApp.getCachedData().getFeedItemsHighPriority();

		addView(list);
	}

	/**
	 * Each element is cast to FeedItem, so the list may only hold FeedItems. Only items by this
	 * sponsor are added, and a view's data is filled in only when its creator attached a
	 * ViewHolder tag.
	 */
	private void addView(List<Object> list) {
		for (int i = 0; i < list.size(); i++) {
			FeedItem item = (FeedItem) list.get(i);
			if (item.getAuthorId() == mSponsor.getIdServer()) {
				View v = getView(item);
				mListViewFeedItem.addView(v);
				if (null != v.getTag()) {
					((ViewHolder) v.getTag()).processData(this, item);
				}
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void bindData(Sponsor sponsor) {

		// The profile image uses a fixed size from ImageUtils, while the header spans the full
		// screen width with a height ImageUtils fits to the screen.
		int profileH = ImageUtils.getSponsorProfileHeight();

		int profileW = ImageUtils.getSponsorProfileWidth();

		int mediumImageW = CoreApp.getScreenWidth();
		int mediumImageH = ImageUtils.getSponsorMediumHeightFitScreen();

		View profileView = findViewById(R.id.profile);
		profileView.getLayoutParams().height = profileH;
		profileView.getLayoutParams().width = profileW;
		profileView.setVisibility(View.INVISIBLE);
		((SupportDownloadImageView) profileView).bindLink(sponsor
				.getImageUrl().getProfile(), profileW, profileH);
		profileView.setBackgroundColor(0);

		View headerView = findViewById(R.id.header);
		headerView.getLayoutParams().height = mediumImageH;
		((SupportDownloadImageView) headerView).bindLink(sponsor
				.getImageUrl().getMedium(), mediumImageW, mediumImageH);

		// bindData runs a second time after the network result, so the old description views are
		// removed to keep the bio from showing twice.
		mDescriptionView.removeAllViews();

		// When feed items exist, the excerpt and full bio go through ShowLessMoreManager with a
		// toggle. When there are none, a plain WebView shows the full bio. With items present but
		// no excerpt yet, the description stays empty until the network result fills it in.
		if (mListViewFeedItem.getChildCount() != 0) {
			if (!TextUtils.isEmpty(mSponsor.getBioExcerpt())) {
				mShowLessMoreManager.initWebView(this, mDescriptionView,
						sponsor.getBioExcerpt(), sponsor.getBioFull());
				// Sets the first toggle state; since isShowMore flips on every call, each later
				// call switches the state again.
				loadDataWebView();
			}
		} else {
			WebView wvMoreContent = new WebView(this);
			wvMoreContent.getSettings().setJavaScriptEnabled(true);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			wvMoreContent.setLayoutParams(params);
			// The custom-font path passes the font file URL ahead of the font size and body; the
			// other path passes only the size and body.
			if (Config.USE_CUSTOM_FONT) {
				wvMoreContent.loadDataWithBaseURL(null, String.format(
						ShowLessMoreManager.WEB_CONTENT,
						"file:///android_asset/fonts/ProximaNovaLight.ttf", 14,
						mSponsor.getBioFull()), "text/html", "utf-8", null);
			} else {
				wvMoreContent.loadDataWithBaseURL(null, String.format(
						ShowLessMoreManager.WEB_CONTENT, 14,
						mSponsor.getBioFull()), "text/html", "utf-8", null);
			}
			ShowLessMoreManager.changeBackgroundWebView(wvMoreContent);
			mDescriptionView.addView(wvMoreContent);
		}
	}

	// Network data
	@Override
	public void onNetworkCompleted(NetworkData networkData) {
		// Only the two bio fields are taken from the response, and only when the server id
		// matches; the other sponsor fields stay as received in the intent.
		if (networkData.isSuccess()) {
			if (networkData.getData() != null) {
				Sponsor sponsor = (Sponsor) networkData.getData();
				if (sponsor.getIdServer() == mSponsor.getIdServer()) {
					mSponsor.setBioExcerpt(sponsor.getBioExcerpt());
					mSponsor.setBioFull(sponsor.getBioFull());
					bindData(mSponsor);
				}
			}
		}

	}

	/**
	 * Called from page JavaScript through ShowLessMoreManager's bridge, off the UI thread, so the
	 * view changes are posted with runOnUiThread.
	 */
	@JavascriptInterface
	public void loadDataWebView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// true: show the excerpt state and the feed list; false: the other showMore state
				// with the list hidden.
				if (isShowMore) {
					mShowLessMoreManager.showMore(false);

					mListViewFeedItem.setVisibility(View.VISIBLE);
				} else {
					mShowLessMoreManager.showMore(true);
					mListViewFeedItem.setVisibility(View.GONE);
				}
				isShowMore = !isShowMore;
			}
		});
	}

	@Override
	public void onclickItem(Object dataItem) {
		FeedItem item = (FeedItem) dataItem;
		if (item.getType().equals("service_reminder")) {
			Intent intent = new Intent(SponsorDetailActivity.this,
					NavigationActivity.class);
			intent.putExtra("title_home", getString(R.string.back));
			intent.putExtra("fragment", 2);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(SponsorDetailActivity.this,
					DetailFeedItemActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", item);
			bundle.putSerializable("title_home",
					getString(R.string.back));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * An offer counts as VIEW_TYPE_OFFER only in banner style; otherwise it is laid out like an
	 * article. Any type not listed falls to VIEW_TYPE_NEWS.
	 */
	public int getItemViewType(FeedItem item) {
		if (item.getType().equals("article")) {
			return VIEW_TYPE_ARTICLE;
		} else if (item.getType().equals("offer")) {
			if (item.isBannerStyle())
				return VIEW_TYPE_OFFER;
			return VIEW_TYPE_ARTICLE;
		} else if (item.getType().equals("service_reminder")) {
			return VIEW_TYPE_SERVICE;
		} else {
			return VIEW_TYPE_NEWS;
		}
	}

	/**
	 * Only offers use ImageItemViewHolder; article, service and news items all use
	 * ContentItemViewHolder, which also sets the tag that addView reads.
	 */
	public View getView(FeedItem item) {

		View v = null;
		switch (getItemViewType(item)) {
		case VIEW_TYPE_OFFER:
			v = new ImageItemViewHolder(this).createViewAndTag(this, item);
			break;

		default:
			v = new ContentItemViewHolder(this).createViewAndTag(this, item);
			break;
		}
		return v;
	}
}
