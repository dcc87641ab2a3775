/*
 * Pairs each energy unit with its server string and its display symbol, and keeps the user's
 * current choice in a static cache. getCurrentEnergyUnit loads it from Settings only while it is
 * still null. After the stored settings change, refreshCurrentEnergyUnit must be called, or the
 * old unit keeps being returned.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Unit chosen in the settings. getValue() is the server string, toString() the symbol shown.
 */
public enum EnergyUnits {
    @SerializedName("kcal") KCAL("kcal", "kcal"),
    @SerializedName("kj") KJ("kj", "kJ");

    /**
     * Process-wide cache; null until the first get or refresh.
     */
    private static EnergyUnits sCurrentEnergyUnit;

    private final String mValue;
    private final String mLabel;

    EnergyUnits(String value, String label) {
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
    public static EnergyUnits fromValue(String value) {
        for (EnergyUnits item : values()) {
            // Starting the comparison from the constant's string means a null argument matches
            // nothing instead of throwing.
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Rereads the unit from the stored settings; KCAL when none is set.
     */
    public static void refreshCurrentEnergyUnit() {
        Settings settings = Settings.getSettings();
        EnergyUnits unit = settings != null ? settings.energyUnits : null;
        sCurrentEnergyUnit = unit != null ? unit : KCAL;
    }

    public static EnergyUnits getCurrentEnergyUnit() {
        if (sCurrentEnergyUnit == null) {
            refreshCurrentEnergyUnit();
        }
        return sCurrentEnergyUnit;
    }
}
