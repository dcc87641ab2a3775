/*
 * Kinds of club ad; fromInteger maps ordinal 0 or 1 back, and anything else to null.
 */
package com.nornetia.model.club;

import com.google.gson.annotations.SerializedName;

public enum ClubAdsType {
    @SerializedName("discount") DISCOUNT,
    @SerializedName("news") NEWS;

    public static ClubAdsType fromInteger(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
