/*
 * Supplies NAME, which routes chat pushes to their separate unseen counter.
 */
package com.nornetia.service.notification;

public class SendChatMessageNotification extends SendNotificationAsyncTask {
    public static final String NAME = "SendChatMessageNotification";
}
