/*
 * Plugs WeightUnits into EnumValueConverter, writing each constant with getValue and reading it
 * back through WeightUnits.fromValue.
 */
package com.nornetia.network.converter;

import com.nornetia.model.WeightUnits;

import java.lang.reflect.Type;

/** WeightUnits as its server string. */
public class WeightUnitsConverter extends EnumValueConverter<WeightUnits> {
    public static final Type TYPE = WeightUnits.class;

    public WeightUnitsConverter() {
        super(WeightUnits::getValue, WeightUnits::fromValue);
    }
}
