/*
 * Gson model of a food type, identified by a string id rather than a number.
 */
package com.nornetia.model.food;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A kind of food (raw, cooked, drink...), by its server id.
 */
public class FoodType implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;
}
