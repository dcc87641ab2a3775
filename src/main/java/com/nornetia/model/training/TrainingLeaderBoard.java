/*
 * Identifies a WOD leaderboard by its own id and a part id, plus a flag telling whether that part
 * id names a training part or a workout. The copy constructor copies it by value, and it crosses
 * component boundaries either as a Parcelable or through Java serialization.
 */
package com.nornetia.model.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The leaderboard of a WOD. Its part id is either a training part id (a WOD inside a training) or
 * a workout id, as isPartIdFromTrainingPart tells.
 */
public class TrainingLeaderBoard implements Parcelable, Serializable {

    @SerializedName("id")
    public long id;

    @SerializedName("part_id")
    public long partId;

    @SerializedName("is_training_part")
    public boolean isTrainingPart;

    public TrainingLeaderBoard() {
    }

    /**
     * All fields are primitives, so this copy shares no state with the source.
     */
    public TrainingLeaderBoard(TrainingLeaderBoard leaderBoard) {
        this.id = leaderBoard.id;
        this.partId = leaderBoard.partId;
        this.isTrainingPart = leaderBoard.isTrainingPart;
    }

    public long getPartId() {
        return partId;
    }

    public boolean isPartIdFromTrainingPart() {
        return isTrainingPart;
    }

    public TrainingLeaderBoard(Parcel in) {
        id = in.readLong();
        partId = in.readLong();
        // The boolean travels as a byte: 1 reads back true, any other value false.
        isTrainingPart = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(partId);
        dest.writeByte((byte) (isTrainingPart ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TrainingLeaderBoard> CREATOR = new Parcelable.Creator<TrainingLeaderBoard>() {
        @Override
        public TrainingLeaderBoard createFromParcel(Parcel in) {
            return new TrainingLeaderBoard(in);
        }

        @Override
        public TrainingLeaderBoard[] newArray(int size) {
            return new TrainingLeaderBoard[size];
        }
    };
}
