/*
 * Gson model of a category: a numeric id, a display name and its images. Absent fields are left
 * null or 0.
 */
package com.nornetia.model.food;

import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A food category (fruits, dairy...).
 */
public class FoodCategory implements Serializable {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("images")
    public ArrayList<Image> images;
}
