/*
 * Tracks whether a content is to do, in progress or finished. Gson uses the annotated strings for
 * JSON, while the int codes are what gets parcelled, and fromInteger turns a code back into its
 * constant.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Progress state of a content (workout, program day...). getValue() is the parcelled int.
 */
public enum ContentState {
    @SerializedName("todo") TODO(0),
    @SerializedName("in_progress") IN_PROGRESS(1),
    @SerializedName("finished") FINISHED(2);

    private final int mValue;

    ContentState(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Null for an unknown value.
     */
    public static ContentState fromInteger(int value) {
        for (ContentState state : values()) {
            if (state.mValue == value) {
                return state;
            }
        }
        // Reached for any code outside 0 to 2, e.g. -1.
        return null;
    }
}
