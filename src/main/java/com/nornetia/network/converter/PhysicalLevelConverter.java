/*
 * Plugs PhysicalLevel into EnumValueConverter, writing each constant with getValue and reading it
 * back through PhysicalLevel.fromValue.
 */
package com.nornetia.network.converter;

import com.nornetia.model.PhysicalLevel;

import java.lang.reflect.Type;

/** PhysicalLevel as its server string. */
public class PhysicalLevelConverter extends EnumValueConverter<PhysicalLevel> {
    public static final Type TYPE = PhysicalLevel.class;

    public PhysicalLevelConverter() {
        super(PhysicalLevel::getValue, PhysicalLevel::fromValue);
    }
}
