/*
 * Pairs an image URL with its size label; Gson fills it from JSON, and it is parcelled between
 * screens. In a Parcel the label travels as its ImageLabel ordinal, with -1 standing for none, and
 * ImageLabel.fromInteger turns -1 back into null. The URL string follows, in the same order on
 * both sides.
 */
package com.nornetia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Parcelable, Serializable {

    @SerializedName("label")
    public ImageLabel label;

    @SerializedName("url")
    public String url;

    public Image() {
    }

    public Image(ImageLabel label, String url) {
        this.label = label;
        this.url = url;
    }

    /**
     * Shallow copy; the argument must not be null.
     */
    public Image(Image image) {
        this.label = image.label;
        this.url = image.url;
    }

    public Image(Parcel in) {
        // The label travels as its ordinal, -1 for none.
        label = ImageLabel.fromInteger(in.readInt());
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because the ordinal is what gets written, reordering the ImageLabel constants changes
        // what parcelled images decode to.
        dest.writeInt(label != null ? label.ordinal() : -1);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
