package com.dralarel.jeep.module.tool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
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
        View slider = mHost.current().findViewById(R.id.slider_bar);
        assertEquals(6, ((ViewPager) slider.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, grid.getVisibility());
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
        assertTrue(mServer.store().policyAgreements().isEmpty());

        policy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mHost.runUntil(2000, () -> !mServer.store().policyAgreements().isEmpty());
        assertEquals("7284c4d8-00cd-38ac-b3b0-fb33982be880", mServer.store().policyAgreements().get(0));
        assertTrue(mHost.current() instanceof ToolFuelActivity);

        mHost.back();
        mHost.run(300);
        tapTool("Events");
        assertTrue(mHost.current() instanceof InwebActivity);
        assertEquals("http://m.carbrand.example/events", mHost.current().getIntent().getStringExtra(InwebActivity.EXTRA_LINK));
    }
}
