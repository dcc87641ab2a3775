/*
 * Model of one feature shown on the premium offer screen: a title, a description and images,
 * filled by Gson and parcelled as two strings followed by the images list.
 */
package com.nornetia.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One feature listed on the premium offer screen.
 */
public class PremiumFeature implements Parcelable, Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("images")
    public ArrayList<Image> images;

    public PremiumFeature() {
    }

    public PremiumFeature(Parcel in) {
        // Fields are read in the order writeToParcel writes them; title and description are both
        // strings, so swapping them would not fail but would mix them up.
        title = in.readString();
        description = in.readString();
        // A fresh list is always filled here, so images is non-null after unparcelling and code
        // using a parcelled copy needs no null check.
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PremiumFeature> CREATOR = new Creator<PremiumFeature>() {
        @Override
        public PremiumFeature createFromParcel(Parcel in) {
            return new PremiumFeature(in);
        }

        @Override
        public PremiumFeature[] newArray(int size) {
            return new PremiumFeature[size];
        }
    };
}
