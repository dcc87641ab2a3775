/*
 * Equipment with a name and images, which Gson reads and which passes between Android components
 * as a Parcelable. The Parcel constructor must read the fields in the order writeToParcel writes
 * them: BaseModel's fields first, then name, then images.
 */
package com.nornetia.model.exercise;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.BaseModel;
import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A piece of equipment an exercise needs.
 */
public class Equipment extends BaseModel {

    @SerializedName("name")
    public String name;

    @SerializedName("images")
    public ArrayList<Image> images;

    public Equipment() {
    }

    public Equipment(Parcel in) {
        super(in);
        name = in.readString();
        // A null list written by writeList comes back here as an empty list, because readList only
        // fills the list it is given.
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Equipment> CREATOR = new Parcelable.Creator<Equipment>() {
        @Override
        public Equipment createFromParcel(Parcel in) {
            return new Equipment(in);
        }

        @Override
        public Equipment[] newArray(int size) {
            return new Equipment[size];
        }
    };
}
