/*
 * Names the size variants an image comes in. Each carries a server string for JSON, and there are
 * lookups both by that string and by ordinal.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Size label of an image; the server string is getValue().
 */
public enum ImageLabel {
    @SerializedName("thumbnail") THUMBNAIL("thumbnail"),
    @SerializedName("small") SMALL("small"),
    @SerializedName("medium") MEDIUM("medium"),
    @SerializedName("medium_wide") MEDIUM_WIDE("medium_wide"),
    @SerializedName("large") LARGE("large"),
    @SerializedName("large_wide") LARGE_WIDE("large_wide");

    private final String mValue;

    ImageLabel(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Null for an unknown or null value.
     */
    public static ImageLabel fromValue(String value) {
        for (ImageLabel label : values()) {
            // Exact, case-sensitive match; a null argument matches nothing.
            if (label.mValue.equals(value)) {
                return label;
            }
        }
        return null;
    }

    public static ImageLabel fromInteger(int value) {
        // Reverses ordinal(), as used by Image's parcelling: 0 is THUMBNAIL and 5 is LARGE_WIDE,
        // while -1 or 6 give null.
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
