/*
 * Wraps the plain club array the server returns into a ClubsList whose total equals the number of
 * clubs copied.
 */
package com.nornetia.model.shop;

import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.club.ClubsList;

import java.util.ArrayList;

/**
 * The clubs whose shop the logged user can browse.
 */
public class ShopClubsList extends ArrayList<ClubPreview> {

    public ClubsList toDataList() {
        ClubsList list = new ClubsList();
        list.items = new ArrayList<>(this);
        list.total = list.items.size();
        return list;
    }
}
