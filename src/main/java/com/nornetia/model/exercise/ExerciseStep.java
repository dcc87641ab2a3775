/*
 * A step holding a description and typed images, parceled in that order. CREATOR calls the
 * package-private Parcel constructor, which must read exactly what writeToParcel writes.
 */
package com.nornetia.model.exercise;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nornetia.model.Image;

import java.util.ArrayList;

/**
 * One step of an exercise: its photo and what to do.
 */
public class ExerciseStep implements Parcelable {

    @SerializedName("description")
    public String description;

    @SerializedName("images")
    public ArrayList<Image> images;

    public ExerciseStep() {
    }

    ExerciseStep(Parcel in) {
        description = in.readString();
        // Each image is rebuilt through Image.CREATOR. Changing the read order here without
        // changing writeToParcel breaks every parcel.
        images = in.createTypedArrayList(Image.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeTypedList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ExerciseStep> CREATOR = new Parcelable.Creator<ExerciseStep>() {
        @Override
        public ExerciseStep createFromParcel(Parcel in) {
            return new ExerciseStep(in);
        }

        @Override
        public ExerciseStep[] newArray(int size) {
            return new ExerciseStep[size];
        }
    };
}
