/*
 * Binds ListConverter to GenericItemsList and overrides treatItem. ListConverter already skips
 * top-level items that read as null. For each Section, the hook also removes the null entries from
 * that section's own items list, which the base class never looks inside.
 */
package com.nornetia.network.converter;

import com.nornetia.model.generic.GenericItemsList;
import com.nornetia.model.generic.Section;

import java.lang.reflect.Type;
import java.util.Objects;

/**
 * The dashboard / search result: its sections and items, from a bare array or {items, total}. Items
 * of an unknown type are dropped, inside sections too.
 */
public class GenericItemsListConverter extends ListConverter<GenericItemsList> {
    public static final Type TYPE = GenericItemsList.class;

    public GenericItemsListConverter() {
        super(GenericItemsList.class);
    }

    @Override
    protected Object treatItem(Object item) {
        if (item instanceof Section && ((Section) item).items != null) {
            ((Section) item).items.removeIf(Objects::isNull);
        }
        return item;
    }
}
