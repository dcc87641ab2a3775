/*
 * Model of the user's diet type and daily energy and macronutrient goals, filled by Gson and able
 * to store itself as JSON in private shared preferences under a fixed file name and key.
 */
package com.nornetia.model.nutrition;

import android.content.Context;

import com.nornetia.MyApplication;
import com.nornetia.util.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's diet parameters: diet and daily goals.
 */
public class DietParams implements Serializable {

    private static final String PREFS_NAME = "diet_params";
    private static final String KEY_PARAMS = "params";

    @SerializedName("diet_type")
    public DietType dietType;

    @SerializedName("energy")
    public int energy;

    @SerializedName("proteins")
    public int proteins;

    @SerializedName("carbohydrates")
    public int carbohydrates;

    @SerializedName("fats")
    public int fats;

    /**
     * Keeps these parameters, as JSON, in the app's local preferences.
     */
    public void saveIntoLocalPreferences() {
        // Serializes the whole object with the project's Gson setup; apply() updates memory at
        // once and writes to disk in the background, and each save replaces the previous JSON
        // under the same key.
        MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_PARAMS, GsonUtils.createGsonBuilder(true).toJson(this))
                .apply();
    }
}
