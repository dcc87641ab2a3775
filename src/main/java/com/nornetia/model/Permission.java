/*
 * Maps each data-visibility level to a fixed int code, from 0 for private to 3 for public.
 * fromInteger searches by that code and returns null for anything else, e.g. 4.
 */
package com.nornetia.model;

/**
 * Who may see a user's training or nutrition data. The server sends the int value (see
 * PermissionConverter), which is also the parcelled value.
 */
public enum Permission {
    PRIVATE(0),
    COACHES(1),
    FOLLOWERS(2),
    PUBLIC(3);

    private final int mValue;

    Permission(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Null for an unknown value.
     */
    public static Permission fromInteger(int value) {
        for (Permission permission : values()) {
            if (permission.mValue == value) {
                return permission;
            }
        }
        return null;
    }
}
