/*
 * Model of a message asking the user to supply contents, read by Gson from the message key and
 * parcelled as that single string.
 */
package com.nornetia.model.generic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A message asking the user for contents (e.g. to fill a profile).
 */
public class ItemRequestContents implements GenericItem, Parcelable, Serializable {

    @SerializedName("message")
    public String message;

    public ItemRequestContents() {
    }

    public ItemRequestContents(Parcel in) {
        // This is the one string slot that writeToParcel writes, so a null message round-trips as
        // null.
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemRequestContents> CREATOR = new Creator<ItemRequestContents>() {
        @Override
        public ItemRequestContents createFromParcel(Parcel in) {
            return new ItemRequestContents(in);
        }

        @Override
        public ItemRequestContents[] newArray(int size) {
            return new ItemRequestContents[size];
        }
    };
}
