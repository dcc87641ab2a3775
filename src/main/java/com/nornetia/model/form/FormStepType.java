/*
 * Lists the kinds of form step, each read from its JSON string except UNKNOWN, and converts them
 * to and from integers by declaration order, so reordering the constants changes what stored
 * integers mean.
 */
package com.nornetia.model.form;

import com.google.gson.annotations.SerializedName;

public enum FormStepType {

    @SerializedName("multi")
    MULTI,

    @SerializedName("single")
    SINGLE,

    @SerializedName("short_text")
    SHORT_TEXT,

    @SerializedName("long_text")
    LONG_TEXT,

    @SerializedName("seek")
    SEEK,

    @SerializedName("float")
    FLOAT,

    @SerializedName("integer")
    INTEGER,

    @SerializedName("date")
    DATE,

    @SerializedName("welcome")
    WELCOME,

    @SerializedName("ending")
    ENDING,

    UNKNOWN;

    public int getValue() {
        return ordinal();
    }

    /**
     * Values 0 to 10 follow declaration order (0 MULTI, 9 ENDING, 10 UNKNOWN); any other value,
     * such as -1 or 11, returns null.
     */
    public static FormStepType fromInteger(int value) {
        for (FormStepType formStepType : FormStepType.values()) {
            if (formStepType.ordinal() == value) {
                return formStepType;
            }
        }

        return null;
    }
}
