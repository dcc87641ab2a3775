/*
 * Plugs VolumeUnits into EnumValueConverter, writing each constant with getValue and reading it
 * back through VolumeUnits.fromValue.
 */
package com.nornetia.network.converter;

import com.nornetia.model.VolumeUnits;

import java.lang.reflect.Type;

/** VolumeUnits as its server string. */
public class VolumeUnitsConverter extends EnumValueConverter<VolumeUnits> {
    public static final Type TYPE = VolumeUnits.class;

    public VolumeUnitsConverter() {
        super(VolumeUnits::getValue, VolumeUnits::fromValue);
    }
}
