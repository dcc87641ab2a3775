/*
 * Maps each visibility level to a fixed int code. fromInteger scans the constants one by one, so
 * the codes, not the ordinals, are what must stay stable when constants are added or reordered.
 */
package com.nornetia.model;

/**
 * Who may see a shared content. The server sends the int value (see ContentShareTypeConverter),
 * which is also the parcelled value.
 */
public enum ContentShareType {
    PRIVATE(0),
    FRIENDS(1),
    PUBLIC(2);

    private final int mValue;

    ContentShareType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Null for an unknown value.
     */
    public static ContentShareType fromInteger(int value) {
        for (ContentShareType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        // An unknown code, e.g. 5, falls through to here, so callers must handle a missing type.
        return null;
    }
}
