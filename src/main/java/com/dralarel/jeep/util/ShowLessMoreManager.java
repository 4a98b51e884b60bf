/*
 * Builds two WebViews, one holding a short HTML description and one the full text, each ending in
 * a link whose script calls back into Java, and switches between them by visibility. initWebView
 * creates both views, adds them to the given container and loads each with WEB_CONTENT_SHOW_LESS
 * filled in through String.format. showMore then hides one view and shows the other. The two view
 * fields are set only by initWebView, so it must run before showMore. The context passed in also
 * serves as the click listener for both links.
 */
package com.dralarel.jeep.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeeplibs.R;

public class ShowLessMoreManager {
    /**
     * Short text with the show-more link; null until initWebView runs.
     */
    private WebView mTextDescriptionShowLess;
    private WebView mTextDescriptionShowMore;
    /**
     * Passed in the second font slot, which the template declares as 'proxima_bold' and uses for
     * the link.
     */
    private static final String FONT_REGULAR_PATH = "file:///android_asset/fonts/ProximaNovaSemibold.ttf";

    public static final String FONT_LIGHT_PATH = "file:///android_asset/fonts/ProximaNovaLight.ttf";

    /**
     * Format order with the custom font on is font URL, pixel size, content; with it off the font
     * slot is left out and only size and content remain.
     */
    public static final String WEB_CONTENT = "<html><head><style type='text/css'>@"
            + (Config.USE_CUSTOM_FONT ? "font-face {font-family: 'proxima_light'; src: url('%s')} " : "") // %s=Font
                                                                                                          // path
            + "body {color: #27303c; "
            + (Config.USE_CUSTOM_FONT ? "font-family: 'proxima_light';" : "font-family: 'sans-serif';")
            // size
            + "font-size: %dpx;"
            + "text-align: left; margin: 0px 0px 0px 0px;"
            + "}</style>"
            + "</head><body>"
            + "%s" // _content
            + "</body></html>";

    /**
     * With the custom font on, the placeholders are light font URL, bold font URL, body size, link
     * size, content and link label; with it off the two URLs drop out, so callers must pass a
     * different argument list in each case. The link's onclick runs onShowClick, which calls the
     * Java bridge registered as 'jsinterface' only when that object exists on window.
     */
    public static final String WEB_CONTENT_SHOW_LESS = "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
            "<head>" +
            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />" +
            // Javascript
            "<script> function onShowClick() {if(window.jsinterface){window.jsinterface.loadDataWebView();}}</script>" +
            // CSS
            "<style type=\"text/css\">"
            // Custom Font
            + (Config.USE_CUSTOM_FONT ? "@font-face {font-family: 'proxima_light';src: url('%s');}" // %s=Light
                                                                                                    // Font
                    + "@font-face {font-family: 'proxima_bold';src: url('%s');}" : "") // %s=Bold Font
            + "body {"
            + "margin: 0px;"
            + "padding: 0px;"
            + (Config.USE_CUSTOM_FONT ? "font-family: 'proxima_light';" : "font-family: 'sans-serif';")
            + "text-align: left;"
            + "font-size: %dpx;" // %d=Regular Font Size
            + "color: #27303c;"
            + "line-height: 19px;"
            + "}"
            + "h1, div, p {" // Reset margin and position for all the items
            + "margin: 0px;"
            + "padding: 0px;"
            + "border: 0px;"
            + "}"
            + ".news a.show-more{"
            + (Config.USE_CUSTOM_FONT ? "font-family: 'proxima_bold';" : "font-family: 'sans-serif';")
            + "font-size :%dpx;" // %d=Bold Font Size
            + "color: #009bca;" // Default blue color for anchor
            + "text-decoration: none;"
            + "}" + "</style>" + "</head>" + "<body bgcolor='#f2f2f2'>"
            + "<div class=\"news\">"
            + "%s" // Content
            + "<a href=\"javascript:void(0);\" id=\"showmore\" class=\"show-more\" onclick=\"onShowClick();\"> %s</a>" // %s=Show
                                                                                                                     // more
                                                                                                                     // label
                                                                                                                     // (Text)
            + "</div>" + "</body>" + "</html>";

    /** The show more/less link's call; the screen that passes itself to initWebView implements it. */
    public interface OnShowClickListener {
        /**
         * Called from page script, so it runs on a WebView background thread rather than the UI
         * thread.
         */
        void loadDataWebView();
    }

    /** The only object handed to page script: it forwards the link's call and exposes nothing else. */
    public static class JsInterface {
        private final OnShowClickListener mListener;

        public JsInterface(OnShowClickListener listener) {
            mListener = listener;
        }

