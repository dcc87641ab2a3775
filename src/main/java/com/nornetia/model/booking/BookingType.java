/*
 * Describes a kind of class a club offers. Gson reads it, the user's choices store it, and it
 * travels in Parcels. The copy constructor builds a new Image for each image. ClubPreview matches
 * types by id.
 */
package com.nornetia.model.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A kind of class a club offers (yoga, boxing...).
 */
public class BookingType implements Parcelable, Serializable {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("images")
    public ArrayList<Image> images;

    public BookingType() {
    }

    public BookingType(BookingType type) {
        this.id = type.id;
        this.name = type.name;
        this.description = type.description;
        // A null image list is kept null in the copy.
        if (type.images != null) {
            this.images = new ArrayList<>();
            for (Image image : type.images) {
                this.images.add(new Image(image));
            }
        }
    }

    public ArrayList<Image> getImage() {
        return images;
    }

    public String getDescription() {
        return description;
    }

    public BookingType(Parcel in) {
        id = in.readLong();
        name = in.readString();
        description = in.readString();
        // Created every time, so images is never null after unparcelling, even when it was null
        // before.
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (id, name, description, images) must match the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookingType> CREATOR = new Creator<BookingType>() {
        @Override
        public BookingType createFromParcel(Parcel in) {
            return new BookingType(in);
        }

        @Override
        public BookingType[] newArray(int size) {
            return new BookingType[size];
        }
    };
}
