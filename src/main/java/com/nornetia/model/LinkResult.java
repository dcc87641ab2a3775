/*
 * Gson target for a resolved link. Every field stays null when the JSON omits it, so readers must
 * check each one before using it.
 */
package com.nornetia.model;

import com.nornetia.model.user.UserSignup;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a deep link or a scanned code resolves to: a message to show, a url to open, an in-app
 * action path such as "/programs/42", and signup data for "/signin/" actions.
 */
public class LinkResult implements Serializable {

    @SerializedName("message")
    public String message;

    @SerializedName("url")
    public String url;

    @SerializedName("action")
    public String action;

    @SerializedName("params")
    public UserSignup params;
}
