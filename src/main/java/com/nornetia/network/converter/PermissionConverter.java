/*
 * Writes Permission with getValue and reads it through Permission.fromInteger, which fromInt
 * adapts to the reader that EnumValueConverter takes.
 */
package com.nornetia.network.converter;

import com.nornetia.model.Permission;

import java.lang.reflect.Type;

/** Permission as its int value. */
public class PermissionConverter extends EnumValueConverter<Permission> {
    public static final Type TYPE = Permission.class;

    public PermissionConverter() {
        super(Permission::getValue, fromInt(Permission::fromInteger));
    }
}
