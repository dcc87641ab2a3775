/*
 * Supplies NAME, the tag of new training notifications in the tray.
 */
package com.nornetia.service.notification;

public class SendNewTrainingNotification extends SendNotificationAsyncTask {
    public static final String NAME = "SendNewTrainingNotification";
}
