/*
 * Implemented by enums, so a single selection list can read any of them through the same four
 * calls.
 */
package com.nornetia.model;

import com.nornetia.model.user.Gender;

/**
 * Enum shown in selection lists: an int value, flags for the "all" and default entries, and an
 * optional image per gender (-1 when none).
 */
public interface BaseEnum {

    boolean isAllValue();

    int getValue();

    boolean isDefaultValue();

    int getImageResId(Gender gender);
}
