/*
 * One value of an activity trend, kept with the date string exactly as the server sends it. Gson
 * fills it from JSON, and the Parcel constructor reads date then value in the order writeToParcel
 * writes them.
 */
package com.nornetia.model.statistic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One point of an activity trend: a server date and its value.
 */
public class ActivityTrend implements Parcelable {

    @SerializedName("date")
    public String date;

    /**
     * Stored as a float, so JSON numbers are narrowed to float precision.
     */
    @SerializedName("value")
    public float value;

    public ActivityTrend() {
    }

    public ActivityTrend(Parcel in) {
        date = in.readString();
        value = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeFloat(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ActivityTrend> CREATOR = new Parcelable.Creator<ActivityTrend>() {
        @Override
        public ActivityTrend createFromParcel(Parcel in) {
            return new ActivityTrend(in);
        }

        @Override
        public ActivityTrend[] newArray(int size) {
            return new ActivityTrend[size];
        }
    };
}
