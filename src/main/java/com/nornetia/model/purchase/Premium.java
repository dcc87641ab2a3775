/*
 * Holds a set of offer texts (title, caption, indication, button, rights) plus lists of features,
 * subscription offers and images. Gson fills it from the JSON keys named in the annotations, and
 * it travels between Android components as a Parcel. The Parcel constructor must read in exactly
 * the order writeToParcel writes: five strings, then the features, offers and images lists.
 */
package com.nornetia.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Premium implements Parcelable, Serializable {
    @SerializedName("title")
    public String title;

    @SerializedName("caption")
    public String caption;

    @SerializedName("indication")
    public String indication;

    @SerializedName("button")
    public String button;

    @SerializedName("rights")
    public String rights;

    /**
     * Filled from the features_v2 key, not from a key named features.
     */
    @SerializedName("features_v2")
    public ArrayList<PremiumFeature> features;

    @SerializedName("subscriptions")
    public ArrayList<Subscription> offers;

    @SerializedName("images")
    public ArrayList<Image> images;

    public Premium() {
    }

    public Premium(Parcel in) {
        title = in.readString();
        caption = in.readString();
        indication = in.readString();
        button = in.readString();
        rights = in.readString();
        // readList appends into a list it is given, so each list is created before it is read.
        features = new ArrayList<>();
        in.readList(features, PremiumFeature.class.getClassLoader());
        offers = new ArrayList<>();
        in.readList(offers, Subscription.class.getClassLoader());
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(caption);
        dest.writeString(indication);
        dest.writeString(button);
        dest.writeString(rights);
        dest.writeList(features);
        dest.writeList(offers);
        dest.writeList(images);
    }

    /**
     * Parcel uses CREATOR to rebuild a Premium through the Parcel constructor, and to size typed
     * arrays.
     */
    public static final Creator<Premium> CREATOR = new Creator<Premium>() {
        @Override
        public Premium createFromParcel(Parcel in) {
            return new Premium(in);
        }

        @Override
        public Premium[] newArray(int size) {
            return new Premium[size];
        }
    };
}
