/*
 * Models a coach as a UserPreview whose Parcel form is only the compact user data.
 */
package com.nornetia.model.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.user.UserCompact;
import com.nornetia.model.user.UserPreview;

/**
 * A coach giving classes in a club. It parcels as a UserCompact, so a UserCompact parcel reads
 * back as a BookingCoach and the other way round.
 */
public class BookingCoach extends UserPreview {

    public BookingCoach() {
    }

    public BookingCoach(UserCompact user) {
        super(user);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only what writeCompactToParcel covers. The creator below must read exactly that,
        // which it does through the UserCompact constructor.
        writeCompactToParcel(dest, flags);
    }

    public static final Parcelable.Creator<BookingCoach> CREATOR = new Parcelable.Creator<BookingCoach>() {
        @Override
        public BookingCoach createFromParcel(Parcel in) {
            // The compact user is read first and then wrapped through the
            // BookingCoach(UserCompact) constructor.
            return new BookingCoach(new UserCompact(in));
        }

        @Override
        public BookingCoach[] newArray(int size) {
            return new BookingCoach[size];
        }
    };
}
