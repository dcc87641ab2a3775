/*
 * Static helpers post and remove the app's tray notifications; subclasses contribute only their
 * NAME strings. show ensures the channel exists, builds a PendingIntent to MainActivity and posts
 * a notification tagged with the given name. clear and cancel match active notifications by that
 * same tag, so the name passed to show is the key that later removal relies on.
 */
package com.nornetia.service.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.main.MainActivity;

/**
 * Base of the push notifications shown in the system tray. Each kind is tagged with its NAME,
 * which MainActivity reads back from the tapped notification to open the matching screen.
 */
public abstract class SendNotificationAsyncTask {

    /**
     * One channel serves every kind of push. Re-creating a channel whose id already exists does
     * not add a second channel, so this id must stay stable.
     */
    private static final String CHANNEL_ID = "notifications";

    /**
     * Shows a notification of the kind name; a tap opens MainActivity with the name and the bundle
     * (a chat message on the exchange page's chat tab).
     */
    public static void show(String name, String title, String text, Bundle bundle) {
        Context context = MyApplication.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a notification posted without a channel is not shown. Calling
            // this on every show is harmless because an existing channel is kept.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT));
        }
        boolean chat = SendChatMessageNotification.NAME.equals(name);
        // The current time, cut to an int, is both the notification id and the PendingIntent
        // request code. Each push therefore gets its own tray entry and its own intent, instead of
        // replacing the previous one with the same tag.
        int id = (int) System.currentTimeMillis();
        // A chat push passes the page from getPageIdForNotificationsCount and 1 as the fourth
        // argument. Any other kind passes NAV_ITEM_NO_CHANGE and 2.
        PendingIntent intent = PendingIntent.getActivity(context, id, MainActivity.newInstance(MainActivity.createBundle(
                chat ? MainActivity.getPageIdForNotificationsCount() : MainActivity.NAV_ITEM_NO_CHANGE, -1L, 2, chat ? 1 : 2,
                name, bundle, false, null)), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The tag is the kind's name; cancel reads it back through getTag to remove notifications
        // by kind.
        manager.notify(name, id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title != null ? title : context.getString(R.string.application_name))
                .setContentText(text)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build());
    }

    /**
     * Removes the app's notifications from the system tray: all of them, or all but the chat
     * messages (which are cleared with the chat).
     */
    public static void clear(boolean all) {
        // clear(true) passes a null name, which takes the cancelAll branch. clear(false) passes
        // the chat name with allButName set, so every notification whose tag differs from it is
        // removed.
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
        // getActiveNotifications needs Android M. On older systems even a per-kind clear removes
        // everything.
        if (name == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            manager.cancelAll();
            return;
        }
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            // A notification is cancelled when its tag match differs from allButName. With false,
            // only tags equal to name go; with true, only the others go. A null tag never equals
            // name, so it is removed only in the all-but case.
            if (name.equals(notification.getTag()) != allButName) {
                manager.cancel(notification.getTag(), notification.getId());
            }
        }
    }
}
