/*
 * Generic holder for one page of a server response, which Gson fills from the "items" and "total"
 * keys.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a server list: its items and the total count on the server side.
 */
public class DataList<T> implements Serializable {

    @SerializedName("items")
    public ArrayList<T> items;

    @SerializedName("total")
    public int total;

    public DataList() {
    }

    public DataList(ArrayList<T> items) {
        this.items = items;
        // Built locally from a full list, the total is just that list's size, or 0 for null.
        this.total = items != null ? items.size() : 0;
    }
}
