/*
 * Supplies NAME, the tag of body measurement notifications in the tray.
 */
package com.nornetia.service.notification;

public class SendBodyMeasurementNotification extends SendNotificationAsyncTask {
    public static final String NAME = "SendBodyMeasurementNotification";
}
