/*
 * Supplies NAME, the tag of form notifications in the tray.
 */
package com.nornetia.service.notification;

public class SendFormNotification extends SendNotificationAsyncTask {
    public static final String NAME = "SendFormNotification";
}
