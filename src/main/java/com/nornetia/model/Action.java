/*
 * The popup is filled by gson from JSON and is also parcelled by hand. A marker byte comes first,
 * 1 followed by the four popup strings, or 0 when there is no popup. The Parcel constructor reads
 * in exactly that order, so writeToParcel and the constructor must change together.
 */
package com.nornetia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An action button of a club item, showing a popup whose button may open a url.
 */
public class Action implements Parcelable, Serializable {

    @SerializedName("popup")
    public Popup popup;

    public static class Popup implements Serializable {

        @SerializedName("title")
        public String title;

        @SerializedName("content")
        public String content;

        @SerializedName("button")
        public String button;

        @SerializedName("url")
        public String url;
    }

    public Action() {
    }

    public Action(Parcel in) {
        // A 0 marker leaves popup null, matching an Action written without one.
        if (in.readByte() == 1) {
            popup = new Popup();
            popup.title = in.readString();
            popup.content = in.readString();
            popup.button = in.readString();
            popup.url = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Popup is Serializable but not Parcelable, so its strings are written inline here.
        if (popup != null) {
            dest.writeByte((byte) 1);
            dest.writeString(popup.title);
            dest.writeString(popup.content);
            dest.writeString(popup.button);
            dest.writeString(popup.url);
        } else {
            dest.writeByte((byte) 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
