/*
 * Holds where a booking takes place: a location kind plus a free-text value. Gson fills it from
 * JSON, or it is rebuilt from a Parcel. The kind travels as its enum ordinal and comes back
 * through BookingLocationType.fromInteger.
 */
package com.nornetia.model.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookingLocation implements Parcelable, Serializable {

    @SerializedName("type")
    public BookingLocationType type;
    @SerializedName("location")
    public String location;

    public BookingLocation() {
    }

    /**
     * Copies both references, so the copy shares the same enum constant and the same immutable
     * string.
     */
    public BookingLocation(final BookingLocation copy) {
        this.type = copy.type;
        this.location = copy.location;
    }

    public BookingLocation(Parcel in) {
        this.type = BookingLocationType.fromInteger(in.readInt());
        this.location = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the kind before the text, and the Parcel constructor reads them in that same
        // order, so the two must change together.
        dest.writeInt(this.type.ordinal());
        dest.writeString(this.location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookingLocation> CREATOR = new Creator<BookingLocation>() {
        @Override
        public BookingLocation createFromParcel(Parcel in) {
            return new BookingLocation(in);
        }

        @Override
        public BookingLocation[] newArray(int size) {
            return new BookingLocation[size];
        }
    };
}
