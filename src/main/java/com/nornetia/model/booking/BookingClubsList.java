/*
 * Holds the clubs where the user can book and converts them to a ClubsList. The items are copied
 * into a new list, and the total equals that list's size.
 */
package com.nornetia.model.booking;

import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.club.ClubsList;

import java.util.ArrayList;

/**
 * The clubs where the logged user can book.
 */
public class BookingClubsList extends ArrayList<ClubPreview> {

    public ClubsList toDataList() {
        ClubsList list = new ClubsList();
        list.items = new ArrayList<>(this);
        list.total = list.items.size();
        return list;
    }
}
