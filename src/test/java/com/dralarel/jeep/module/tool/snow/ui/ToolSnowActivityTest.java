/*
 * Opening the Snow Report tool lands on the snow screen, which receives the tapped tool as its
 * "data" extra and shows the tool's name.
 */
package com.dralarel.jeep.module.tool.snow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralarel.jeep.module.tool.data.Tool;
import com.dralarel.jeep.module.tool.ui.ToolScreens;

import org.junit.Test;

public class ToolSnowActivityTest extends ToolScreens {

    @Test
    public void aToolOfAnotherTypeOpensTheSnowScreenWithThatTool() {
        openTool("Snow Report");
        assertTrue(mHost.current() instanceof ToolSnowActivity);
        assertEquals("joma://snow", ((Tool) mHost.current().getIntent().getSerializableExtra("data")).getHref());
        assertTrue(mHost.texts().toString(), mHost.texts().contains("Snow Report"));
    }
}
