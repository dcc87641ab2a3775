/*
 * A latitude and longitude pair that Gson writes under those keys; the no-argument constructor
 * leaves both at 0.0.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A geographic position, sent to the server with the lists that depend on where the user is.
 */
public class Location implements Serializable {

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    public Location() {
    }

    /**
     * Values are stored as given, without range checks.
     */
    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
