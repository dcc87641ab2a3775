/*
 * Extends TrainingPart with what a WOD part needs: a leaderboard flag, the user's score and level
 * type, the list of variations and the index of the chosen one. TrainingPart's adapter builds this
 * class whenever the JSON type is "wod", and TrainingPart.copy routes to the copy constructor
 * here. The parcel layout puts the base fields first, then this class's fields in writeToParcel's
 * order.
 */
package com.nornetia.model.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A WOD part: its variations (levels), and the user's score when the WOD has a leaderboard.
 */
public class TrainingPartWod extends TrainingPart {

    @SerializedName("has_leaderboard")
    public boolean hasLeaderBoard;

    @SerializedName("score")
    public String score;

    @SerializedName("level_type")
    public String levelType;

    @SerializedName("variations")
    public ArrayList<TrainingPartVariation> variations;

    /**
     * Index in variations of the chosen variation.
     */
    @SerializedName("selected_variation")
    public int selectedVariation;

    public TrainingPartWod() {
    }

    public TrainingPartWod(TrainingPartWod part) {
        super(part);
        this.hasLeaderBoard = part.hasLeaderBoard;
        this.score = part.score;
        this.levelType = part.levelType;
        this.selectedVariation = part.selectedVariation;
        // Each variation is copied, so changing the copy's variations leaves the source untouched;
        // a null list stays null.
        if (part.variations != null) {
            this.variations = new ArrayList<>();
            for (TrainingPartVariation variation : part.variations) {
                this.variations.add(new TrainingPartVariation(variation));
            }
        }
    }

    /**
     * The chosen variation, the first one when the index is out of range, null when there is none.
     */
    public TrainingPartVariation getVariation() {
        if (variations == null || variations.isEmpty()) {
            return null;
        }
        // Example: with two variations, an index of 1 returns the second, while 3 or -1 both
        // return the first.
        return variations.get(selectedVariation >= 0 && selectedVariation < variations.size() ? selectedVariation : 0);
    }

    @Override
    public boolean equals(Object obj) {
        // super.equals already checks for the exact same class, so the cast below cannot fail; the
        // variation list takes no part in the comparison.
        if (!super.equals(obj)) {
            return false;
        }
        TrainingPartWod other = (TrainingPartWod) obj;
        return hasLeaderBoard == other.hasLeaderBoard
                && selectedVariation == other.selectedVariation && StringUtils.equals(score, other.score)
                && StringUtils.equals(levelType, other.levelType);
    }

    @Override
    public int hashCode() {
        // Same as the base hash, which stays consistent with equals because equal WOD parts always
        // share id.
        return super.hashCode();
    }

    public TrainingPartWod(Parcel in) {
        super(in);
        hasLeaderBoard = in.readByte() == 1;
        score = in.readString();
        levelType = in.readString();
        // Allocated before readList, so variations is never null after unparceling.
        variations = new ArrayList<>();
        in.readList(variations, TrainingPartVariation.class.getClassLoader());
        // Read last, matching writeToParcel, where selectedVariation is written after the list.
        selectedVariation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (hasLeaderBoard ? 1 : 0));
        dest.writeString(score);
        dest.writeString(levelType);
        dest.writeList(variations);
        dest.writeInt(selectedVariation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TrainingPartWod> CREATOR = new Parcelable.Creator<TrainingPartWod>() {
        @Override
        public TrainingPartWod createFromParcel(Parcel in) {
            return new TrainingPartWod(in);
        }

        @Override
        public TrainingPartWod[] newArray(int size) {
            return new TrainingPartWod[size];
        }
    };
}
