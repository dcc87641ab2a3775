/*
 * Describes a free training to add: the activity type and either a Joda date-time or a plain date
 * string. It is sent through Gson and passed between components as a Parcelable.
 */
package com.nornetia.model.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * A free training to plan: its activity type and when (a date-time, or a plain server date).
 */
public class AddTrainingRequestParams implements Parcelable {

    @SerializedName("datetime")
    public DateTime datetime;

    @SerializedName("date")
    public String date;

    @SerializedName("activity_type_id")
    public String activityTypeId;

    public AddTrainingRequestParams() {
    }

    public String getActivityTypeId() {
        return activityTypeId;
    }

    public AddTrainingRequestParams(Parcel in) {
        long millis = in.readLong();
        // Long.MIN_VALUE marks a null datetime, as writeToParcel writes it; a real date-time at
        // exactly that instant would also come back null. The rebuilt DateTime uses the default
        // time zone, so only the instant survives the parcel, not the original zone.
        datetime = millis != Long.MIN_VALUE ? new DateTime(millis) : null;
        date = in.readString();
        activityTypeId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(datetime != null ? datetime.getMillis() : Long.MIN_VALUE);
        dest.writeString(date);
        dest.writeString(activityTypeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AddTrainingRequestParams> CREATOR = new Parcelable.Creator<AddTrainingRequestParams>() {
        @Override
        public AddTrainingRequestParams createFromParcel(Parcel in) {
            return new AddTrainingRequestParams(in);
        }

        @Override
        public AddTrainingRequestParams[] newArray(int size) {
            return new AddTrainingRequestParams[size];
        }
    };
}
