/*
 * Extends the login data with the profile fields sent at sign-up, and parses an instance from JSON
 * with the app's Gson builder.
 */
package com.nornetia.model.user;

import android.text.TextUtils;

import com.nornetia.model.Goal;
import com.nornetia.model.Location;
import com.nornetia.model.PhysicalLevel;
import com.nornetia.util.GsonUtils;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public class UserSignup extends UserLogin {

    @SerializedName("last_name")
    public String lastname;

    @SerializedName("first_name")
    public String firstname;

    @SerializedName("level")
    public PhysicalLevel physicalLevel;

    @SerializedName("goal")
    public Goal goal;

    @SerializedName("gender")
    public Gender gender;

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("location")
    public Location location;

    @SerializedName("club_id")
    public String clubId;

    @SerializedName("deep_link")
    public String referrer;

    /**
     * Returns null for a null or empty string and for any exception during parsing, so callers
     * must check the result. Otherwise the adapter builds the object from the JSON keys given by
     * the field annotations.
     */
    public static UserSignup jsonToObject(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                TypeAdapter<UserSignup> adapter = GsonUtils.createGsonBuilder(true).getAdapter(UserSignup.class);
                return adapter.fromJson(json);
            } catch (Exception err) {
                return null;
            }
        }
        return null;
    }
}
