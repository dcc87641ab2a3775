/*
 * Extends the workout preview with the full detail payload: training parts, alternative workouts,
 * description URL, short description, share type and a bypass-start flag. Parceling appends these
 * after the preview's fields, so the Parcel constructor must read them in exactly the order
 * writeToParcel writes them.
 */
package com.nornetia.model.workout;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.ContentShareType;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.program.ProgramPreview;
import com.nornetia.model.purchase.Purchase;
import com.nornetia.model.training.TrainingParts;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserPreview;
import com.nornetia.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Workout extends WorkoutPreview {

    public static final Parcelable.Creator<Workout> CREATOR = new Parcelable.Creator<Workout>() {
        @Override
        public Workout createFromParcel(Parcel p) {
            return new Workout(p);
        }

        @Override
        public Workout[] newArray(int size) {
            return new Workout[size];
        }
    };
    public static final String TYPE = "workout";

    @SerializedName("alternatives")
    public ArrayList<WorkoutPreview> alternatives;
    @SerializedName("training")
    public TrainingParts training;
    @SerializedName("description_url")
    public String descriptionUrl;
    @SerializedName("short_description")
    public String preview;
    @SerializedName("bypass_start")
    public boolean byPassStart;
    @SerializedName("share")
    public ContentShareType share;

    public Workout() {

    }

    /**
     * After the preview copy, name is assigned again and byPassStart is carried over; training,
     * alternatives, share and the descriptions start out null.
     */
    public Workout(Workout workout) {
        super(workout);
        name = workout.name;
        byPassStart = workout.byPassStart;
    }

    public Workout(WorkoutPreview workoutPreview) {
        super(workoutPreview);
    }

    /**
     * The superclass reads every preview field first. alternatives is always a non-null list
     * afterwards, even when an empty or null list was written.
     */
    public Workout(Parcel p) {
        super(p);
        preview = p.readString();
        descriptionUrl = p.readString();
        training = p.readParcelable(TrainingParts.class.getClassLoader());
        alternatives = new ArrayList<>();
        p.readList(alternatives, WorkoutPreview.class.getClassLoader());
        // A leading byte of 1 means a share value follows; 0 leaves share null.
        if (p.readByte() == 1) {
            share = ContentShareType.fromInteger(p.readInt());
        }
        byPassStart = p.readByte() == 1;
    }

    /**
     * Deletable only outside any program, with no programPreview passed and no own program, and
     * only when the logged-in user is the author.
     */
    public boolean canBeDeleted(ProgramPreview programPreview) {
        return programPreview == null && program == null && isMine();
    }

    public boolean canBeReported() {
        // Only video classes can be reported. A club author always allows it; a user author allows
        // it only when that user is not the one logged in.
        if (!isVideoClass()) {
            return false;
        }

        if (author instanceof ClubPreview) {
            return true;
        }

        return (author instanceof UserPreview && author.id != User.getLoggedUser().id);
    }

    public void setPurchaseSuccessful() {
        // An empty Purchase is created first so the flag can be set on a workout that had none.
        if (purchase == null) {
            purchase = new Purchase();
        }
        purchase.isPurchased = true;
    }

    public boolean canBeLiked() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(preview);
        dest.writeString(descriptionUrl);
        dest.writeParcelable(training, flags);
        dest.writeList(alternatives);
        if (share != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(share.getValue());
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeByte((byte) (byPassStart ? 1 : 0));
    }

    @Override
    public boolean isMine() {
        return isUserWorkout(User.getLoggedUser());
    }

    public String getActivityTypeId() {
        return activityType != null ? activityType.id : null;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the preview's id and favorite match and, in addition, equal names.
        if (!(o instanceof Workout) || !super.equals(o)) return false;

        Workout workout = (Workout) o;

        if (!StringUtils.equals(name, workout.name)) return false;

        return true;
    }

    /**
     * Same author test as the preview's isMine, but against the given user.
     */
    private boolean isUserWorkout(UserPreview userPreview) {
        return (author instanceof UserPreview && author.id == userPreview.id);
    }
}
