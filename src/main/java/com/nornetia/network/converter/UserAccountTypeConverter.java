/*
 * Plugs UserAccountType into EnumValueConverter, writing each constant with getValue and reading
 * it back through UserAccountType.fromValue.
 */
package com.nornetia.network.converter;

import com.nornetia.model.user.UserAccountType;

import java.lang.reflect.Type;

/** UserAccountType as its server string. */
public class UserAccountTypeConverter extends EnumValueConverter<UserAccountType> {
    public static final Type TYPE = UserAccountType.class;

    public UserAccountTypeConverter() {
        super(UserAccountType::getValue, UserAccountType::fromValue);
    }
}
