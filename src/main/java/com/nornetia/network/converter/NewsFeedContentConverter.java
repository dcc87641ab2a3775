/*
 * Binds TypedContentConverter to NewsFeedContent, so only a type name that ModelTypes maps to a
 * strict NewsFeedContent subtype is read.
 */
package com.nornetia.network.converter;

import com.nornetia.model.NewsFeedContent;

import java.lang.reflect.Type;

/** The content attached to a news feed post, by its type name. */
public class NewsFeedContentConverter extends TypedContentConverter<NewsFeedContent> {
    public static final Type TYPE = NewsFeedContent.class;

    public NewsFeedContentConverter() {
        super(NewsFeedContent.class);
    }
}
