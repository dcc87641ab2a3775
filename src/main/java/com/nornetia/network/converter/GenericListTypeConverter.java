/*
 * Feeds GenericListType::getValue and GenericListType::fromValue to EnumValueConverter for writing
 * and reading; TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.generic.GenericListType;

import java.lang.reflect.Type;

/** GenericListType as its server string. */
public class GenericListTypeConverter extends EnumValueConverter<GenericListType> {
    public static final Type TYPE = GenericListType.class;

    public GenericListTypeConverter() {
        super(GenericListType::getValue, GenericListType::fromValue);
    }
}
