/*
 * Plugs ProgramTagType into EnumValueConverter, writing each constant with getValue and reading it
 * back through ProgramTagType.fromValue.
 */
package com.nornetia.network.converter;

import com.nornetia.model.program.ProgramTagType;

import java.lang.reflect.Type;

/** ProgramTagType as its server string. */
public class ProgramTagTypeConverter extends EnumValueConverter<ProgramTagType> {
    public static final Type TYPE = ProgramTagType.class;

    public ProgramTagTypeConverter() {
        super(ProgramTagType::getValue, ProgramTagType::fromValue);
    }
}
