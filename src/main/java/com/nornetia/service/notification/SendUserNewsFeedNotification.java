/*
 * Subclasses SendNotificationAsyncTask and adds only NAME, which matches the class name.
 */
package com.nornetia.service.notification;

public class SendUserNewsFeedNotification extends SendNotificationAsyncTask {
    public static final String NAME = "SendUserNewsFeedNotification";
}
