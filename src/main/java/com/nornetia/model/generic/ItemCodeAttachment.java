/*
 * An invitation shown in generic lists that Gson can read and that is both Parcelable and
 * Serializable. Its Parcel constructor reads title, caption and images in the order writeToParcel
 * writes them, so the two must change together.
 */
package com.nornetia.model.generic;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An invitation to join a club or company with its access code.
 */
public class ItemCodeAttachment implements GenericItem, Parcelable, Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("caption")
    public String caption;

    @SerializedName("images")
    public ArrayList<Image> images;

    public ItemCodeAttachment() {
    }

    public ItemCodeAttachment(Parcel in) {
        title = in.readString();
        caption = in.readString();
        images = new ArrayList<>();
        // readList uses Image's class loader to rebuild each element. A null list written by
        // writeList comes back as an empty list, not null.
        in.readList(images, Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(caption);
        dest.writeList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemCodeAttachment> CREATOR = new Creator<ItemCodeAttachment>() {
        @Override
        public ItemCodeAttachment createFromParcel(Parcel in) {
            return new ItemCodeAttachment(in);
        }

        @Override
        public ItemCodeAttachment[] newArray(int size) {
            return new ItemCodeAttachment[size];
        }
    };
}
