/*
 * Writes a SectionType as the @SerializedName string on its enum constant and reads it back with
 * SectionType.fromString.
 */
package com.nornetia.network.converter;

import com.nornetia.model.generic.SectionType;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

/** SectionType as its server string, read with SectionType.fromString (null when unknown). */
public class SectionTypeConverter extends EnumValueConverter<SectionType> {
    public static final Type TYPE = SectionType.class;

    public SectionTypeConverter() {
        super(SectionTypeConverter::toValue, SectionType::fromString);
    }

    private static Object toValue(SectionType type) {
        try {
            // A constant without @SerializedName makes getAnnotation return null. That failure
            // falls back to the lower-cased constant name, so FOO_BAR becomes "foo_bar".
            return SectionType.class.getField(type.name()).getAnnotation(SerializedName.class).value();
        } catch (NoSuchFieldException | RuntimeException e) {
            return type.name().toLowerCase();
        }
    }
}
