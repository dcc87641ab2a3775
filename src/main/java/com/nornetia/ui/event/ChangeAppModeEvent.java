package com.nornetia.ui.event;

/**
 * The app mode (e.g. coach/athlete) was changed in the settings.
 */
public class ChangeAppModeEvent extends BaseEvent {
}
