/*
 * Enum of a user's club roles, read from JSON by string and from parcels by ordinal; out-of-range
 * ordinals such as -1 give null.
 */
package com.nornetia.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Role of a user within a club.
 */
public enum UserAccountTypeClub {
    @SerializedName("member") MEMBER,
    @SerializedName("coach") COACH,
    @SerializedName("manager") MANAGER;

    public static UserAccountTypeClub fromInteger(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
