/*
 * Lists the volume units and keeps the one chosen in the settings in a static cache.
 * getCurrentVolumeUnit fills the cache on first use. After the settings change,
 * refreshCurrentVolumeUnit must be called, or the old unit keeps being returned.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Unit chosen in the settings. getValue() is the server string, toString() the symbol shown.
 */
public enum VolumeUnits {
    @SerializedName("ml") ML("ml", "ml"),
    /**
     * Here the label differs from the value: OZ.getValue() is "oz" while toString() gives "fl oz".
     */
    @SerializedName("oz") OZ("oz", "fl oz");

    private static VolumeUnits sCurrentVolumeUnit;

    private final String mValue;
    private final String mLabel;

    VolumeUnits(String value, String label) {
        mValue = value;
        mLabel = label;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mLabel;
    }

    /**
     * Null for an unknown or null value.
     */
    public static VolumeUnits fromValue(String value) {
        for (VolumeUnits item : values()) {
            // The comparison starts from the constant's string, so a null value matches nothing
            // and the method returns null.
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Rereads the unit from the stored settings; ML when none is set.
     */
    public static void refreshCurrentVolumeUnit() {
        Settings settings = Settings.getSettings();
        VolumeUnits unit = settings != null ? settings.volumeUnits : null;
        sCurrentVolumeUnit = unit != null ? unit : ML;
    }

    public static VolumeUnits getCurrentVolumeUnit() {
        if (sCurrentVolumeUnit == null) {
            refreshCurrentVolumeUnit();
        }
        return sCurrentVolumeUnit;
    }
}
