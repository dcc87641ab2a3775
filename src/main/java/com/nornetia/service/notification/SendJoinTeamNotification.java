/*
 * Supplies NAME, the tag of join-team notifications in the tray.
 */
package com.nornetia.service.notification;

public class SendJoinTeamNotification extends SendNotificationAsyncTask {
    public static final String NAME = "SendJoinTeamNotification";
}
