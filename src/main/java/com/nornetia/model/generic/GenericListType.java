/*
 * Two layouts, each spelled the same in @SerializedName for Gson and in mValue for getValue and
 * fromValue, so a new constant needs both strings kept equal.
 */
package com.nornetia.model.generic;

import com.google.gson.annotations.SerializedName;

/**
 * How a generic list is laid out: as sections holding items, or as a flat list of items.
 */
public enum GenericListType {
    @SerializedName("sections") SECTIONS("sections"),
    @SerializedName("items") ITEMS("items");

    private final String mValue;

    GenericListType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Null for an unknown or null value.
     */
    public static GenericListType fromValue(String value) {
        for (GenericListType type : values()) {
            // Only an exact string match counts; "Sections", null or an unknown layout returns
            // null.
            if (type.mValue.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
