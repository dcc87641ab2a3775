/*
 * Holds one event in a class that cannot be instantiated. The event carries a success flag and the
 * date string it concerns, and its error code is always -1.
 */
package com.nornetia.jobs.nutrition;

import com.nornetia.jobs.BaseJob;

/**
 * Events of the nutrition diary.
 */
public final class NutritionJob {

    private NutritionJob() {
    }

    /**
     * The nutrients of a day (server date) changed.
     */
    public static class RefreshDayNutrientsEvent extends BaseJob.EventJob {
        public final String mDate;

        public RefreshDayNutrientsEvent(boolean success, String date) {
            super(success);
            mDate = date;
        }
    }
}
