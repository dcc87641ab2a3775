/*
 * Builds the tag shown on a booking from a BasicType, copying its id and name.
 */
package com.nornetia.model.booking;

import com.nornetia.model.BasicType;
import com.nornetia.model.Tag;

import java.util.ArrayList;

/**
 * A tag shown on a booking card.
 */
public class BookingTag extends Tag {

    public BookingTag(String id, String name) {
        super(id, name);
    }

    /**
     * One tag for the given type, none when it is null or has no name.
     */
    public static ArrayList<BookingTag> from(BasicType type) {
        ArrayList<BookingTag> tags = new ArrayList<>();
        // A null type, a null name or an empty name gives an empty list, never null.
        if (type != null && type.name != null && !type.name.isEmpty()) {
            tags.add(new BookingTag(type.id, type.name));
        }
        return tags;
    }
}
