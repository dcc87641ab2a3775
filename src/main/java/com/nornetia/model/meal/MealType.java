/*
 * Enumeration of the six diary meals, each pairing the string the server uses with a string
 * resource for its display label. Gson maps JSON strings through the annotations, and fromValue
 * maps them by hand. toStringArray and getValues build parallel lists for pickers, where index i
 * holds the label and the ordinal of the same meal.
 */
package com.nornetia.model.meal;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The meals of a diary day. toString() is the localized label; the int values offered to pickers
 * are the ordinals.
 */
public enum MealType {
    @SerializedName("breakfast") BREAKFAST("breakfast", R.string.breakfast),
    @SerializedName("morning_snack") MORNING_SNACK("morning_snack", R.string.morning_snack),
    @SerializedName("lunch") LUNCH("lunch", R.string.lunch),
    @SerializedName("afternoon_snack") AFTERNOON_SNACK("afternoon_snack", R.string.afternoon_snack),
    @SerializedName("dinner") DINNER("dinner", R.string.dinner),
    @SerializedName("evening_snack") EVENING_SNACK("evening_snack", R.string.evening_snack);

    private final String mValue;
    private final int mLabelResId;

    MealType(String value, int labelResId) {
        mValue = value;
        mLabelResId = labelResId;
    }

    /**
     * The server string.
     */
    public String getValue() {
        return mValue;
    }

    /**
     * Null for an unknown or null value.
     */
    public static MealType fromValue(String value) {
        // Linear scan; equals is called on the constant's own string, so a null value matches
        // nothing and returns null without throwing.
        for (MealType item : values()) {
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Resolves the label through the application instance on every call, so the application
        // must be running and the text follows the current locale.
        return MyApplication.getInstance().getString(mLabelResId);
    }

    public static ArrayList<String> toStringArray() {
        ArrayList<String> ret = new ArrayList<>();
        for (MealType item : values()) {
            ret.add(item.toString());
        }
        return ret;
    }

    /**
     * Ordinals follow declaration order, e.g. LUNCH gives 2, so reordering the constants changes
     * these numbers.
     */
    public static ArrayList<Integer> getValues() {
        ArrayList<Integer> ret = new ArrayList<>();
        for (MealType item : values()) {
            ret.add(item.ordinal());
        }
        return ret;
    }
}
