/*
 * Lists booking states that Gson maps from lowercase JSON names. fromInteger reverses ordinal()
 * for parcels, returning null when no constant has that position, e.g. 7.
 */
package com.nornetia.model.booking;

import com.google.gson.annotations.SerializedName;

public enum BookingState {

    @SerializedName(value = "waiting")
    WAITING,

    @SerializedName(value = "attending")
    ATTENDING,

    @SerializedName(value = "can_waiting")
    CAN_WAITING,

    @SerializedName(value = "can_attending")
    CAN_ATTENDING,

    @SerializedName(value = "finished")
    FINISHED;

    public static BookingState fromInteger(int value) {
        for (BookingState bookingState : BookingState.values()) {
            if (bookingState.ordinal() == value) {
                return bookingState;
            }
        }
        return null;
    }
}
