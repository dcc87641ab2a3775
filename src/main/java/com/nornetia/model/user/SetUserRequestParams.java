/*
 * Request body that Gson builds for a profile update; each field maps to a server key, and enums
 * such as Gender are written as their SerializedName strings.
 */
package com.nornetia.model.user;

import com.nornetia.model.Goal;
import com.nornetia.model.PhysicalLevel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of a profile update: only the non-null fields change on the server.
 */
public class SetUserRequestParams implements Serializable {

    @SerializedName("first_name")
    public String firstname;

    @SerializedName("last_name")
    public String lastname;

    @SerializedName("gender")
    public Gender gender;

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("about")
    public String about;

    @SerializedName("weight")
    public String weight;

    @SerializedName("height")
    public String height;

    @SerializedName("goal")
    public Goal goal;

    @SerializedName("level")
    public PhysicalLevel physicalLevel;

    /**
     * Every field starts null, and Gson omits null fields unless told to serialize them, so a
     * caller sets only what should change.
     */
    public SetUserRequestParams() {
    }
}
