package com.nornetia.ui.event;

/**
 * A team changed.
 */
public class RefreshTeamEvent extends BaseEvent {
}
