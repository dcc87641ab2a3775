/*
 * A content tag with an id and a display name. Gson fills it, it is parcelled with the id first
 * and then the name, and it is shown through the chip widget's Tag interface, which this class
 * satisfies by returning name from getName.
 */
package com.nornetia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A content tag shown as a chip.
 */
public class Tag implements com.nornetia.ui.widget.chip.Tag, Parcelable, Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    public Tag() {
    }

    public Tag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Copies both references; the argument must not be null.
     */
    public Tag(Tag tag) {
        this.id = tag.id;
        this.name = tag.name;
    }

    /**
     * Must read in the same order writeToParcel writes: id first, then name. Swapping one side
     * alone swaps the two values.
     */
    public Tag(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
