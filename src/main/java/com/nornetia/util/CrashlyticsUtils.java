/*
 * Routes crash and error reports into LogUtils under a single tag, built once when the class
 * loads. setup chains a logging handler in front of whatever default uncaught-exception handler
 * was installed before. log writes non-fatal errors, with the caller's tag inside the message.
 */
package com.nornetia.util;

/**
 * Crash reporting kept on the device: non-fatal errors and uncaught crashes go to the log under
 * one tag, so they can be read with logcat. No reporting SDK is used.
 */
public class CrashlyticsUtils {

    private static final String TAG = LogUtils.makeLogTag("CRASH");

    /**
     * Read and set under the class lock in setup. Once it is true, later calls return at once, so
     * this method never wraps its own handler twice and a crash is not logged twice.
     */
    private static boolean sIsSetup = false;

    private CrashlyticsUtils() {
    }

    /**
     * Logs uncaught exceptions before handing them to the previous handler. Safe to call twice.
     */
    public static synchronized void setup() {
        if (sIsSetup) {
            return;
        }
        sIsSetup = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            LogUtils.LOGE(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
            // Passing the crash on keeps the earlier handler's own crash handling after the log
            // line.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    /**
     * Records a non-fatal error raised in the component named by tag.
     */
    public static void log(String tag, Throwable throwable) {
        LogUtils.LOGE(TAG, "Non-fatal [" + tag + "]: " + (throwable != null ? throwable.getMessage() : null), throwable);
    }
}
