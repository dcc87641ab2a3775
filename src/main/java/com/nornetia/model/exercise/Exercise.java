/*
 * Adds the exercise's detail to the suggestion model and parcels it after the parent's fields: the
 * description, then the value type and each muscle as server strings, then the steps. Enums travel
 * as strings rather than ordinals, so the reading side maps them back with fromValue.
 */
package com.nornetia.model.exercise;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.training.SetTrainingContent;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A full exercise: the suggestion fields plus its description, what its sets measure, the
 * muscles it works and its steps.
 */
public class Exercise extends ExerciseAutoComplete implements SetTrainingContent {

    @SerializedName("description")
    public String description;

    @SerializedName("value_type")
    public ExerciseValueType valueType;

    @SerializedName("muscles")
    public ArrayList<Muscle> muscles;

    @SerializedName("steps")
    public ArrayList<ExerciseStep> steps;

    public Exercise() {
    }

    public Exercise(Parcel in) {
        super(in);
        description = in.readString();
        valueType = ExerciseValueType.fromValue(in.readString());
        muscles = new ArrayList<>();
        // The count written first tells how many strings follow. Each string is read even when it
        // maps to nothing, which keeps the parcel aligned.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            Muscle muscle = Muscle.fromValue(in.readString());
            // Null and unknown strings are dropped, so [CHEST, null], written as 2, "chest", null,
            // reads back as [CHEST].
            if (muscle != null) {
                muscles.add(muscle);
            }
        }
        // Unlike muscles, a null steps list round-trips as null, because writeTypedList writes it
        // as absent and createTypedArrayList returns null.
        steps = in.createTypedArrayList(ExerciseStep.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(description);
        dest.writeString(valueType != null ? valueType.getValue() : null);
        dest.writeInt(muscles != null ? muscles.size() : 0);
        if (muscles != null) {
            for (Muscle muscle : muscles) {
                dest.writeString(muscle != null ? muscle.getValue() : null);
            }
        }
        dest.writeTypedList(steps);
    }

    public static final Parcelable.Creator<Exercise> CREATOR = new Parcelable.Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };
}
