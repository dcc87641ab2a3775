/*
 * Two text-contrast constants, read from JSON by their annotated names and parcelled by ordinal.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Text contrast over an image: LIGHT means light text on a dark image.
 */
public enum Contrast {
    @SerializedName("light") LIGHT,
    @SerializedName("dark") DARK;

    /**
     * Maps an ordinal (as parcelled) back to its constant; null when out of range.
     */
    public static Contrast fromInteger(int value) {
        // Relies on declaration order: 0 is LIGHT, 1 is DARK, and -1 or 2 give null.
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
