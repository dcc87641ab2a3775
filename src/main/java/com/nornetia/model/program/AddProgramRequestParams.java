/*
 * Request body that starts a program: Gson sends programId as program_id and startDate as the
 * started_at string.
 */
package com.nornetia.model.program;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of a program start: the catalogue program and its first day (server date).
 */
public class AddProgramRequestParams implements Serializable {

    @SerializedName("program_id")
    public long programId;

    @SerializedName("started_at")
    public String startDate;
}
