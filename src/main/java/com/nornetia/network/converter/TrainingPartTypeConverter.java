/*
 * Plugs TrainingPartType into EnumValueConverter, writing each constant with getValue and reading
 * it back through TrainingPartType.fromValue.
 */
package com.nornetia.network.converter;

import com.nornetia.model.training.TrainingPartType;

import java.lang.reflect.Type;

/** TrainingPartType as its server string. */
public class TrainingPartTypeConverter extends EnumValueConverter<TrainingPartType> {
    public static final Type TYPE = TrainingPartType.class;

    public TrainingPartTypeConverter() {
        super(TrainingPartType::getValue, TrainingPartType::fromValue);
    }
}
