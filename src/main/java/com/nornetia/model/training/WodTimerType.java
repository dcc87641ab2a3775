/*
 * Lists the WOD timer kinds, each with the JSON string Gson maps to it and an integer code.
 * NOTHING has code -1. Display text and descriptions are not kept here; they are looked up by
 * identity in the cached WodTimerTypesDefList, which loads on first use.
 */
package com.nornetia.model.training;

import com.nornetia.model.BaseEnum;
import com.nornetia.model.user.Gender;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public enum WodTimerType implements BaseEnum {
    @SerializedName("amrap") AMRAP(0),
    @SerializedName("for_time") FOR_TIME(1),
    @SerializedName("emom") EMOM(2),
    @SerializedName("tabata") TABATA(3),
    @SerializedName("") NOTHING(-1);

    /**
     * Integer code returned by getValue and matched in fromInteger.
     */
    private final int mValue;

    WodTimerType(int value) {
        mValue = value;
    }

    @Override
    public boolean isAllValue() {
        return false;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    @Override
    public boolean isDefaultValue() {
        // Delegates to isAllValue, so it is false for every constant.
        return isAllValue();
    }

    @Override
    public String toString() {
        // Returns the name from the definitions list, or an empty string when no entry has this
        // constant.
        return WodTimerTypesDefList.toString(this);
    }

    public String getDescription() {
        return WodTimerTypesDefList.getDescription(this);
    }

    /**
     * Linear scan of the constants. An unknown code such as 7 returns null, not NOTHING.
     */
    public static WodTimerType fromInteger(int value) {
        for (WodTimerType timerType : WodTimerType.values()) {
            if (timerType.getValue() == value) {
                return timerType;
            }
        }
        return null;
    }

    /**
     * Strings come in declaration order, AMRAP first and NOTHING last, the reverse of NOTHING's
     * position in the definitions list.
     */
    public static ArrayList<String> toStringArray() {
        ArrayList<String> ret = new ArrayList<>();
        for (WodTimerType item : WodTimerType.values()) {
            ret.add(item.toString());
        }
        return ret;
    }

    public static ArrayList<Integer> getValues() {
        ArrayList<Integer> ret = new ArrayList<>();
        for (WodTimerType item : WodTimerType.values()) {
            ret.add(item.getValue());
        }
        return ret;
    }

    @Override
    public int getImageResId(Gender gender) {
        return -1;
    }
}
