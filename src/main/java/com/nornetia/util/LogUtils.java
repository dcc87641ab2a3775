/*
 * Builds prefixed log tags and forwards messages to android.util.Log at each level, with and
 * without a throwable. makeLogTag prepends the prefix and cuts the result to the tag length limit.
 * Every LOGx call passes its message through String.valueOf.
 */
package com.nornetia.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Tags are cut to 23 characters, the platform limit.
 */
public class LogUtils {

    private static final String LOG_PREFIX = "nrn_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    private LogUtils() {
    }

    public static String makeLogTag(String str) {
        String tag = LOG_PREFIX + str;
        // The prefix takes 4 of the 23 characters, so at most 19 characters of the name survive.
        // For example, "nrn_" plus a 20-character name is 24 characters and loses its last one.
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void LOGD(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so Log always receives a
        // non-null string.
        Log.d(tag, String.valueOf(message));
    }

    public static void LOGD(String tag, String message, Throwable cause) {
        Log.d(tag, String.valueOf(message), cause);
    }

    public static void LOGV(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void LOGV(String tag, String message, Throwable cause) {
        Log.v(tag, String.valueOf(message), cause);
    }

    public static void LOGI(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void LOGI(String tag, String message, Throwable cause) {
        Log.i(tag, String.valueOf(message), cause);
    }

    public static void LOGW(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void LOGW(String tag, String message, Throwable cause) {
        Log.w(tag, String.valueOf(message), cause);
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void LOGE(String tag, String message, Throwable cause) {
        Log.e(tag, String.valueOf(message), cause);
    }
}
