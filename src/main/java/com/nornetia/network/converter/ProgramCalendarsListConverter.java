/*
 * Hands ProgramCalendarsList.class to ListConverter, which does all the reading and writing; TYPE
 * exposes the same class as a reflection Type.
 */
package com.nornetia.network.converter;

import com.nornetia.model.program.ProgramCalendarsList;

import java.lang.reflect.Type;

/** A program calendar: its day contents, from a bare array or {items, total}. */
public class ProgramCalendarsListConverter extends ListConverter<ProgramCalendarsList> {
    public static final Type TYPE = ProgramCalendarsList.class;

    public ProgramCalendarsListConverter() {
        super(ProgramCalendarsList.class);
    }
}
