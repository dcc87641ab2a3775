/*
 * Binds ListConverter to AbstractList, so the item type comes from AbstractList's generic
 * superclass; TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.AbstractList;

import java.lang.reflect.Type;

/** A list of abstract (summary) items, from a bare array or {items, total}. */
public class AbstractListConverter extends ListConverter<AbstractList> {
    public static final Type TYPE = AbstractList.class;

    public AbstractListConverter() {
        super(AbstractList.class);
    }
}
