/*
 * Checks that an uncaught exception on a background thread is handled exactly once after the home
 * screen has launched in a new Host. The existing comment notes that init can install a second
 * handler, so the test counts the effects. It expects one ExceptionHandler log line that holds the
 * message, and one "Exception in thread" report written to System.err.
 */
package com.dralarel.jeep.core.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralarel.jeep.module.navigation.ui.NavigationActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

    private Host mHost;

    @Before
    public void setUp() throws Exception {
        Host.servers();
        mHost = new Host();
    }

    @Test
    public void anUncaughtExceptionIsLoggedOnceAndReportedOnceAfterTheAppInitsAgain() throws Exception {
        // The new process's first getters run CoreApp.init() again, which installs another handler.
        NavigationActivityTest.launchHome(mHost);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);

        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream systemErr = System.err;
        // System.err is swapped for a buffer to capture the report, and put back in finally so
        // later tests print normally even if join is interrupted.
        System.setErr(new PrintStream(err, true));
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("worker failed");
            }, "worker");
            worker.start();
            // join makes sure the handler has finished with the thrown exception before the log
            // and buffer are counted.
            worker.join();
        } finally {
            System.setErr(systemErr);
        }
        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExceptionHandler.class.getName())) {
            logged += item.msg.contains("worker failed") ? 1 : 0;
        }
        assertEquals(1, logged);
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of matches: one report gives two pieces, and 2 - 1 = 1.
        assertEquals(1, err.toString().split("Exception in thread \"worker\"", -1).length - 1);
    }
}
