/*
 * Feeds HeightUnits::getValue and HeightUnits::fromValue to EnumValueConverter for writing and
 * reading; TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.HeightUnits;

import java.lang.reflect.Type;

/** HeightUnits as its server string. */
public class HeightUnitsConverter extends EnumValueConverter<HeightUnits> {
    public static final Type TYPE = HeightUnits.class;

    public HeightUnitsConverter() {
        super(HeightUnits::getValue, HeightUnits::fromValue);
    }
}
