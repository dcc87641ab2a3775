/*
 * New tokens go straight to FcmJob. A push is dropped unless it carries a name and a user is
 * logged in. Otherwise its data is copied into a Bundle, the chat or general unseen counter in
 * DataHolder is raised by one, and an EventBus event tells the UI to redraw that badge. Finally
 * SendNotificationAsyncTask.show posts the tray notification, tagged with the push's name.
 */
package com.nornetia.service.notification;

import android.os.Bundle;
import android.text.TextUtils;

import com.nornetia.MyApplication;
import com.nornetia.jobs.util.FcmJob;
import com.nornetia.provider.DataHolder;
import com.nornetia.ui.event.RefreshChatNotificationsCountEvent;
import com.nornetia.ui.event.RefreshNotificationsCountEvent;
import com.nornetia.util.HelpUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Receives the FCM registration tokens, each new one sent to the server by FcmJob, and the pushes:
 * data "name" (a Send*Notification NAME), "title", "body", the rest (with a long "notif_id") is the
 * notification's bundle. A push counts as unseen (chat messages apart) and shows in the tray.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String KEY_NAME = "name";
    private static final String KEY_NOTIF_ID = "notif_id";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FcmJob.sendFcmToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Map<String, String> data = message.getData();
        DataHolder holder = MyApplication.getInstance().getDataHolder();
        // Both checks run before any counting, so a logged-out device or an unnamed push changes
        // no counter and shows nothing.
        if (TextUtils.isEmpty(data.get(KEY_NAME)) || TextUtils.isEmpty(holder.getUserAccessToken())) {
            return;
        }
        Bundle bundle = new Bundle();
        // Every entry, including name, title and body, goes into the bundle as a string. Only
        // notif_id is stored as a long; for example "42" becomes 42L.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (KEY_NOTIF_ID.equals(entry.getKey())) {
                bundle.putLong(KEY_NOTIF_ID, HelpUtils.toLong(entry.getValue()));
            } else {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        // Chat pushes feed their own counter and event, so the chat badge and the general badge
        // are refreshed independently.
        if (SendChatMessageNotification.NAME.equals(data.get(KEY_NAME))) {
            holder.setNbUnseenChatNotifs(holder.getNbUnseenChatNotifs() + 1);
            EventBus.getDefault().post(new RefreshChatNotificationsCountEvent());
        } else {
            holder.setNbUnseenNotifs(holder.getNbUnseenNotifs() + 1);
            EventBus.getDefault().post(new RefreshNotificationsCountEvent());
        }
        // title may be null here; show then falls back to the application name.
        SendNotificationAsyncTask.show(data.get(KEY_NAME), data.get("title"), data.get("body"), bundle);
    }
}
