/*
 * Gson reads the single "value" field, and the time stays a string that is not parsed here.
 */
package com.nornetia.model.connector;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Time (ms since epoch, as a string) of the last data a connector sent to the server.
 */
public class LastUpdate implements Serializable {

    @SerializedName("value")
    public String value;
}
