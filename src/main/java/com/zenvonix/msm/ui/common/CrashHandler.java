package com.zenvonix.msm.ui.common;

import android.content.Context;

import com.zenvonix.cblib.common.utils.FileUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Prints the uncaught throwable's stack trace to stderr and appends it to crash.log in the
 * FileUtils log dir, then ends the process. Nothing is passed to any other handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Class<?> activityClass;

    public CrashHandler(final Context context, final Class<?> cls) {
        this.context = context;
        activityClass = cls;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {

        // The trace is collected into one string so it is written with a single println.
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        throwable.printStackTrace(printWriter);

        System.err.println(result);
        FileUtils.writeString(result.toString(), FileUtils.getLogDir() + "crash.log", true);
        killApp();
    }

    private void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
