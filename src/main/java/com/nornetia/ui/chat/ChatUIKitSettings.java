/*
 * Holds the chat screens' accent colour and the app name, which setup reads once from resources
 * and the static getter then serves.
 */
package com.nornetia.ui.chat;

import androidx.core.content.ContextCompat;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.util.LogUtils;

/**
 * The look of the chat screens (CometChat UI kit): the app's accent colour and name. Set once per
 * process, when the main screen is ready.
 */
public final class ChatUIKitSettings {

    private static final String TAG = LogUtils.makeLogTag(ChatUIKitSettings.class);

    /**
     * Guards setup so that later calls do nothing; until setup has run, getAccentColor returns 0.
     */
    private static boolean sIsSetup;
    private static int sAccentColor;
    private static String sApplicationName;

    private ChatUIKitSettings() {
    }

    /**
     * Synchronized so that two threads cannot both read the resources and mark the settings as set
     * up.
     */
    public static synchronized void setup() {
        if (!sIsSetup) {
            sAccentColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.theme_accent_1);
            sApplicationName = MyApplication.getInstance().getString(R.string.application_name);
            sIsSetup = true;
            LogUtils.LOGD(TAG, "Chat UI kit set up for " + sApplicationName);
        }
    }

    public static int getAccentColor() {
        return sAccentColor;
    }
}
