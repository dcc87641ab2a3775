/*
 * Adds the recurrence to the preview data. This subclass's field is parcelled after everything
 * BookingPreview writes.
 */
package com.nornetia.model.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.RecurrenceFrequency;
import com.google.gson.annotations.SerializedName;

/**
 * A booking with its details.
 */
public class Booking extends BookingPreview {

    public static final String TYPE = "booking";

    @SerializedName("recurrence")
    public RecurrenceFrequency recurrence;

    public Booking() {
    }

    public Booking(Booking booking) {
        super(booking);
        // The recurrence is an enum constant, so sharing it with the source is enough.
        this.recurrence = booking.recurrence;
    }

    public Booking(Parcel in) {
        super(in);
        // This must stay after super(in) because the recurrence is written last. Its ordinal, or
        // -1 for null, goes through RecurrenceFrequency.fromInteger.
        recurrence = RecurrenceFrequency.fromInteger(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(recurrence != null ? recurrence.ordinal() : -1);
    }

    public static final Parcelable.Creator<Booking> CREATOR = new Parcelable.Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel in) {
            return new Booking(in);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };
}
