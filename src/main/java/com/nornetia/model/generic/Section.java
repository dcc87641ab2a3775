/*
 * Model of a titled block in a generic list, holding its nested GenericItem children plus display
 * data: type, caption, images, link and an image-only flag. Gson fills it from JSON. For
 * parcelling, each nullable list is preceded by a presence byte, so a null list comes back null
 * instead of empty. Reader and writer must keep the same sequence: type, name, caption, images
 * flag and list, url, onlyImage, then items flag and list.
 */
package com.nornetia.model.generic;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled group of items in a generic list; its type decides how the items are drawn and url,
 * when set, is where its "see all" button leads.
 */
public class Section implements GenericItem, Parcelable, Serializable {

    public static final String TYPE = "section";

    @SerializedName("type")
    public SectionType type;

    @SerializedName("name")
    public String name;

    @SerializedName("caption")
    public String caption;

    @SerializedName("images")
    public ArrayList<Image> images;

    @SerializedName("url")
    public String url;

    @SerializedName("only_image")
    public boolean onlyImage;

    @SerializedName("items")
    public ArrayList<GenericItem> items;

    public Section() {
    }

    public Section(Parcel in) {
        type = SectionType.fromInteger(in.readInt());
        name = in.readString();
        caption = in.readString();
        // The byte tells whether a list follows; with 0 nothing is read and images stays null,
        // which keeps the stream aligned for url.
        if (in.readByte() == 1) {
            images = new ArrayList<>();
            in.readList(images, Image.class.getClassLoader());
        }
        url = in.readString();
        onlyImage = in.readByte() == 1;
        if (in.readByte() == 1) {
            items = new ArrayList<>();
            // Child items may be of any GenericItem class, so they are read with this class's
            // loader rather than the loader of one element class.
            in.readList(items, getClass().getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the enum ordinal, or -1 when type is null, so the int slot is always present.
        dest.writeInt(type != null ? type.ordinal() : -1);
        dest.writeString(name);
        dest.writeString(caption);
        // Without this flag the reader could not tell a null list from an empty one and would lose
        // its place in the stream.
        dest.writeByte((byte) (images != null ? 1 : 0));
        if (images != null) {
            dest.writeList(images);
        }
        dest.writeString(url);
        dest.writeByte((byte) (onlyImage ? 1 : 0));
        dest.writeByte((byte) (items != null ? 1 : 0));
        if (items != null) {
            dest.writeList(items);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
