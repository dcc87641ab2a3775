/*
 * Gives Author.class to TypedContentConverter as the base type to read into; TYPE is the class
 * converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.Author;

import java.lang.reflect.Type;

/** The author of a content: a user or a club, by its type name. */
public class AuthorConverter extends TypedContentConverter<Author> {
    public static final Type TYPE = Author.class;

    public AuthorConverter() {
        super(Author.class);
    }
}
