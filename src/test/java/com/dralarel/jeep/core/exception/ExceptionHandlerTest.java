package com.dralarel.jeep.core.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dralarel.jeep.module.navigation.ui.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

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
        RuntimeEnvironment.getApplication().getSharedPreferences("jeep.txt", Context.MODE_PRIVATE)
                .edit().putString("first_time", "1").commit();
        mHost.launch();
        mHost.runUntil(3000, () -> mHost.current() instanceof NavigationActivity);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);

        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream systemErr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("worker failed");
            }, "worker");
            worker.start();
            worker.join();
        } finally {
            System.setErr(systemErr);
        }
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag(ExceptionHandler.class.getName());
        assertEquals(1, logged.size());
        assertTrue(logged.get(0).msg.contains("worker failed"));
        assertEquals(1, err.toString().split("Exception in thread \"worker\"", -1).length - 1);
    }
}
