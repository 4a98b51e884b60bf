package com.dralarel.jeep.core.inweb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeeplibs.R;

/**
 * In-app browser for the link in EXTRA_LINK. The base takes the title and back button from the
 * "title" and "title_home" extras.
 */
public class InwebActivity extends ActionBarIntegratedActivity {

    public static final String EXTRA_LINK = "EXTRA_LINK";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String link = getIntent().getStringExtra(EXTRA_LINK);
        if (TextUtils.isEmpty(link)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_inweb);

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this screen rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(link);
    }
}
