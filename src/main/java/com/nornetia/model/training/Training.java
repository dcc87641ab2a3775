/*
 * A full training: adds to the preview its parts, an alternatives-unlocked flag, a feed id and an
 * update-next-workouts flag. The parts can be replaced from a parts list, copied through
 * TrainingParts' copy constructor, compared in equals and parcelled after the preview's data.
 * getLeaderboards, isEmpty and canBeReported derive their answers from the parts, the
 * cross-training and video-class checks and the author.
 */
package com.nornetia.model.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserPreview;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Training extends TrainingPreview {
    public static final String TYPE = "training";

    @SerializedName("update_next_workouts")
    public boolean updateNextWorkouts;

    @SerializedName("is_alternatives_unlocked")
    public boolean isAlternativesUnlocked;

    @SerializedName("training")
    public TrainingParts training;

    @SerializedName("feed_id")
    public String newsFeedId;

    /**
     * Returns a new list each time. It is empty when there are no parts or the training is not
     * cross training. Otherwise it adds one summary for each WOD part with hasLeaderBoard set,
     * built from that part's chosen variation. For example, parts [WOD with board, WOD without
     * board, another part type] give one entry.
     */
    public ArrayList<TrainingLeaderBoardResume> getLeaderboards() {
        ArrayList<TrainingLeaderBoardResume> leaderBoardInfo = new ArrayList<>();
        if (training == null || training.parts == null) {
            return leaderBoardInfo;
        }

        if (!isCrossTraining()) {
            return leaderBoardInfo;
        }

        for (TrainingPart item : training.parts) {
            if (item instanceof TrainingPartWod) {
                TrainingPartWod part = (TrainingPartWod) item;
                if (part.hasLeaderBoard) {
                    // The summary's part id, its origin flag and the board itself come from this
                    // variation's leaderboard, while the name, score and level come from the part.
                    TrainingPartVariation variation = part.getVariation();
                    leaderBoardInfo.add(new TrainingLeaderBoardResume(
                            variation.leaderboard.getPartId(),
                            item.getName(),
                            part.score,
                            variation.leaderboard.isPartIdFromTrainingPart(),
                            variation.leaderboard,
                            part.levelType
                    ));
                }
            }
        }
        return leaderBoardInfo;
    }

    /**
     * Always drops the current parts holder. With a null argument the new holder gets no parts
     * list from this method; otherwise it gets a fresh list holding every element of
     * trainingParts.
     */
    public void consolidate(TrainingPartsList trainingParts) {
        this.training = new TrainingParts();
        if (trainingParts != null) {
            this.training.parts = new ArrayList<>();
            this.training.parts.addAll(trainingParts);
        }
    }

    public Training() {
        super();
    }

    public Training(TrainingPreview model) {
        super(model);
    }

    /**
     * Parts are deep-copied through TrainingParts' copy constructor. A null training stays null.
     */
    public Training(Training model) {
        super(model);
        this.isAlternativesUnlocked = model.isAlternativesUnlocked;
        if (model.training != null) {
            this.training = new TrainingParts(model.training);
        }
        this.newsFeedId = model.newsFeedId;
    }

    /**
     * True when there is no holder, no list, or a list of size 0.
     */
    public boolean isEmpty() {
        return training == null || training.parts == null || training.parts.size() == 0;
    }

    /**
     * Only video classes can be reported. Club authors always can be. User authors can be only
     * when their id differs from the logged-in user's id.
     */
    public boolean canBeReported() {
        if (!isVideoClass()) {
            return false;
        }
        return (author instanceof ClubPreview) ||
                (author instanceof UserPreview && author.id != User.getLoggedUser().id);

    }

    @Override
    public boolean equals(Object obj) {
        // The casts below run only after super.equals has accepted obj.
        if (!super.equals(obj)) {
            return false;
        }

        if (this.updateNextWorkouts != ((Training) obj).updateNextWorkouts) {
            return false;
        }
        // If this has no parts and obj has, they differ. If both are null, they pass. If only
        // obj's is null, the result depends on TrainingParts.equals.
        if (this.training == null && ((Training) obj).training != null) {
            return false;
        }

        if (this.training != null) {
            if (!this.training.equals(((Training) obj).training)) {
                return false;
            }
        }

        return true;
    }

    public Training(Parcel in) {
        super(in);

        // Read order: flag byte, parts parcelable, feed id, mirroring writeToParcel after the
        // preview's data.
        this.isAlternativesUnlocked = in.readByte() == 1;
        this.training = in.readParcelable(TrainingParts.class.getClassLoader());
        this.newsFeedId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeByte(isAlternativesUnlocked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(training, flags);
        dest.writeString(newsFeedId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Training> CREATOR = new Parcelable.Creator<Training>() {
        @Override
        public Training createFromParcel(Parcel in) {
            return new Training(in);
        }

        @Override
        public Training[] newArray(int size) {
            return new Training[size];
        }
    };
}
