package com.nornetia.ui.event;

/**
 * The account type (free, premium...) of the logged user changed.
 */
public class RefreshUserAccountTypeEvent extends BaseEvent {
}
