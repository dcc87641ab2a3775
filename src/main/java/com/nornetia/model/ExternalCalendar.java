/*
 * Holds the two add-to-calendar links; Gson fills it, and it is passed between components as a
 * Parcelable. The Parcel constructor must read the fields in the same order writeToParcel writes
 * them: google first, then outlook.
 */
package com.nornetia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Links that add an event to an external calendar.
 */
public class ExternalCalendar implements Parcelable, Serializable {

    @SerializedName("google")
    public String google;

    @SerializedName("outlook")
    public String outlook;

    public ExternalCalendar() {
    }

    /**
     * Copies the two string references; the argument must not be null.
     */
    public ExternalCalendar(ExternalCalendar calendar) {
        this.google = calendar.google;
        this.outlook = calendar.outlook;
    }

    public ExternalCalendar(Parcel in) {
        google = in.readString();
        outlook = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(google);
        dest.writeString(outlook);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<ExternalCalendar> CREATOR = new Creator<ExternalCalendar>() {
        @Override
        public ExternalCalendar createFromParcel(Parcel in) {
            return new ExternalCalendar(in);
        }

        @Override
        public ExternalCalendar[] newArray(int size) {
            return new ExternalCalendar[size];
        }
    };
}
