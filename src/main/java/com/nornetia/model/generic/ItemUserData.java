/*
 * Model of one labelled monthly figure for the user: object identifies which figure, title is its
 * label and value its already formatted text. All three are strings, filled by Gson and parcelled
 * as three strings in a fixed order.
 */
package com.nornetia.model.generic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One figure of the user's month (object names it, e.g. "month_distance").
 */
public class ItemUserData implements GenericItem, Parcelable, Serializable {

    @SerializedName("object")
    public String object;

    @SerializedName("title")
    public String title;

    @SerializedName("value")
    public String value;

    public ItemUserData() {
    }

    public ItemUserData(Parcel in) {
        // Reads object, title and value in the order writeToParcel writes them; since all are
        // strings, swapping two would not fail but would mix up the fields.
        object = in.readString();
        title = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(object);
        dest.writeString(title);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemUserData> CREATOR = new Creator<ItemUserData>() {
        @Override
        public ItemUserData createFromParcel(Parcel in) {
            return new ItemUserData(in);
        }

        @Override
        public ItemUserData[] newArray(int size) {
            return new ItemUserData[size];
        }
    };
}
