/*
 * Adds a kind to the shared Tag model. Both the copy constructor and the Parcel pair handle Tag's
 * fields through super first and the type last.
 */
package com.nornetia.model.exercise;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Tag;
import com.google.gson.annotations.SerializedName;

/**
 * An exercise tag (shown as a chip) with its kind.
 */
public class ExerciseTag extends Tag {

    @SerializedName("type")
    public ExerciseTagType type;

    public ExerciseTag() {
    }

    public ExerciseTag(ExerciseTag tag) {
        super(tag);
        // Enum constants are shared, so copying the reference is enough.
        this.type = tag.type;
    }

    public ExerciseTag(Parcel in) {
        super(in);
        // The type travels as its server string, and a null or unrecognised string reads back as a
        // null type.
        type = ExerciseTagType.fromValue(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type != null ? type.getValue() : null);
    }

    public static final Parcelable.Creator<ExerciseTag> CREATOR = new Parcelable.Creator<ExerciseTag>() {
        @Override
        public ExerciseTag createFromParcel(Parcel in) {
            return new ExerciseTag(in);
        }

        @Override
        public ExerciseTag[] newArray(int size) {
            return new ExerciseTag[size];
        }
    };
}
