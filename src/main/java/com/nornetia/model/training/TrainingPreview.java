/*
 * Represents a training as listed in the diary and elsewhere, filled by Gson from the keys shown.
 * It can be deep-copied, compared by id, name and favourite flag, and moved as a Parcelable whose
 * field order is fixed by writeToParcel. Helper methods derive the displayed name and the training
 * kind from activityType and videoClass.
 */
package com.nornetia.model.training;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nornetia.model.Author;
import com.nornetia.model.Image;
import com.nornetia.model.VideoClass;
import com.nornetia.model.activity.ActivityType;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A training as listed (diary, lists, products). Training ids are server strings.
 */
public class TrainingPreview implements Parcelable, Serializable, GenericItem, DiaryTrainingContent {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("author")
    public Author author;

    @SerializedName("is_favorite")
    public boolean isFavorite;

    @SerializedName("images")
    public ArrayList<Image> images;

    @SerializedName("activity")
    public ActivityType activityType;

    @SerializedName("video_class")
    public VideoClass videoClass;

    public TrainingPreview() {
    }

    /**
     * Nested objects and lists are copied, so the copy shares nothing mutable with the source.
     */
    public TrainingPreview(TrainingPreview model) {
        this.id = model.id;
        this.name = model.name;
        this.isFavorite = model.isFavorite;
        if (model.author != null) {
            // The author is duplicated through its clone method instead of being shared.
            this.author = model.author.clone();
        }
        if (model.images != null) {
            this.images = new ArrayList<>();
            for (Image image : model.images) {
                this.images.add(new Image(image));
            }
        }
        if (model.activityType != null) {
            this.activityType = new ActivityType(model.activityType);
        }
        if (model.videoClass != null) {
            this.videoClass = new VideoClass(model.videoClass);
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Falls back to the activity type name when the training has none.
     */
    public String getName() {
        // Example: an empty name with an activity type named "Yoga" returns "Yoga". A non-empty
        // name always wins, and with no activity type an empty or null name is returned as is.
        return TextUtils.isEmpty(name) && activityType != null ? activityType.name : name;
    }

    public boolean isCrossTraining() {
        // Delegates to ActivityType, passing the field as is, even when it is null.
        return ActivityType.isCrossTraining(activityType);
    }

    public boolean isBodyBuildingTraining() {
        return ActivityType.isBodyBuildingTraining(activityType);
    }

    /**
     * A video class is a training whose video class has a url.
     */
    public boolean isVideoClass() {
        // A video class with a null or empty url does not count.
        return videoClass != null && !TextUtils.isEmpty(videoClass.url);
    }

    /**
     * Same class, id, name and favourite state. A null or other class gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        TrainingPreview other = (TrainingPreview) obj;
        // id and name are compared through StringUtils.equals; author, images, activityType and
        // videoClass take no part in the comparison.
        return isFavorite == other.isFavorite && StringUtils.equals(id, other.id) && StringUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Hashes by id only. Objects equal by id, name and favourite flag share the id, so this
        // agrees with equals, and a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Reads in writeToParcel's order; lists are never null afterwards.
     */
    public TrainingPreview(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Nested parcelables are read with their own class loader so their CREATOR can be found.
        author = in.readParcelable(Author.class.getClassLoader());
        isFavorite = in.readByte() == 1;
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
        activityType = in.readParcelable(ActivityType.class.getClassLoader());
        videoClass = in.readParcelable(VideoClass.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(author, flags);
        // The boolean is stored as a byte, 1 for true, matching the readByte() == 1 check on
        // reading.
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeList(images);
        dest.writeParcelable(activityType, flags);
        dest.writeParcelable(videoClass, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TrainingPreview> CREATOR = new Parcelable.Creator<TrainingPreview>() {
        @Override
        public TrainingPreview createFromParcel(Parcel in) {
            return new TrainingPreview(in);
        }

        @Override
        public TrainingPreview[] newArray(int size) {
            return new TrainingPreview[size];
        }
    };
}
