/*
 * gson maps the JSON strings "url", "deep_link" and "popup" to these constants through their
 * SerializedName values.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of a call-to-action item.
 */
public enum ActionType {
    @SerializedName("url") URL,
    @SerializedName("deep_link") DEEP_LINK,
    @SerializedName("popup") POPUP;

    /**
     * Maps an ordinal (as parcelled) back to its constant; null when out of range.
     */
    public static ActionType fromInteger(int value) {
        // For example, 1 gives DEEP_LINK, while 3 or -1 give null. Reordering the constants
        // changes what stored ordinals mean.
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
