/*
 * Plugs MealType into EnumValueConverter, writing each constant with getValue and reading it back
 * through MealType.fromValue.
 */
package com.nornetia.network.converter;

import com.nornetia.model.meal.MealType;

import java.lang.reflect.Type;

/** MealType as its server string. */
public class MealTypeConverter extends EnumValueConverter<MealType> {
    public static final Type TYPE = MealType.class;

    public MealTypeConverter() {
        super(MealType::getValue, MealType::fromValue);
    }
}
