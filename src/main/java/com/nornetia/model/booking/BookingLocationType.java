/*
 * Gson maps the lowercase server strings to these constants. The parcelled form is the ordinal, so
 * fromInteger depends on the constants keeping their order.
 */
package com.nornetia.model.booking;

import com.google.gson.annotations.SerializedName;

/**
 * Where a booking takes place: online (URL), at the club (PHYSICAL), at a custom place, or by a
 * phone call the user makes (INBOUND_CALL) or receives (OUTBOUND_CALL).
 */
public enum BookingLocationType {
    @SerializedName("url") URL,
    @SerializedName("physical") PHYSICAL,
    @SerializedName("custom") CUSTOM,
    @SerializedName("inbound_call") INBOUND_CALL,
    @SerializedName("outbound_call") OUTBOUND_CALL;

    /**
     * Maps an ordinal (as parcelled by BookingLocation) back to its constant; null when out of
     * range.
     */
    public static BookingLocationType fromInteger(int value) {
        // For example, 3 gives INBOUND_CALL, while -1 or 5 gives null.
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
