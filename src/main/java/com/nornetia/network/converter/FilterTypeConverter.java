/*
 * Feeds FilterType::getValue and FilterType::fromValue to EnumValueConverter for writing and
 * reading; TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.filter.FilterType;

import java.lang.reflect.Type;

/** FilterType as its server string. */
public class FilterTypeConverter extends EnumValueConverter<FilterType> {
    public static final Type TYPE = FilterType.class;

    public FilterTypeConverter() {
        super(FilterType::getValue, FilterType::fromValue);
    }
}
