/*
 * Describes one level of a WOD part by id and name, with an optional leaderboard. Gson fills it,
 * the copy constructor copies it deeply, and it moves as a Parcelable that writes id, name, then
 * leaderboard.
 */
package com.nornetia.model.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One variation (level) of a WOD part, with its own leaderboard.
 */
public class TrainingPartVariation implements Parcelable, Serializable {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("leaderboard")
    public TrainingLeaderBoard leaderboard;

    public TrainingPartVariation() {
    }

    /**
     * The leaderboard is copied with TrainingLeaderBoard's copy constructor, so the two variations
     * never share it; a null leaderboard stays null.
     */
    public TrainingPartVariation(TrainingPartVariation variation) {
        this.id = variation.id;
        this.name = variation.name;
        if (variation.leaderboard != null) {
            this.leaderboard = new TrainingLeaderBoard(variation.leaderboard);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two variations are equal when id and name match; the leaderboard takes no part in the
        // comparison, and instanceof also accepts subclasses.
        if (!(obj instanceof TrainingPartVariation)) {
            return false;
        }
        TrainingPartVariation other = (TrainingPartVariation) obj;
        return id == other.id && StringUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Truncates id to an int; equal variations have equal ids, so equal objects hash alike.
        return (int) id;
    }

    public TrainingPartVariation(Parcel in) {
        id = in.readLong();
        name = in.readString();
        leaderboard = in.readParcelable(TrainingLeaderBoard.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeParcelable(leaderboard, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TrainingPartVariation> CREATOR = new Parcelable.Creator<TrainingPartVariation>() {
        @Override
        public TrainingPartVariation createFromParcel(Parcel in) {
            return new TrainingPartVariation(in);
        }

        @Override
        public TrainingPartVariation[] newArray(int size) {
            return new TrainingPartVariation[size];
        }
    };
}
