/*
 * Shows one feed item, passed in as the serializable "data" extra, with a slider of its main
 * images, its date, title, author, an optional action button, and HTML text in a web view.
 * onCreate first binds the views from the item it was given, then requests the full item by server
 * id. onNetworkCompleted copies the fresh content and excerpt into the same item and runs
 * bindViews again, so bindViews has to be safe to run more than once. Analytics events are sent
 * when the page is destroyed, when the slider is swiped and when the action link is opened.
 */
package com.dralarel.jeep.module.feed.detail.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.OnClickItem;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.feed.data.FeedDetailItem;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.module.feed.home.ui.HeroSlider;
import com.dralarel.jeep.module.sponsorship.data.Sponsor;
import com.dralarel.jeep.module.sponsorship.ui.SponsorDetailActivity;
import com.dralarel.jeep.settings.Settings;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.ShowLessMoreManager;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DetailFeedItemActivity extends ActionBarIntegratedActivity implements OnClickItem {

    private TextView mTextViewDate;
    private TextView mTextViewAuthor;
    private TextView mTextViewTitle;

    private Button mButtonAction;
    private LinearLayout mDescriptionView;
    private FeedItem mFeedItem;

    private View mDateView;
    private List<Object> mListFeedDetailItems;
    /**
     * Tag shared by showDialog in the action button listener and by onCreateDialog, which builds
     * the dialog only for this tag.
     */
    public static final String DIALOG_NETWORK_NOT_AVAILABLE_ACTION = "NETWORK_NOT_AVAILABLE_ACTION";

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // The action bar is set to overlay the content, which is set up here before the layout is
        // inflated in onCreate.
        setActionBarOverLay(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras or without a FeedItem the activity closes at once, so the rest of the
        // method never runs with a null item.
        if (bundle == null) {
            finish();
            return;
        }

        mFeedItem = (FeedItem) bundle.getSerializable("data");
        if (mFeedItem == null) {
            finish();
            return;
        }

        setTitle(mFeedItem.getTitleDetail(this));
        setContentView(R.layout.activity_detail_feed_item);

        mTextViewDate = (TextView) findViewById(R.id.item_date);
        mTextViewAuthor = (TextView) findViewById(R.id.author);
        mTextViewTitle = (TextView) findViewById(R.id.title);
        mDescriptionView = (LinearLayout) findViewById(R.id.description);
        mButtonAction = (Button) findViewById(R.id.action);
        mDateView = findViewById(R.id.view_date);
        ViewGroup frameSlider = (ViewGroup) findViewById(R.id.slider_bar);
        mListFeedDetailItems = new ArrayList<Object>();

        // Build slider items from the main images and the associated video.
        List<Object> _listMains = mFeedItem.getImageUrl().getMains();
        // Each main image becomes one slider page, and every page carries the same video URL; an
        // item with no main images gives a slider with no pages.
        for (int i = 0; i < _listMains.size(); i++) {
            mListFeedDetailItems.add(new FeedDetailItem(_listMains.get(i).toString(), mFeedItem.getVideoUrl()));
        }
        HeroSlider heroSlider = new DetailItemSlider(this, mListFeedDetailItems);
        frameSlider.addView(heroSlider.initView());

        bindViews();

        // Request the feed detail data
        DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_FEED_ITEM_ONE, new String[]{mFeedItem.getIdServer() + ""}, getClass().getName());
    }

    @Override
    public Dialog onCreateDialog(String tag) {
        AlertDialog dialog = null;
        // Any other tag returns null, so no dialog is built for it.
        if (tag != null && tag.equals(DIALOG_NETWORK_NOT_AVAILABLE_ACTION)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(DetailFeedItemActivity.this);
            builder.setTitle(R.string.no_internet_connection)
                    .setMessage(R.string.message_no_internet_connection)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Pressing OK in the no-network dialog still opens the action
                                    // link.
                                    startLinkAction();
                                }
                            });
            dialog = builder.create();
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Only "article" and "offer" items send the breadcrumb event, each with its own label;
        // other types send nothing.
        if (mFeedItem != null && mFeedItem.getType().equals("article")) {
            GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_breadcrumbs, R.string.ga_action_homeclicked, R.string.ga_label_article);
        } else if (mFeedItem != null && mFeedItem.getType().equals("offer")) {
            GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_breadcrumbs, R.string.ga_action_homeclicked, R.string.ga_label_offer);
        }
        super.onDestroy();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void bindViews() {
        String date = mFeedItem.getDate();
        // An empty or null date hides the whole date row, not just the text.
        if (TextUtils.isEmpty(date)) {
            mDateView.setVisibility(View.GONE);
        } else {
            mTextViewDate.setText(date);
            mDateView.setVisibility(View.VISIBLE);
        }

        mTextViewTitle.setText(mFeedItem.getTitle());

        if (TextUtils.isEmpty(mFeedItem.getAuthor())) {
            mTextViewAuthor.setVisibility(View.GONE);
        } else {
            // The author line is clickable only when a sponsor with the item's author id is found
            // in the cached data; otherwise it shows the name with no click handler.
            final Sponsor sponsor = CoreApp.getCachedData().findSponsorById(mFeedItem.getAuthorId());
            mTextViewAuthor.setText(getString(R.string.by) + " " + mFeedItem.getAuthor());
            if (sponsor != null) {
                mTextViewAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetailFeedItemActivity.this, SponsorDetailActivity.class);
                        intent.putExtra("title_home", getString(R.string.back));
                        intent.putExtra("data", sponsor);
                        startActivity(intent);
                    }
                });
            }
        }

        // Clears the description container first, because bindViews runs again after the network
        // reply and would otherwise add a second web view under the first.
        mDescriptionView.removeAllViews();

        // The button is shown only when both the action title and the link are non-empty. In that
        // case the excerpt is shown as the description; otherwise the button is hidden and the
        // full content is shown instead.
        if (!TextUtils.isEmpty(mFeedItem.getActionTitle()) &&
                !TextUtils.isEmpty(mFeedItem.getActionLink())) {

            mButtonAction.setVisibility(View.VISIBLE);

            // The Chrysler project shows the action title in upper case.
            if (Settings.mProjectName.equals("Chrysler")) {
                mButtonAction.setText(mFeedItem.getActionTitle().toUpperCase());
            } else {
                mButtonAction.setText(mFeedItem.getActionTitle());
            }
            mButtonAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The connection is checked at click time, and when there is none the dialog
                    // is shown instead of opening the link.
                    if (!NetworkUtils.isNetworkConnected()) {
                        //Display alert dialog
                        showDialog(DIALOG_NETWORK_NOT_AVAILABLE_ACTION);
                    } else {
                        startLinkAction();
                    }
                }
            });

            if (!TextUtils.isEmpty(mFeedItem.getExcerpt())) {
                initOneWebView(mFeedItem.getExcerpt());
            }
        } else {
            mButtonAction.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(mFeedItem.getContent())) {
                initOneWebView(mFeedItem.getContent());
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initOneWebView(String textDescription) {

        WebView webView = new WebView(this);

        // WEB_CONTENT is filled with a font path, the size 14 and the text when custom fonts are
        // on, and with only the size and the text otherwise, so the template must match the
        // arguments of the branch in use.
        if (Config.USE_CUSTOM_FONT) {
            webView.loadDataWithBaseURL(null, String.format(ShowLessMoreManager.WEB_CONTENT, "fonts/ProximaNovaLight.ttf", 14, textDescription), "text/html", "utf-8", null);
        } else {
            webView.loadDataWithBaseURL(null, String.format(ShowLessMoreManager.WEB_CONTENT, 14, textDescription), "text/html", "utf-8", null);
        }

        // Change the background color of the web view
        ShowLessMoreManager.changeBackgroundWebView(webView);

        // JavaScript is turned on for the loaded HTML, and the chrome client is set so that the
        // web view has a WebChromeClient to work with.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);

        mDescriptionView.addView(webView);

    }

    /**
     * Opens the action link in the app's web screen and records the click as an analytics event
     * labelled with the item title.
     */
    private void startLinkAction() {
        String _title = mFeedItem.getTitleDetail(this);
        // An empty title is replaced by a single space before it is passed as both title
        // arguments.
        if(TextUtils.isEmpty(_title)){
            _title = " ";
        }
        Utils.startWeb(this, mFeedItem.getActionLink(), _title, _title);

        GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_offers, R.string.ga_action_ctaclick, mFeedItem.getTitle());
    }

    /**
     * Reads the string with an XML pull parser and, for each text node, wraps the text in the name
     * of the last start tag seen, converts it with Html.fromHtml and appends it. After an h2 start
     * tag, the next text node gets a larger size and a sans-serif typeface span; after a b start
     * tag, the next text node gets a bold span; every text node is set to black and followed by a
     * space. For example, "<div><b>Sale</b></div>" gives "Sale " with "Sale" bold and black. Any
     * parse or other error gives an empty result.
     */
    public SpannableStringBuilder parserHTML(String str_parser) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        try {

            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser myparser = xmlFactoryObject.newPullParser();


            myparser.setInput(new StringReader(str_parser));

            int event = myparser.getEventType();
            String name_tag = "";
            boolean bold = false;
            boolean underline = false;
            while (event != XmlPullParser.END_DOCUMENT) {

                if (event == XmlPullParser.START_TAG) {
                    name_tag = myparser.getName();
                    if (myparser.getName().equalsIgnoreCase("h2")) {
                        underline = true;
                    }
                    if (myparser.getName().equalsIgnoreCase("b")) {
                        bold = true;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    Spanned content = Html.fromHtml("<" + name_tag + ">" + myparser.getText() + "</" + name_tag + ">");
                    builder.append(content);
                    if (underline) {

                        // Each span runs from builder.length() - content.length() to the end of
                        // the builder, so it covers only the piece just appended, and the space
                        // added later stays outside every span.
                        builder.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.font_size_medium_19)), builder.length() - content.length(), builder.length(), 0);
                        TypefaceSpan typeface = new TypefaceSpan("sans-serif");
                        TextPaint textPaint = new TextPaint();
                        textPaint.setTypeface(Theme.loadFont("fonts/ProximaNovaRegular.ttf"));
                        typeface.updateMeasureState(textPaint);
                        builder.setSpan(typeface, builder.length() - content.length(), builder.length(), 0);


                        // The h2 and b flags are cleared after one text node, so they style only
                        // the first text that follows the tag.
                        underline = false;
                    }

                    if (bold) {
                        builder.setSpan(new StyleSpan(Typeface.BOLD), builder.length() - content.length(), builder.length(), 0);
                        bold = false;
                    }
                    builder.setSpan(new ForegroundColorSpan(Color.BLACK), builder.length() - content.length(), builder.length(), 0);
                    builder.append(" ");
                }
                event = myparser.next();
            }
        } catch (Throwable t) {
            Log.e("test", t.toString());
            // The partly built text is thrown away, so on failure the caller always gets an empty
            // builder, never a half-styled one.
            builder = new SpannableStringBuilder("");

        }
        return builder;
    }

    public void onclickItem(Object dataItem) {
    }

    @Override
    public void onNetworkCompleted(NetworkData networkData) {
        // Only a successful reply that carries data is used, and its data is cast to a FeedItem.
        if (networkData.isSuccess() && networkData.getData() != null) {
            FeedItem feedItem = (FeedItem) networkData.getData();
            // Replies for a different server id are ignored. For a match, only content and excerpt
            // are copied over; the other fields of the item passed in are kept.
            if (feedItem.getIdServer() == mFeedItem.getIdServer()) {
                mFeedItem.setContent(feedItem.getContent());
                mFeedItem.setExcerpt(feedItem.getExcerpt());
                bindViews();
            }
        }
    }

    /**
     * Called by DetailItemSlider whenever the page changes; the swipe direction picks the action,
     * and the item type picks the offer or article label.
     */
    public void onPageChange(boolean isSwipeLeft) {
        // send swipe
        if (mFeedItem.getType().equals("article") || mFeedItem.getType().equals("offer")) {
            GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_slider, isSwipeLeft ? R.string.ga_action_swipe_left : R.string.ga_action_swipe_right, mFeedItem.getType().equals("offer") ? R.string.ga_label_offer : R.string.ga_label_article);
        }
    }


}
