/*
 * Plugs TrainingState into EnumValueConverter, writing each constant with getValue and reading it
 * back through TrainingState.fromValue.
 */
package com.nornetia.network.converter;

import com.nornetia.model.training.TrainingState;

import java.lang.reflect.Type;

/** TrainingState as its server string. */
public class TrainingStateConverter extends EnumValueConverter<TrainingState> {
    public static final Type TYPE = TrainingState.class;

    public TrainingStateConverter() {
        super(TrainingState::getValue, TrainingState::fromValue);
    }
}
