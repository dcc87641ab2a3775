/*
 * Feeds DistanceUnits::getValue and DistanceUnits::fromValue to EnumValueConverter for writing and
 * reading; TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.DistanceUnits;

import java.lang.reflect.Type;

/** DistanceUnits as its server string. */
public class DistanceUnitsConverter extends EnumValueConverter<DistanceUnits> {
    public static final Type TYPE = DistanceUnits.class;

    public DistanceUnitsConverter() {
        super(DistanceUnits::getValue, DistanceUnits::fromValue);
    }
}
