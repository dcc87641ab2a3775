/*
 * Binds ListConverter to DietLogsList, so the type of each diet item comes from DietLogsList's
 * generic superclass; TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.nutrition.DietLogsList;

import java.lang.reflect.Type;

/** A diet log list: its polymorphic diet items, from a bare array or {items, total}. */
public class DietLogsListConverter extends ListConverter<DietLogsList> {
    public static final Type TYPE = DietLogsList.class;

    public DietLogsListConverter() {
        super(DietLogsList.class);
    }
}
