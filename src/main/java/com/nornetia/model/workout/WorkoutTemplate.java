/*
 * Gson model of a reusable workout template: a BaseModel with a name, a favorite flag and the
 * TrainingPart it holds under the part key.
 */
package com.nornetia.model.workout;

import com.nornetia.model.BaseModel;
import com.nornetia.model.training.TrainingPart;
import com.google.gson.annotations.SerializedName;

/**
 * A saved training part (a WOD, a warm-up...) reusable in workouts.
 */
public class WorkoutTemplate extends BaseModel {

    @SerializedName("name")
    public String name;

    @SerializedName("is_favorite")
    public boolean isFavorite;

    @SerializedName("part")
    public TrainingPart part;
}
