package com.nornetia.model;

/**
 * Content a notification points at; the JSON "type" field picks the class (see
 * NotificationContentConverter).
 */
public interface NotificationContent {
}
