/*
 * Model of one meal in a diary day, holding only its meal type, which Gson reads from meal_type
 * and which is parcelled as the meal's server string.
 */
package com.nornetia.model.nutrition;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.meal.MealType;
import com.google.gson.annotations.SerializedName;

/**
 * A meal of a diary day.
 */
public class DiaryMeal implements Parcelable {

    @SerializedName("meal_type")
    public MealType mealType;

    public DiaryMeal() {
    }

    public DiaryMeal(Parcel in) {
        mealType = MealType.fromValue(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as a null string; MealType.fromValue(null) matches nothing, so it
        // reads back as null.
        dest.writeString(mealType != null ? mealType.getValue() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DiaryMeal> CREATOR = new Parcelable.Creator<DiaryMeal>() {
        @Override
        public DiaryMeal createFromParcel(Parcel in) {
            return new DiaryMeal(in);
        }

        @Override
        public DiaryMeal[] newArray(int size) {
            return new DiaryMeal[size];
        }
    };
}
