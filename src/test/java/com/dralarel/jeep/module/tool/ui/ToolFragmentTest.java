/*
 * Goes from launch to the tools section and checks the slider and grid built from the server's six
 * tools. It then checks the policy dialog that guards opening a tool: cancelling it stays on the
 * navigation screen and records nothing, and agreeing records the device's agreement on the server
 * and opens the tool. After that, a tap on Events opens the in-app web screen with no dialog in
 * between.
 */
package com.dralarel.jeep.module.tool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dralarel.jeep.core.inweb.InwebActivity;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.module.tool.data.Tool;
import com.dralarel.jeep.module.tool.fuel.ui.ToolFuelActivity;
import com.dralarel.jeeplibs.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ToolFragmentTest extends ToolScreens {

    @Test
    public void toolsShowInSliderAndGridAndOpenOnceThePolicyIsAgreed() {
        GridView grid = tools();
        // The server lists the tools against their order; its answer to the section's own
        // download (the launch made the first) is shown in their order too.
        mHost.runUntil(3000, () -> mServer.requests().stream().filter(r -> r.path.equals("/api/tools")).count() == 2);
        // Gives the second download's answer time to reach the slider before its pages are
        // counted.
        mHost.run(300);
        View slider = mHost.current().findViewById(R.id.slider_bar);
        ViewPager pager = (ViewPager) slider.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        // The page dots sit below the tool's name, not over it.
        int[] name = new int[2], dot = new int[2];
        View nameView = pager.getChildAt(0).findViewById(R.id.name);
        nameView.getLocationOnScreen(name);
        ((ViewGroup) slider.findViewById(R.id.workspace)).getChildAt(0).getLocationOnScreen(dot);
        // The screen y of the name's bottom edge must not pass the top of the first dot.
        assertTrue(name[1] + nameView.getHeight() <= dot[1]);
        assertEquals(View.GONE, grid.getVisibility());
        // The right bar button toggles between the slider and the grid; pressing it twice returns
        // to the slider.
        mHost.current().findViewById(R.id.bar_button_right).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Tool) grid.getAdapter().getItem(i)).getName());
        }
        assertEquals(List.of("Fuel Finder", "Parking", "Traffic", "Surf Report", "Snow Report", "Events"), names);
        mHost.current().findViewById(R.id.bar_button_right).performClick();
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());

        // Cancelling the policy starts nothing and agrees to nothing; the next tap asks again.
        tapTool("Fuel Finder");
        assertTrue(mHost.texts().contains("Before you start"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        mHost.run(300);
        assertTrue(mHost.current() instanceof NavigationActivity);
        tapTool("Fuel Finder");
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        // The cancelled first tap sent no agreement, so the store is still empty while the second
        // dialog is open.
        assertTrue(mServer.store().policyAgreements().isEmpty());

        policy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mHost.runUntil(2000, () -> !mServer.store().policyAgreements().isEmpty());
        assertEquals("7284c4d8-00cd-38ac-b3b0-fb33982be880", mServer.store().policyAgreements().get(0));
        assertTrue(mHost.current() instanceof ToolFuelActivity);

        mHost.back();
        mHost.run(300);
        // With the policy now agreed, Events opens straight away in an in-app web screen that
        // carries its link as the EXTRA_LINK extra.
        tapTool("Events");
        assertTrue(mHost.current() instanceof InwebActivity);
        assertEquals("http://m.carbrand.example/events", mHost.current().getIntent().getStringExtra(InwebActivity.EXTRA_LINK));
    }
}
