/*
 * Enum of the two genders, each carrying its server string and the drawable ids of its default
 * avatars at two sizes. It can be rebuilt from the string through fromValue, or from its ordinal
 * through fromInteger, which is the form the user parcels use.
 */
package com.nornetia.model.user;

import com.nornetia.R;
import com.google.gson.annotations.SerializedName;

/**
 * Gender of a user; getValue() is the server string, also used as chat metadata.
 */
public enum Gender {
    @SerializedName("male") MALE("male", R.drawable.avatar_male_thumbnail, R.drawable.avatar_male_small),
    @SerializedName("female") FEMALE("female", R.drawable.avatar_female_thumbnail, R.drawable.avatar_female_small);

    private final String mValue;
    private final int mThumbnailAvatarResId;
    private final int mSmallAvatarResId;

    Gender(String value, int thumbnailAvatarResId, int smallAvatarResId) {
        mValue = value;
        mThumbnailAvatarResId = thumbnailAvatarResId;
        mSmallAvatarResId = smallAvatarResId;
    }

    public String getValue() {
        return mValue;
    }

    public String getDefaultStringValue() {
        return mValue;
    }

    public int getDefaultThumbnailAvatarResId() {
        return mThumbnailAvatarResId;
    }

    public int getDefaultSmallAvatarResId() {
        return mSmallAvatarResId;
    }

    /**
     * Null for an unknown or null value.
     */
    public static Gender fromValue(String value) {
        for (Gender gender : values()) {
            // A null or unknown argument matches no constant and returns null.
            if (gender.mValue.equals(value)) {
                return gender;
            }
        }
        return null;
    }

    public static Gender fromInteger(int value) {
        // Treats the argument as an ordinal, so 0 gives MALE, 1 gives FEMALE and the -1 that
        // UserCompact writes for a null gender gives null.
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
