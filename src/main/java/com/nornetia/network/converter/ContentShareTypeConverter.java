/*
 * Writes getValue's int as a JSON number and reads through fromInt, so 2, "2" and "2.0" all map
 * through fromInteger(2).
 */
package com.nornetia.network.converter;

import com.nornetia.model.ContentShareType;

import java.lang.reflect.Type;

/** ContentShareType as its int value. */
public class ContentShareTypeConverter extends EnumValueConverter<ContentShareType> {
    public static final Type TYPE = ContentShareType.class;

    public ContentShareTypeConverter() {
        super(ContentShareType::getValue, fromInt(ContentShareType::fromInteger));
    }
}
