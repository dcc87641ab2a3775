/*
 * Supplies NAME, the tag of athlete training notifications in the tray.
 */
package com.nornetia.service.notification;

public class SendAthleteTrainingNotification extends SendNotificationAsyncTask {
    public static final String NAME = "SendAthleteTrainingNotification";
}
