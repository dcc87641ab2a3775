/*
 * Gson writes this body with enums as their @SerializedName strings, so muscles [CHEST, ABS]
 * become ["chest", "abs"]. Equipment is referenced by id rather than sent as objects.
 */
package com.nornetia.model.exercise;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Body of an exercise creation or update.
 */
public class SetExerciseRequestParams implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("video")
    public String video;

    @SerializedName("value_type")
    public ExerciseValueType valueType;

    @SerializedName("muscles")
    public ArrayList<Muscle> muscles;

    @SerializedName("equipment_ids")
    public ArrayList<Long> equipmentIds;
}
