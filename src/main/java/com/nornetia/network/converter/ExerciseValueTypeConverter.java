/*
 * Feeds ExerciseValueType::getValue and ExerciseValueType::fromValue to EnumValueConverter for
 * writing and reading; TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.exercise.ExerciseValueType;

import java.lang.reflect.Type;

/** ExerciseValueType as its server string. */
public class ExerciseValueTypeConverter extends EnumValueConverter<ExerciseValueType> {
    public static final Type TYPE = ExerciseValueType.class;

    public ExerciseValueTypeConverter() {
        super(ExerciseValueType::getValue, ExerciseValueType::fromValue);
    }
}
