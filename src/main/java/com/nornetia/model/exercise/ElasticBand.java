/*
 * Gson model of one band. The colour is a nullable Integer, so an absent colour stays null instead
 * of becoming 0.
 */
package com.nornetia.model.exercise;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An elastic band: its name, colour ("#RRGGBB" on the server) and resistance.
 */
public class ElasticBand implements Serializable {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("color")
    public Integer color;

    @SerializedName("resistance")
    public String resistance;
}
