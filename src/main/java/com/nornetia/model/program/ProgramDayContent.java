/*
 * Model of one workout in a program day, with its string id, its name and the user's progress
 * state, filled by Gson and parcelled as two strings and an int state code.
 */
package com.nornetia.model.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.ContentState;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One content (a workout) of a program day, with the user's progress on it.
 */
public class ProgramDayContent implements Parcelable, Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("state")
    public ContentState state;

    public ProgramDayContent() {
    }

    public ProgramDayContent(Parcel in) {
        id = in.readString();
        name = in.readString();
        int state = in.readInt();
        // -1 marks a missing state; only codes of 0 or more are passed to
        // ContentState.fromInteger, so a null state round-trips as null.
        this.state = state >= 0 ? ContentState.fromInteger(state) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // Writes the state's getValue() rather than its ordinal, so the reader must decode the
        // same values through fromInteger.
        dest.writeInt(state != null ? state.getValue() : -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ProgramDayContent> CREATOR = new Parcelable.Creator<ProgramDayContent>() {
        @Override
        public ProgramDayContent createFromParcel(Parcel in) {
            return new ProgramDayContent(in);
        }

        @Override
        public ProgramDayContent[] newArray(int size) {
            return new ProgramDayContent[size];
        }
    };
}
