/*
 * Plain Serializable holder that Gson fills from a server object pairing a WodTimerType id with
 * its display name and description.
 */
package com.nornetia.model.training;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Server definition of a WOD timer type: its localized name and description.
 */
public class WodTimerTypeDef implements Serializable {

    @SerializedName("id")
    public WodTimerType id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;
}
