/*
 * Gson reads the kinds by @SerializedName. fromInteger maps by declaration order, so 0 gives
 * ACTIVITY, 1 gives TRAINING, and -1 or 2 give null.
 */
package com.nornetia.model.generic;

import com.google.gson.annotations.SerializedName;

/**
 * What a free-training action adds: an activity or a training.
 */
public enum FreeTrainingType {
    @SerializedName("activity") ACTIVITY,
    @SerializedName("training") TRAINING;

    public static FreeTrainingType fromInteger(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
