/*
 * Supplies NAME, the tag of new-team-member notifications in the tray.
 */
package com.nornetia.service.notification;

public class SendNewMemberTeamNotification extends SendNotificationAsyncTask {
    public static final String NAME = "SendNewMemberTeamNotification";
}
