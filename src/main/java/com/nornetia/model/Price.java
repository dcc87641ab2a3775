/*
 * Holds an amount and a currency code; Gson reads it, and it is passed across a Parcel. The Parcel
 * constructor reads the float and then the string, matching writeToParcel. Changing one order
 * without the other corrupts both fields.
 */
package com.nornetia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Price implements Parcelable, Serializable {

    /**
     * Stored as a float, so amounts carry float precision.
     */
    @SerializedName("amount")
    public float amount;

    /**
     * ISO 4217 code, e.g. "eur".
     */
    @SerializedName("currency")
    public String currency;

    public Price() {
    }

    /**
     * Copies both fields; the argument must not be null.
     */
    public Price(Price price) {
        this.amount = price.amount;
        this.currency = price.currency;
    }

    public Price(Parcel in) {
        amount = in.readFloat();
        currency = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(amount);
        dest.writeString(currency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };
}
