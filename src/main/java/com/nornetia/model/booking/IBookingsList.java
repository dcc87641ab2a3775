/*
 * Holds a day's bookable classes and wraps a copy of them in a DataList.
 */
package com.nornetia.model.booking;

import com.nornetia.model.DataList;

import java.util.ArrayList;

/**
 * The bookable classes of a day.
 */
public class IBookingsList extends ArrayList<BookingPreview> {

    public DataList<BookingPreview> toDataList() {
        return new DataList<>(new ArrayList<>(this));
    }
}
