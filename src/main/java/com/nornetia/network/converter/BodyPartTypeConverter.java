/*
 * Feeds BodyPartType::getValue and BodyPartType::fromValue to EnumValueConverter for writing and
 * reading; TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.body.BodyPartType;

import java.lang.reflect.Type;

/** BodyPartType as its server string. */
public class BodyPartTypeConverter extends EnumValueConverter<BodyPartType> {
    public static final Type TYPE = BodyPartType.class;

    public BodyPartTypeConverter() {
        super(BodyPartType::getValue, BodyPartType::fromValue);
    }
}
