/*
 * Describes the video of a workout, either recorded or live, together with its coach, and moves it
 * through Gson, Java serialization and Android Parcels. The copy constructor gives the copy its
 * own DateTime instance and a coach produced by Author.clone(). Parcelling writes the fields in
 * one fixed order that the Parcel constructor reads back unchanged.
 */
package com.nornetia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * Video part of a workout: a recorded video (url) or a live session (liveDateTime, liveUrl),
 * possibly embedded in the app, with its coach.
 */
public class VideoClass implements Parcelable, Serializable {

    @SerializedName("is_live")
    public boolean isLive;

    @SerializedName("is_embedded")
    public boolean isEmbedded;

    @SerializedName("live_at")
    public DateTime liveDateTime;

    @SerializedName("live_url")
    public String liveUrl;

    @SerializedName("url")
    public String url;

    @SerializedName("coach")
    public Author coach;

    public VideoClass() {
    }

    public VideoClass(VideoClass videoClass) {
        this.isLive = videoClass.isLive;
        this.isEmbedded = videoClass.isEmbedded;
        if (videoClass.liveDateTime != null) {
            // Only the instant in milliseconds is carried over, so the new DateTime is in the
            // default time zone rather than the source's.
            this.liveDateTime = new DateTime(videoClass.liveDateTime.getMillis());
        }
        this.liveUrl = videoClass.liveUrl;
        this.url = videoClass.url;
        if (videoClass.coach != null) {
            this.coach = videoClass.coach.clone();
        }
    }

    public VideoClass(Parcel in) {
        isLive = in.readByte() == 1;
        isEmbedded = in.readByte() == 1;
        // A flag byte comes before the date, so a null date is written as 0 with no long and reads
        // back as null.
        if (in.readByte() == 1) {
            liveDateTime = new DateTime(in.readLong());
        }
        liveUrl = in.readString();
        url = in.readString();
        // writeParcelable stores the coach's concrete class, so a subclass of Author comes back as
        // that subclass; the class loader lets its creator be found.
        coach = in.readParcelable(Author.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isLive ? 1 : 0));
        dest.writeByte((byte) (isEmbedded ? 1 : 0));
        if (liveDateTime != null) {
            dest.writeByte((byte) 1);
            dest.writeLong(liveDateTime.getMillis());
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeString(liveUrl);
        dest.writeString(url);
        dest.writeParcelable(coach, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoClass> CREATOR = new Creator<VideoClass>() {
        @Override
        public VideoClass createFromParcel(Parcel in) {
            return new VideoClass(in);
        }

        @Override
        public VideoClass[] newArray(int size) {
            return new VideoClass[size];
        }
    };
}
