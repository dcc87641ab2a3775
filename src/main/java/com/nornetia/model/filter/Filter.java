/*
 * Gson model of one filter choice. An absent "is_default" reads as false, and an unknown "type"
 * string leaves type null.
 */
package com.nornetia.model.filter;

import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A choice in a list filter bar (e.g. the dashboard's): the server marks the default one.
 */
public class Filter implements Serializable {

    /**
     * Ids are strings here, unlike the numeric ids of the other models.
     */
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public FilterType type;

    @SerializedName("images")
    public ArrayList<Image> images;

    @SerializedName("is_default")
    public boolean isDefault;

    public Filter() {
    }
}
