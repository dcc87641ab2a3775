/*
 * Supplies NAME, the tray tag under which club notifications are shown.
 */
package com.nornetia.service.notification;

public class SendClubNotification extends SendNotificationAsyncTask {
    public static final String NAME = "SendClubNotification";
}
