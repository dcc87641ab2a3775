/*
 * Feeds EnergyUnits::getValue and EnergyUnits::fromValue to EnumValueConverter for writing and
 * reading; TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.EnergyUnits;

import java.lang.reflect.Type;

/** EnergyUnits as its server string. */
public class EnergyUnitsConverter extends EnumValueConverter<EnergyUnits> {
    public static final Type TYPE = EnergyUnits.class;

    public EnergyUnitsConverter() {
        super(EnergyUnits::getValue, EnergyUnits::fromValue);
    }
}
