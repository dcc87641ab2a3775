/*
 * Holds one club advertisement that Gson reads and that is parcelled field by field. The Parcel
 * constructor reads type, title, images and url in the order writeToParcel writes them.
 */
package com.nornetia.model.club;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An advertisement of a club (a discount, a news...).
 */
public class ClubAds implements Parcelable, Serializable {

    @SerializedName("type")
    public ClubAdsType type;

    @SerializedName("title")
    public String title;

    @SerializedName("images")
    public ArrayList<Image> images;

    @SerializedName("url")
    public String url;

    public ClubAds() {
    }

    public ClubAds(Parcel in) {
        // The type travels as its ordinal, with -1 for null; fromInteger turns -1 or any unknown
        // number back into null.
        type = ClubAdsType.fromInteger(in.readInt());
        title = in.readString();
        // Created every time, so images is never null after unparcelling.
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal depends on the order of ClubAdsType's constants.
        dest.writeInt(type != null ? type.ordinal() : -1);
        dest.writeString(title);
        dest.writeList(images);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClubAds> CREATOR = new Creator<ClubAds>() {
        @Override
        public ClubAds createFromParcel(Parcel in) {
            return new ClubAds(in);
        }

        @Override
        public ClubAds[] newArray(int size) {
            return new ClubAds[size];
        }
    };
}
