/*
 * Binds ListConverter to AuthorsList, so its item type comes from AuthorsList's generic
 * superclass; TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.AuthorsList;

import java.lang.reflect.Type;

/** A list of authors (users and clubs), from a bare array or {items, total}. */
public class AuthorsListConverter extends ListConverter<AuthorsList> {
    public static final Type TYPE = AuthorsList.class;

    public AuthorsListConverter() {
        super(AuthorsList.class);
    }
}
