/*
 * A Tag with a WorkoutTagType, parcelled as the type's server string after the parent's fields.
 */
package com.nornetia.model.workout;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Tag;
import com.google.gson.annotations.SerializedName;

/**
 * A workout tag with its kind.
 */
public class WorkoutTag extends Tag {

    @SerializedName("type")
    public WorkoutTagType type;

    public WorkoutTag() {
    }

    public WorkoutTag(Parcel in) {
        super(in);
        // fromValue turns the null written for a missing type, or an unknown string, back into
        // null.
        type = WorkoutTagType.fromValue(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the string, not the ordinal, so the parcel does not depend on the order of the
        // constants.
        dest.writeString(type != null ? type.getValue() : null);
    }

    public static final Parcelable.Creator<WorkoutTag> CREATOR = new Parcelable.Creator<WorkoutTag>() {
        @Override
        public WorkoutTag createFromParcel(Parcel in) {
            return new WorkoutTag(in);
        }

        @Override
        public WorkoutTag[] newArray(int size) {
            return new WorkoutTag[size];
        }
    };
}
