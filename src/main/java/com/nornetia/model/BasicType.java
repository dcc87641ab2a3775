/*
 * Carries its own string id instead of extending BaseModel, whose id is a long. The parcel holds
 * the id then the name, and the Parcel constructor reads them in that same order.
 */
package com.nornetia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An id and a name, e.g. a booking's category, level or goal.
 */
public class BasicType implements Parcelable, Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    public BasicType() {
    }

    public BasicType(BasicType type) {
        this.id = type.id;
        this.name = type.name;
    }

    public BasicType(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild a BasicType, or an array of them, from the id and name written by
     * writeToParcel.
     */
    public static final Creator<BasicType> CREATOR = new Creator<BasicType>() {
        @Override
        public BasicType createFromParcel(Parcel in) {
            return new BasicType(in);
        }

        @Override
        public BasicType[] newArray(int size) {
            return new BasicType[size];
        }
    };
}
