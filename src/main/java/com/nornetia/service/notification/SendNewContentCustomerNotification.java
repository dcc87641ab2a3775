/*
 * Supplies NAME, the tray tag of new-content-for-customer notifications.
 */
package com.nornetia.service.notification;

public class SendNewContentCustomerNotification extends SendNotificationAsyncTask {
    public static final String NAME = "SendNewContentCustomerNotification";
}
