/*
 * Gson target for server replies whose only content is a string under the message key.
 */
package com.nornetia.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A server answer that only carries a message to show.
 */
public class ResponseStringMessage implements Serializable {

    @SerializedName("message")
    public String message;
}
