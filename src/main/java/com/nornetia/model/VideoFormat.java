/*
 * Video file formats; Gson maps the lowercase JSON strings onto these constants.
 */
package com.nornetia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Format of a video file.
 */
public enum VideoFormat {
    @SerializedName("sd") SD,
    @SerializedName("hd") HD,
    @SerializedName("hls") HLS
}
