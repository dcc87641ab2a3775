package com.nornetia.ui.event;

/**
 * The subscription details of the logged user changed.
 */
public class RefreshUserLoggedSubscriptionDetailsEvent extends BaseEvent {
}
