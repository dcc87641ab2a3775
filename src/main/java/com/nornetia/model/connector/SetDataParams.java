/*
 * Gson serializes the days as a JSON array under "days", and each Day carries one date and that
 * day's totals.
 */
package com.nornetia.model.connector;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Activity data read from a connector (e.g. Google Fit), sent to the server one day per entry.
 */
public class SetDataParams implements Serializable {

    /**
     * Starts empty rather than null, so callers can add days right away and an unfilled request
     * still sends an empty array.
     */
    @SerializedName("days")
    public ArrayList<Day> days = new ArrayList<>();

    /**
     * One entry per date; its int and float totals default to 0 when they are left unset.
     */
    public static class Day implements Serializable {

        /**
         * Server date, "yyyy-MM-dd".
         */
        @SerializedName("date")
        public String date;

        @SerializedName("steps")
        public int steps;

        /**
         * Meters.
         */
        @SerializedName("distance")
        public float distance;

        /**
         * Kilocalories.
         */
        @SerializedName("energy")
        public float energy;

        /**
         * Active seconds.
         */
        @SerializedName("duration")
        public int duration;
    }
}
