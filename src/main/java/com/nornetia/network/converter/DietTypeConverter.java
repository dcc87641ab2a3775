/*
 * Feeds DietType::getValue and DietType::fromValue to EnumValueConverter for writing and reading;
 * TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.nutrition.DietType;

import java.lang.reflect.Type;

/** DietType as its server string. */
public class DietTypeConverter extends EnumValueConverter<DietType> {
    public static final Type TYPE = DietType.class;

    public DietTypeConverter() {
        super(DietType::getValue, DietType::fromValue);
    }
}
