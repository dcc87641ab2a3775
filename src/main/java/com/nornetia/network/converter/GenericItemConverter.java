/*
 * Gives GenericItem.class to TypedContentConverter as the base type that every dashboard item
 * reads into; TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.generic.GenericItem;

import java.lang.reflect.Type;

/** A dashboard/list item (section, workout, program, club, booking, connector...) by its type name. */
public class GenericItemConverter extends TypedContentConverter<GenericItem> {
    public static final Type TYPE = GenericItem.class;

    public GenericItemConverter() {
        super(GenericItem.class);
    }
}
