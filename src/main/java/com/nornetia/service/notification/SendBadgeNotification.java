/*
 * Supplies NAME, the tray tag under which badge notifications are shown.
 */
package com.nornetia.service.notification;

public class SendBadgeNotification extends SendNotificationAsyncTask {
    public static final String NAME = "SendBadgeNotification";
}
