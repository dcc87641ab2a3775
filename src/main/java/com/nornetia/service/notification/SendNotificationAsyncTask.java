package com.nornetia.service.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.nornetia.MyApplication;

/**
 * Base of the push notifications shown in the system tray. Each kind is tagged with its NAME,
 * which MainActivity reads back from the tapped notification to open the matching screen.
 */
public abstract class SendNotificationAsyncTask {

    /**
     * Removes the app's notifications from the system tray: all of them, or all but the chat
     * messages (which are cleared with the chat).
     */
    public static void clear(boolean all) {
        cancel(all ? null : SendChatMessageNotification.NAME, !all);
    }

    /**
     * Removes the notifications of one kind.
     */
    public static void clear(String name) {
        cancel(name, false);
    }

    private static void cancel(String name, boolean allButName) {
        NotificationManager manager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (name == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            manager.cancelAll();
            return;
        }
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (name.equals(notification.getTag()) != allButName) {
                manager.cancel(notification.getTag(), notification.getId());
            }
        }
    }
}
