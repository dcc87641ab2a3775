/*
 * Plugs SetType into EnumValueConverter, writing each constant with getValue and reading it back
 * through SetType.fromValue.
 */
package com.nornetia.network.converter;

import com.nornetia.model.training.SetType;

import java.lang.reflect.Type;

/** SetType as its server string. */
public class SetTypeConverter extends EnumValueConverter<SetType> {
    public static final Type TYPE = SetType.class;

    public SetTypeConverter() {
        super(SetType::getValue, SetType::fromValue);
    }
}
