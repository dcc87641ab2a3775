/*
 * Plugs Muscle into EnumValueConverter, writing each constant with getValue and reading it back
 * through Muscle.fromValue.
 */
package com.nornetia.network.converter;

import com.nornetia.model.exercise.Muscle;

import java.lang.reflect.Type;

/** Muscle as its server string. */
public class MuscleConverter extends EnumValueConverter<Muscle> {
    public static final Type TYPE = Muscle.class;

    public MuscleConverter() {
        super(Muscle::getValue, Muscle::fromValue);
    }
}
