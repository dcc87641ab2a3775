/*
 * Binds TypedContentConverter to NotificationContent as base type, so a type name resolving
 * outside the NotificationContent subtypes reads as null.
 */
package com.nornetia.network.converter;

import com.nornetia.model.NotificationContent;

import java.lang.reflect.Type;

/** The content a notification points at, by its type name. */
public class NotificationContentConverter extends TypedContentConverter<NotificationContent> {
    public static final Type TYPE = NotificationContent.class;

    public NotificationContentConverter() {
        super(NotificationContent.class);
    }
}
