/*
 * Pairs one kind of body data with the user's latest value, kept as the text the server sent.
 */
package com.nornetia.model.body;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's latest value of one body data, as the server formats it.
 */
public class BodyDataElement implements Serializable {

    @SerializedName("id")
    public BodyData id;

    @SerializedName("data")
    public String data;
}
