package com.nornetia.model.program;

import com.nornetia.model.DataList;

/**
 * The calendar of a program: its day contents in order.
 */
public class ProgramCalendarsList extends DataList<ProgramDayContent> {
}
