/*
 * Models a sport activity that Gson reads and that travels as a Parcel, with static checks that
 * recognise the two activity ids handled apart. The checks compare ids rather than names, so they
 * work on a bare id string as well as on a full object. A null object or id never matches. The
 * copy constructor builds a new Image for each image.
 */
package com.nornetia.model.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A sport activity (running, cross training, bodybuilding...). Its id is the server string.
 */
public class ActivityType implements Parcelable, Serializable {

    /** Activity type ids with their own runners. */
    public static final String CROSS_TRAINING_ID = "cross_training";
    public static final String BODYBUILDING_ID = "bodybuilding";

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("images")
    public ArrayList<Image> images;

    public ActivityType() {
    }

    public ActivityType(ActivityType model) {
        this.id = model.id;
        this.name = model.name;
        // A null image list stays null in the copy instead of becoming empty.
        if (model.images != null) {
            this.images = new ArrayList<>();
            for (Image image : model.images) {
                this.images.add(new Image(image));
            }
        }
    }

    public static boolean isCrossTraining(ActivityType activityType) {
        return activityType != null && isCrossTraining(activityType.id);
    }

    public static boolean isCrossTraining(String activityTypeId) {
        // The constant comes first, so a null id returns false rather than throwing.
        return CROSS_TRAINING_ID.equals(activityTypeId);
    }

    public static boolean isBodyBuildingTraining(ActivityType activityType) {
        return activityType != null && BODYBUILDING_ID.equals(activityType.id);
    }

    public ActivityType(Parcel in) {
        id = in.readString();
        name = in.readString();
        // The list is always created here, so images is never null after unparcelling, even if it
        // was null when written.
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ActivityType> CREATOR = new Parcelable.Creator<ActivityType>() {
        @Override
        public ActivityType createFromParcel(Parcel in) {
            return new ActivityType(in);
        }

        @Override
        public ActivityType[] newArray(int size) {
            return new ActivityType[size];
        }
    };
}
