/*
 * Plugs RecurrenceFrequency into EnumValueConverter, writing each constant with getValue and
 * reading it back through RecurrenceFrequency.fromValue; TYPE names the handled class.
 */
package com.nornetia.network.converter;

import com.nornetia.model.RecurrenceFrequency;

import java.lang.reflect.Type;

/** RecurrenceFrequency as its server string. */
public class RecurrenceFrequencyConverter extends EnumValueConverter<RecurrenceFrequency> {
    public static final Type TYPE = RecurrenceFrequency.class;

    public RecurrenceFrequencyConverter() {
        super(RecurrenceFrequency::getValue, RecurrenceFrequency::fromValue);
    }
}
