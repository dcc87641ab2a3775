package com.nornetia.ui.event;

/**
 * The diary view (DataHolder.getDiaryCurrentView) was changed.
 */
public class ChangeDiaryViewEvent extends BaseEvent {
}
