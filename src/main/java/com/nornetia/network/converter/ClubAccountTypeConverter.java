/*
 * Feeds ClubAccountType::getValue and ClubAccountType::fromValue to EnumValueConverter for writing
 * and reading; TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.club.ClubAccountType;

import java.lang.reflect.Type;

/** ClubAccountType as its server string. */
public class ClubAccountTypeConverter extends EnumValueConverter<ClubAccountType> {
    public static final Type TYPE = ClubAccountType.class;

    public ClubAccountTypeConverter() {
        super(ClubAccountType::getValue, ClubAccountType::fromValue);
    }
}