        /**
         * Without this annotation the method cannot be reached from page script on API 17 and
         * higher.
         */
        @JavascriptInterface
        public void loadDataWebView() {
            mListener.loadDataWebView();
        }
    }

    /**
     * Requires initWebView first. true shows the full text and hides the short one, and false does
     * the reverse; GONE also removes the hidden view from layout, so the container's height
     * follows the visible text.
     */
    public void showMore(boolean isShowMore) {
        if (isShowMore) {
            mTextDescriptionShowLess.setVisibility(View.GONE);
            mTextDescriptionShowMore.setVisibility(View.VISIBLE);
        } else {
            mTextDescriptionShowLess.setVisibility(View.VISIBLE);
            mTextDescriptionShowMore.setVisibility(View.GONE);
        }
    }

    /**
     * Null views are ignored. Below Honeycomb the background is made fully transparent; otherwise
     * it takes the app's background color resource.
     */
    public static void changeBackgroundWebView(WebView webview) {
        if (webview != null)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                webview.setBackgroundColor(0x00000000);
            else
                webview.setBackgroundColor(webview.getContext().getResources().getColor(R.color.background));
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void initWebView(Context context, ViewGroup mainView,
                            String descriptionShowLess,
                            String descriptionShowMore) {

        // Throws ClassCastException unless the context implements OnShowClickListener. One bridge
        // serves both views, so a tap on either link reaches the same call, and nothing in that
        // call tells which link was tapped.
        JsInterface jsInterface = new JsInterface((OnShowClickListener) context);
        mTextDescriptionShowLess = new WebView(context);
        // Script must be enabled or the link's onclick never runs.
        mTextDescriptionShowLess.getSettings().setJavaScriptEnabled(true);
        mTextDescriptionShowLess.addJavascriptInterface(jsInterface, "jsinterface");
        // Full width, with height wrapping the page; this one params object is shared by both
        // views.
        LinearLayout.LayoutParams layoutWebview = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextDescriptionShowLess.setLayoutParams(layoutWebview);
        // New views are visible by default, so both show in the container until showMore is
        // called.
        mainView.addView(mTextDescriptionShowLess);
        mTextDescriptionShowLess.setWebChromeClient(new WebChromeClient());

        mTextDescriptionShowMore = new WebView(context);
        mTextDescriptionShowMore.getSettings().setJavaScriptEnabled(true);
        mTextDescriptionShowMore.addJavascriptInterface(jsInterface, "jsinterface");
        mTextDescriptionShowMore.setWebChromeClient(new WebChromeClient());
        mTextDescriptionShowMore.setLayoutParams(layoutWebview);
        mainView.addView(mTextDescriptionShowMore);
        // The branches differ only in the two font URLs, because the template has those extra %s
        // slots only when the custom font is on; a mismatched argument list makes String.format
        // throw. In both, 14 sets the body to 14px and 16 sets the link to 16px.
        if (Config.USE_CUSTOM_FONT) {
            // The short view gets the show_more label and the full view the show_less label; a
            // null base URL works here because the font URLs are absolute.
            mTextDescriptionShowLess.loadDataWithBaseURL(null,
                    String.format(WEB_CONTENT_SHOW_LESS, FONT_LIGHT_PATH,
                            FONT_REGULAR_PATH,
                            14, 16, descriptionShowLess,
                            context.getString(R.string.show_more)),
                    "text/html", "utf-8", null);
            mTextDescriptionShowMore.loadDataWithBaseURL(null,
                    String.format(WEB_CONTENT_SHOW_LESS, FONT_LIGHT_PATH,
                            FONT_REGULAR_PATH,
                            14, 16, descriptionShowMore,
                            context.getString(R.string.show_less)),
                    "text/html", "utf-8", null);
        } else {  // normal font
            mTextDescriptionShowLess.loadDataWithBaseURL(null,
                    String.format(WEB_CONTENT_SHOW_LESS,
                            14, 16,
                            descriptionShowLess,
                            context.getString(R.string.show_more)),
                    "text/html", "utf-8", null);
            mTextDescriptionShowMore.loadDataWithBaseURL(null,
                    String.format(WEB_CONTENT_SHOW_LESS,
                            14, 16,
                            descriptionShowMore,
                            context.getString(R.string.show_less)),
                    "text/html", "utf-8", null);
        }
        // The view itself draws no color, so only the page's body color is seen.
        mTextDescriptionShowLess.setBackgroundColor(Color.TRANSPARENT);
        mTextDescriptionShowMore.setBackgroundColor(Color.TRANSPARENT);
    }
}
