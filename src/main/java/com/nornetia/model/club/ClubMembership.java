/*
 * The user's membership states for a club; fromInteger maps a parcelled ordinal back and gives
 * null for -1 or any number above 2.
 */
package com.nornetia.model.club;

import com.google.gson.annotations.SerializedName;

/**
 * The logged user's membership of a club.
 */
public enum ClubMembership {
    @SerializedName("success") SUCCESS,
    @SerializedName("pending") PENDING,
    @SerializedName("refused") REFUSED;

    public static ClubMembership fromInteger(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
