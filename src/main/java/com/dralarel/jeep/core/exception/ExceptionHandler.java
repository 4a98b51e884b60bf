package com.dralarel.jeep.core.exception;

import android.content.Context;
import android.util.Log;

import com.dralarel.jeep.util.Utils;

/**
 * Logs every uncaught throwable, then hands it to the handler the platform had installed, which
 * ends the app as usual.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = ExceptionHandler.class.getName();

    /**
     * CoreApp.init() installs a new handler after every release(), so the platform's handler is
     * kept from the first one; otherwise handlers would chain into each other.
     */
    private static Thread.UncaughtExceptionHandler sPlatformHandler;
    private static boolean sPlatformHandlerKept = false;

    public ExceptionHandler(Context context) {
        synchronized (ExceptionHandler.class) {
            if (!sPlatformHandlerKept) {
                sPlatformHandler = Thread.getDefaultUncaughtExceptionHandler();
                sPlatformHandlerKept = true;
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Utils.logError(TAG, "Uncaught in thread " + thread.getName() + ": " + Log.getStackTraceString(ex));
        // Without a platform handler it is reported as the VM reports it when no handler is set
        // (the thread group would hand it back to this default handler).
        if (sPlatformHandler != null) {
            sPlatformHandler.uncaughtException(thread, ex);
        } else {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            ex.printStackTrace(System.err);
        }
    }
}
