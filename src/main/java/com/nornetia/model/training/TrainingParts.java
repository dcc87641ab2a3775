/*
 * Holds a training's parts in order and copies, compares and parcels them as a whole. Each element
 * may be a plain TrainingPart or a TrainingPartWod, and it keeps that class through copy and
 * parcel.
 */
package com.nornetia.model.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The parts of a training or workout, in order.
 */
public class TrainingParts implements Parcelable, Serializable {

    @SerializedName("parts")
    public ArrayList<TrainingPart> parts;

    public TrainingParts() {
    }

    /**
     * Deep copy: each part is copied with its own class.
     */
    public TrainingParts(TrainingParts model) {
        if (model.parts != null) {
            this.parts = new ArrayList<>();
            for (TrainingPart part : model.parts) {
                // Null elements are kept as null, so the copy has the same size and order as the
                // source.
                this.parts.add(part != null ? TrainingPart.copy(part) : null);
            }
        }
    }

    /**
     * Equal when both part lists are null, or hold equal parts in the same order.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TrainingParts)) {
            return false;
        }
        ArrayList<TrainingPart> other = ((TrainingParts) obj).parts;
        return parts == null ? other == null : parts.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes by size only, which stays consistent with equals because equal lists have equal
        // sizes; two different lists of three parts both hash to 3.
        return parts != null ? parts.size() : 0;
    }

    public TrainingParts(Parcel in) {
        if (in.readByte() == 1) {
            parts = new ArrayList<>();
            in.readList(parts, TrainingPart.class.getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The leading byte records whether parts is null, so a null list reads back null and an
        // empty list reads back empty.
        dest.writeByte((byte) (parts != null ? 1 : 0));
        if (parts != null) {
            dest.writeList(parts);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TrainingParts> CREATOR = new Parcelable.Creator<TrainingParts>() {
        @Override
        public TrainingParts createFromParcel(Parcel in) {
            return new TrainingParts(in);
        }

        @Override
        public TrainingParts[] newArray(int size) {
            return new TrainingParts[size];
        }
    };
}
