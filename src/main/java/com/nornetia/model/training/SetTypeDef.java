/*
 * Gson fills id by matching the JSON string against SetType's @SerializedName values; a string
 * that matches none leaves id null.
 */
package com.nornetia.model.training;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Server definition of a set type: its localized name and description.
 */
public class SetTypeDef implements Serializable {

    @SerializedName("id")
    public SetType id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;
}
