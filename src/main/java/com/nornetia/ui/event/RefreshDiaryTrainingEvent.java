package com.nornetia.ui.event;

/**
 * The training diary changed.
 */
public class RefreshDiaryTrainingEvent extends BaseEvent {
}
