/*
 * A workout's program, a named BaseModel with a list of images, that can be deep-copied or passed
 * through a Parcel.
 */
package com.nornetia.model.workout;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.BaseModel;
import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The program a workout belongs to.
 */
public class WorkoutProgram extends BaseModel {

    @SerializedName("name")
    public String name;

    @SerializedName("images")
    public ArrayList<Image> images;

    public WorkoutProgram() {
    }

    public WorkoutProgram(WorkoutProgram program) {
        super(program);
        name = program.name;
        // Builds a new list of Image copies so edits to the copy's images do not reach the
        // original; a null list stays null.
        if (program.images != null) {
            images = new ArrayList<>();
            for (Image image : program.images) {
                images.add(new Image(image));
            }
        }
    }

    public WorkoutProgram(Parcel in) {
        super(in);
        name = in.readString();
        // Creates the list first because readList fills an existing list, so images is never null
        // after unparcelling.
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        // writeList stores each Image along with its class, which is why the reader passes Image's
        // class loader.
        dest.writeList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WorkoutProgram> CREATOR = new Parcelable.Creator<WorkoutProgram>() {
        @Override
        public WorkoutProgram createFromParcel(Parcel in) {
            return new WorkoutProgram(in);
        }

        @Override
        public WorkoutProgram[] newArray(int size) {
            return new WorkoutProgram[size];
        }
    };
}
