/*
 * Feeds Gender::getValue and Gender::fromValue to EnumValueConverter for writing and reading; TYPE
 * is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.user.Gender;

import java.lang.reflect.Type;

/** Gender as its server string. */
public class GenderConverter extends EnumValueConverter<Gender> {
    public static final Type TYPE = Gender.class;

    public GenderConverter() {
        super(Gender::getValue, Gender::fromValue);
    }
}
