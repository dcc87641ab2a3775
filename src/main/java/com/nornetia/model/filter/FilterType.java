/*
 * The three scopes a dashboard filter can have, each spelled once for both Gson and
 * getValue/fromValue.
 */
package com.nornetia.model.filter;

import com.google.gson.annotations.SerializedName;

/**
 * Whose contents a dashboard filter shows; getValue() is the server string (the "filter_type" url
 * parameter).
 */
public enum FilterType {
    @SerializedName("you") YOU("you"),
    @SerializedName("clubs") CLUBS("clubs"),
    @SerializedName("other") OTHER("other");

    private final String mValue;

    FilterType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Null for an unknown or null value.
     */
    public static FilterType fromValue(String value) {
        for (FilterType type : values()) {
            // Only an exact match counts; "You", null or any new server scope returns null, which
            // callers must handle.
            if (type.mValue.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
