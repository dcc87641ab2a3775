/*
 * Lists the set kinds, each tied to the string the server uses. Gson maps JSON through the
 * @SerializedName values, while getValue and fromValue convert the same strings by hand.
 */
package com.nornetia.model.training;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of an exercise set; display names come from SetTypesDefList.
 */
public enum SetType {
    @SerializedName("normal") NORMAL("normal"),
    @SerializedName("warm_up") WARM_UP("warm_up"),
    @SerializedName("drop_set") DROP_SET("drop_set"),
    @SerializedName("super_set") SUPER_SET("super_set"),
    @SerializedName("failure") FAILURE("failure");

    private final String mValue;

    SetType(String value) {
        mValue = value;
    }

    /**
     * The server string.
     */
    public String getValue() {
        return mValue;
    }

    /**
     * Null for an unknown or null value.
     */
    public static SetType fromValue(String value) {
        // Linear scan over the five constants. Because equals is called on the constant's string,
        // a null value simply matches nothing.
        for (SetType item : values()) {
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
