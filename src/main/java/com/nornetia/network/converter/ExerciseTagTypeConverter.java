/*
 * Feeds ExerciseTagType::getValue and ExerciseTagType::fromValue to EnumValueConverter for writing
 * and reading; TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.exercise.ExerciseTagType;

import java.lang.reflect.Type;

/** ExerciseTagType as its server string. */
public class ExerciseTagTypeConverter extends EnumValueConverter<ExerciseTagType> {
    public static final Type TYPE = ExerciseTagType.class;

    public ExerciseTagTypeConverter() {
        super(ExerciseTagType::getValue, ExerciseTagType::fromValue);
    }
}
