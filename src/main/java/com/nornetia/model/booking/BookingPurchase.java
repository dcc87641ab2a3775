/*
 * Adds to a Purchase whether it was for a private group and how many places were bought, and
 * parcels these two fields after the Purchase data.
 */
package com.nornetia.model.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.purchase.Purchase;
import com.google.gson.annotations.SerializedName;

/**
 * Purchase state of a booking: for a private group, or for a number of places.
 */
public class BookingPurchase extends Purchase {

    @SerializedName("private_group")
    public boolean privateGroup;

    @SerializedName("quantity")
    public int quantity;

    public BookingPurchase() {
    }

    public BookingPurchase(BookingPurchase purchase) {
        super(purchase);
        this.privateGroup = purchase.privateGroup;
        this.quantity = purchase.quantity;
    }

    /**
     * The number of places bought, at least one.
     */
    public int getQuantity() {
        // A stored quantity of 0 or less, as Gson leaves it when the key is missing, reads as 1.
        // For example, 0 gives 1 and 3 gives 3.
        return Math.max(1, quantity);
    }

    public BookingPurchase(Parcel in) {
        super(in);
        // Reads the byte written as 1 or 0 below; any other value reads as false.
        privateGroup = in.readByte() == 1;
        // The raw quantity goes through the Parcel unchanged; only getQuantity applies the minimum
        // of one.
        quantity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (privateGroup ? 1 : 0));
        dest.writeInt(quantity);
    }

    public static final Parcelable.Creator<BookingPurchase> CREATOR = new Parcelable.Creator<BookingPurchase>() {
        @Override
        public BookingPurchase createFromParcel(Parcel in) {
            return new BookingPurchase(in);
        }

        @Override
        public BookingPurchase[] newArray(int size) {
            return new BookingPurchase[size];
        }
    };
}
