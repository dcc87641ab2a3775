/*
 * Plugs TimerState into EnumValueConverter, writing each constant with getValue and reading it
 * back through TimerState.fromValue.
 */
package com.nornetia.network.converter;

import com.nornetia.model.training.TimerState;

import java.lang.reflect.Type;

/** TimerState as its server string. */
public class TimerStateConverter extends EnumValueConverter<TimerState> {
    public static final Type TYPE = TimerState.class;

    public TimerStateConverter() {
        super(TimerState::getValue, TimerState::fromValue);
    }
}
