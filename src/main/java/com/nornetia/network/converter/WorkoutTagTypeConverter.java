/*
 * Plugs WorkoutTagType into EnumValueConverter, writing each constant with getValue and reading it
 * back through WorkoutTagType.fromValue.
 */
package com.nornetia.network.converter;

import com.nornetia.model.workout.WorkoutTagType;

import java.lang.reflect.Type;

/** WorkoutTagType as its server string. */
public class WorkoutTagTypeConverter extends EnumValueConverter<WorkoutTagType> {
    public static final Type TYPE = WorkoutTagType.class;

    public WorkoutTagTypeConverter() {
        super(WorkoutTagType::getValue, WorkoutTagType::fromValue);
    }
}
