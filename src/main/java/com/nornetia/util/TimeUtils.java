/*
 * Builds Joda DateTime values and the bounds of the booking schedule date picker.
 * getDateTimePickerOptionsForBookingSchedule computes a day-aligned window around today and clamps
 * the shown date into it. It then packs the three instants into DateTimePickerOptions, a
 * Parcelable, so the options can travel in a Bundle to the picker.
 */
package com.nornetia.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import org.joda.time.DateTime;

/**
 * Date helpers on Joda DateTime (months are 1-based, as in Joda).
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Start of the given day in the default time zone.
     */
    public static DateTime toDateTime(int year, int month, int day) {
        // Joda rejects out-of-range fields, such as month 13, with an exception rather than
        // rolling them over.
        return new DateTime(year, month, day, 0, 0);
    }

    public static DateTime toDateTime(int year, int month, int day, int hour, int minute) {
        return new DateTime(year, month, day, hour, minute);
    }

    /**
     * Picker bounds for the booking schedule, whose pages run from position 0 to range - 1 with
     * today at todayPosition. The first element is the date to preselect (the shown day, kept
     * inside the bounds); the second is the options handed to the picker dialog.
     */
    public static Pair<DateTime, DateTimePickerOptions> getDateTimePickerOptionsForBookingSchedule(int range, DateTime current, int todayPosition) {
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        // Example: with range 30 and todayPosition 10, min is today minus 10 days at 00:00. max is
        // min plus 29 days, i.e. today plus 19 days, at 23:59:59.999. Math.max turns a negative
        // position into 0 and a range below 1 into a one-day window.
        DateTime min = today.minusDays(Math.max(0, todayPosition));
        DateTime max = min.plusDays(Math.max(0, range - 1)).withTime(23, 59, 59, 999);
        DateTime selected = current != null ? current : today;
        // A date outside the window is pulled to the nearest bound, so a current date before min
        // preselects min itself.
        if (selected.isBefore(min)) {
            selected = min;
        } else if (selected.isAfter(max)) {
            selected = max;
        }
        return new Pair<>(selected, new DateTimePickerOptions(selected.getMillis(), min.getMillis(), max.getMillis()));
    }

    /**
     * What a date picker shows: the preselected instant and the allowed range, all in epoch
     * milliseconds.
     */
    public static class DateTimePickerOptions implements Parcelable {
        public final long mSelectedMs;
        public final long mMinMs;
        public final long mMaxMs;

        public DateTimePickerOptions(long selectedMs, long minMs, long maxMs) {
            mSelectedMs = selectedMs;
            mMinMs = minMs;
            mMaxMs = maxMs;
        }

        protected DateTimePickerOptions(Parcel in) {
            // Fields are read in the order writeToParcel writes them. Changing one order without
            // the other mixes up the values.
            mSelectedMs = in.readLong();
            mMinMs = in.readLong();
            mMaxMs = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mSelectedMs);
            dest.writeLong(mMinMs);
            dest.writeLong(mMaxMs);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DateTimePickerOptions> CREATOR = new Creator<DateTimePickerOptions>() {
            @Override
            public DateTimePickerOptions createFromParcel(Parcel in) {
                return new DateTimePickerOptions(in);
            }

            @Override
            public DateTimePickerOptions[] newArray(int size) {
                return new DateTimePickerOptions[size];
            }
        };
    }
}
