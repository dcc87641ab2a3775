/*
 * Supplies NAME, the tag of club news feed notifications in the tray.
 */
package com.nornetia.service.notification;

public class SendClubNewsFeedNotification extends SendNotificationAsyncTask {
    public static final String NAME = "SendClubNewsFeedNotification";
}
