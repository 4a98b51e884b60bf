/*
 * Opens the Parking tool through the ToolScreens helpers tools() and tapTool(). It then follows
 * the second clickable link in the alert that appears. The test checks that the link starts
 * InwebActivity with the privacy page loaded, a "Tools" title and a visible left bar button.
 */
package com.dralarel.jeep.core.inweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralarel.jeep.module.tool.ui.ToolScreens;
import com.dralarel.jeeplibs.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class InwebActivityTest extends ToolScreens {

    @Test
    public void aPolicyLinkLoadsItsPageTitledForTheTools() {
        tools();
        tapTool("Parking");
        // The dialog's view is a TextView whose text is a Spanned, so its links can be found as
        // ClickableSpan objects.
        TextView text = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        Spanned alert = (Spanned) text.getText();
        ClickableSpan[] links = alert.getSpans(0, alert.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // links[1] is identified by its covered text before it is clicked, so a change in link
        // order fails here and not at the URL check.
        assertEquals("Privacy Policy", alert.subSequence(alert.getSpanStart(links[1]), alert.getSpanEnd(links[1])).toString());
        links[1].onClick(text);
        // 100 ms of Host time lets the activity started by the click come up before
        // mHost.current() is read.
        mHost.run(100);

        assertTrue(mHost.current() instanceof InwebActivity);
        WebView page = (WebView) mHost.current().findViewById(R.id.webview);
        assertEquals("http://m.carbrand.example/privacy", shadowOf(page).getLastLoadedUrl());
        assertEquals("Tools", ((TextView) mHost.current().findViewById(R.id.bar_title)).getText().toString());
        assertEquals(View.VISIBLE, mHost.current().findViewById(R.id.bar_button_left).getVisibility());
    }
}
