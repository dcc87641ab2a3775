package com.nornetia.model.generic;

/**
 * Anything a generic list or section can show (sections, workouts, bookings, clubs...). The JSON
 * "type" field picks the class (see GenericItemConverter and each class's TYPE).
 */
public interface GenericItem {
}
