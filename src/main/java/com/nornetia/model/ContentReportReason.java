/*
 * Lists the reasons a user can give when reporting content. Gson reads and writes each constant by
 * its annotated name, and getValue() returns the same string for building requests.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reason sent with a content report.
 */
public enum ContentReportReason {
    @SerializedName("inappropriate") INAPPROPRIATE("inappropriate"),
    @SerializedName("spam") SPAM("spam"),
    @SerializedName("copyright") COPYRIGHT("copyright"),
    @SerializedName("other") OTHER("other");

    private final String mValue;

    ContentReportReason(String value) {
        mValue = value;
    }

    /**
     * The server string.
     */
    public String getValue() {
        return mValue;
    }
}
