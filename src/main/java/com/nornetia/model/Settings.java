/*
 * Holds the user's unit choices and notification switches. Gson maps them to snake_case keys, and
 * a new object starts with metric units and every notification on. getSettings reads the stored
 * copy and falls back to a fresh default object whenever the read yields anything else, so it
 * never returns null. isAtLeastOneScaleChanged compares only the five units; equals builds on it
 * before comparing every switch, and hashCode mixes the same fields so that equal settings hash
 * alike.
 */
package com.nornetia.model;

import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.provider.dao.DaoSettings;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's settings: units and notification switches. The current copy is stored through
 * DaoSettings and read back by getSettings().
 */
public class Settings implements Serializable {
    /**
     * Because the class has a no-argument constructor, Gson runs these initialisers first, so keys
     * absent from the JSON keep these defaults.
     */
    @SerializedName("weight_unit")
    public WeightUnits weightUnits = WeightUnits.KG;
    @SerializedName("height_unit")
    public HeightUnits heightUnits = HeightUnits.CM;
    @SerializedName("distance_unit")
    public DistanceUnits distanceUnits = DistanceUnits.KM;
    @SerializedName("energy_unit")
    public EnergyUnits energyUnits = EnergyUnits.KCAL;
    @SerializedName("volume_unit")
    public VolumeUnits volumeUnits = VolumeUnits.ML;
    /**
     * Every switch starts true, so a notification type is off only when a false value is set or
     * read in.
     */
    @SerializedName("training_notif")
    public boolean trainingNotif = true;
    @SerializedName("new_training_notif")
    public boolean newTrainingNotif = true;
    @SerializedName("body_notif")
    public boolean bodyNotif = true;
    @SerializedName("new_post_nornetia_notif")
    public boolean newPostNornetiaNotif = true;
    @SerializedName("new_post_notif")
    public boolean newPostNotif = true;
    @SerializedName("like_notif")
    public boolean likeNotif = true;
    @SerializedName("comment_notif")
    public boolean commentNotif = true;
    @SerializedName("like_comment_notif")
    public boolean likeCommentNotif = true;
    @SerializedName("mention_notif")
    public boolean mentionNotif = true;
    @SerializedName("mention_comment_notif")
    public boolean mentionCommentNotif = true;
    @SerializedName("new_club_post_notif")
    public boolean newClubPostNotif = true;
    @SerializedName("club_message_notif")
    public boolean clubMessageNotif = true;
    @SerializedName("follower_notif")
    public boolean followerNotif = true;
    @SerializedName("facebook_friend_notif")
    public boolean facebookFriendNotif = true;
    public Settings() {
    }

    /**
     * Copies all five units and all fourteen switches. A field added to the class must also be
     * added here, in equals and in hashCode, or copies and comparisons will leave it out.
     */
    public Settings(Settings settings) {
        weightUnits = settings.weightUnits;
        heightUnits = settings.heightUnits;
        distanceUnits = settings.distanceUnits;
        energyUnits = settings.energyUnits;
        volumeUnits = settings.volumeUnits;
        trainingNotif = settings.trainingNotif;
        newTrainingNotif = settings.newTrainingNotif;
        bodyNotif = settings.bodyNotif;
        newPostNornetiaNotif = settings.newPostNornetiaNotif;
        newPostNotif = settings.newPostNotif;
        likeNotif = settings.likeNotif;
        commentNotif = settings.commentNotif;
        likeCommentNotif = settings.likeCommentNotif;
        mentionNotif = settings.mentionNotif;
        mentionCommentNotif = settings.mentionCommentNotif;
        newClubPostNotif = settings.newClubPostNotif;
        clubMessageNotif = settings.clubMessageNotif;
        followerNotif = settings.followerNotif;
        facebookFriendNotif = settings.facebookFriendNotif;
    }

    /**
     * The stored settings, or defaults (metric units, every notification on) when none are stored.
     */
    public static Settings getSettings() {
        // Any result that is not a Settings, null included, fails the instanceof test and leads to
        // a new default object.
        Object settings = ReadWriteFileJob.readFile(new DaoSettings());
        return settings instanceof Settings ? (Settings) settings : new Settings();
    }

    /**
     * True when any unit differs from the other settings' one.
     */
    public boolean isAtLeastOneScaleChanged(Settings other) {
        // A null argument counts as changed, so a comparison against no previous settings reports
        // a change. The units are enums, so comparing by identity is exact.
        return other == null
                || weightUnits != other.weightUnits
                || heightUnits != other.heightUnits
                || distanceUnits != other.distanceUnits
                || energyUnits != other.energyUnits
                || volumeUnits != other.volumeUnits;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Settings)) {
            return false;
        }
        Settings other = (Settings) o;
        // Here other is known to be non-null, so the negated unit check is true only when all five
        // units match; the switches are then compared one by one.
        return !isAtLeastOneScaleChanged(other)
                && trainingNotif == other.trainingNotif
                && newTrainingNotif == other.newTrainingNotif
                && bodyNotif == other.bodyNotif
                && newPostNornetiaNotif == other.newPostNornetiaNotif
                && newPostNotif == other.newPostNotif
                && likeNotif == other.likeNotif
                && commentNotif == other.commentNotif
                && likeCommentNotif == other.likeCommentNotif
                && mentionNotif == other.mentionNotif
                && mentionCommentNotif == other.mentionCommentNotif
                && newClubPostNotif == other.newClubPostNotif
                && clubMessageNotif == other.clubMessageNotif
                && followerNotif == other.followerNotif
                && facebookFriendNotif == other.facebookFriendNotif;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31 multiplier over the same fields equals compares, in the same order. A
        // true switch adds 1 and a false one adds 0, and a null unit adds 0. Enum hash codes are
        // identity based, so the result is stable within one run only.
        int result = 0;
        result = 31 * result + (weightUnits != null ? weightUnits.hashCode() : 0);
        result = 31 * result + (heightUnits != null ? heightUnits.hashCode() : 0);
        result = 31 * result + (distanceUnits != null ? distanceUnits.hashCode() : 0);
        result = 31 * result + (energyUnits != null ? energyUnits.hashCode() : 0);
        result = 31 * result + (volumeUnits != null ? volumeUnits.hashCode() : 0);
        result = 31 * result + (trainingNotif ? 1 : 0);
        result = 31 * result + (newTrainingNotif ? 1 : 0);
        result = 31 * result + (bodyNotif ? 1 : 0);
        result = 31 * result + (newPostNornetiaNotif ? 1 : 0);
        result = 31 * result + (newPostNotif ? 1 : 0);
        result = 31 * result + (likeNotif ? 1 : 0);
        result = 31 * result + (commentNotif ? 1 : 0);
        result = 31 * result + (likeCommentNotif ? 1 : 0);
        result = 31 * result + (mentionNotif ? 1 : 0);
        result = 31 * result + (mentionCommentNotif ? 1 : 0);
        result = 31 * result + (newClubPostNotif ? 1 : 0);
        result = 31 * result + (clubMessageNotif ? 1 : 0);
        result = 31 * result + (followerNotif ? 1 : 0);
        result = 31 * result + (facebookFriendNotif ? 1 : 0);
        return result;
    }
}
