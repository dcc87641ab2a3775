/*
 * Gson fills whatever fields the JSON holds. Absent ones stay null, or 0 for id, min and max.
 */
package com.nornetia.model.form;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One step of a form: a question answered as its type says (choices, text, number, seek, date) or a
 * welcome or ending text. An unknown type reads as null.
 */
public class FormStep {

    @SerializedName("id")
    public long id;

    @SerializedName("type")
    public FormStepType type;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("choices")
    public ArrayList<String> choices;

    /**
     * Bounds of a SEEK step.
     */
    @SerializedName("min")
    public int min;

    /**
     * The upper bound of a SEEK step; when the JSON omits both bounds, min and max are both 0.
     */
    @SerializedName("max")
    public int max;
}
