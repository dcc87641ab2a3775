/*
 * Enum of coach attachment states, read from JSON by their server strings and written to parcels
 * as the int codes that fromInteger maps back.
 */
package com.nornetia.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * State of a user's attachment to a coach; getValue() is the parcelled int.
 */
public enum CoachMembership {
    @SerializedName("pending") PENDING(0),
    @SerializedName("success") SUCCESS(1),
    @SerializedName("refused") REFUSED(2);

    private final int mValue;

    CoachMembership(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Null for an unknown value.
     */
    public static CoachMembership fromInteger(int value) {
        for (CoachMembership membership : values()) {
            // Compares the explicit code, not the ordinal; e.g. 2 gives REFUSED and 3 gives null.
            if (membership.mValue == value) {
                return membership;
            }
        }
        return null;
    }
}
