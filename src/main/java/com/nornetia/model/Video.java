/*
 * Holds one video file's format and address, filled by Gson from the JSON keys and passed between
 * Android components as a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.nornetia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One file of a video in a given format.
 */
public class Video implements Parcelable, Serializable {

    @SerializedName("format")
    public VideoFormat format;

    @SerializedName("url")
    public String url;

    public Video() {
    }

    public Video(Parcel in) {
        int format = in.readInt();
        // A negative value is the null marker written by writeToParcel. Any other value indexes
        // VideoFormat.values(), so 1 gives HD and the parcel depends on the constants' declaration
        // order.
        this.format = format >= 0 ? VideoFormat.values()[format] : null;
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(format != null ? format.ordinal() : -1);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
