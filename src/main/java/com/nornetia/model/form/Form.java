/*
 * Gson model of a form, with its steps kept as an ArrayList in the order the JSON array lists
 * them.
 */
package com.nornetia.model.form;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A form (questionnaire) sent to the user: its steps, from the welcome text to the ending one.
 */
public class Form {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("steps")
    public ArrayList<FormStep> steps;
}
