/*
 * Converts between server date strings and Joda DateTime values, answers past, present and future
 * checks against the device clock, and builds display texts for dates, times and durations.
 * Parsing goes through dateServerToDateTime, which the comparison and display helpers share, so
 * any input it rejects becomes false or an empty text rather than an error. The display helpers
 * read the default locale and, through the application instance, the device's 12/24-hour setting
 * and string resources, so the application must exist before they are called.
 */
package com.nornetia.model;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.nornetia.MyApplication;
import com.nornetia.R;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date and duration formatting. Server dates are "yyyy-MM-dd" strings; display texts follow the
 * device locale and its 12/24-hour setting.
 */
public class TimeUnits {

    public static final String DATE_SERVER_PATTERN = "yyyy-MM-dd";

    /**
     * A date-time within this many minutes of now counts as now.
     */
    private static final int NOW_MARGIN_MINUTES = 15;

    /**
     * Joda formatters are immutable and thread-safe, so one shared instance serves every call.
     */
    private static final DateTimeFormatter DATE_SERVER_FORMATTER = DateTimeFormat.forPattern(DATE_SERVER_PATTERN);

    /**
     * Private, so the class only holds static helpers.
     */
    private TimeUnits() {
    }

    // ---------------------------------------------------------------------------------------------
    // Server dates

    /**
     * "" for a null date.
     */
    public static String dateTimeToDateServer(DateTime dateTime) {
        // Only the calendar day in the DateTime's own zone is printed; the time of day is dropped.
        return dateTime != null ? DATE_SERVER_FORMATTER.print(dateTime) : "";
    }

    /**
     * Parses "yyyy-MM-dd" (local midnight) or a full ISO date-time; null when empty or invalid.
     */
    public static DateTime dateServerToDateTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            // Tried first. The pattern must consume the whole text, so a value with a time part
            // throws and falls through to the ISO parser.
            return DATE_SERVER_FORMATTER.parseDateTime(date);
        } catch (IllegalArgumentException e) {
            try {
                // Keeps the offset written in the string instead of converting to the default
                // zone, so toLocalDate later gives the day as it was sent.
                return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(date);
            } catch (IllegalArgumentException e2) {
                // Both parsers failed, and the helpers below treat null as an unreadable date.
                return null;
            }
        }
    }

    public static String getCurrentDateServer() {
        // Today's day in the default zone, in server form.
        return dateTimeToDateServer(DateTime.now());
    }

    /**
     * Strictly before today; false when the date cannot be read.
     */
    public static boolean isPast(String date) {
        DateTime dateTime = dateServerToDateTime(date);
        // Compares whole days only, so an earlier time today is not counted as past.
        return dateTime != null && dateTime.toLocalDate().isBefore(LocalDate.now());
    }

    public static boolean isToday(String date) {
        DateTime dateTime = dateServerToDateTime(date);
        return dateTime != null && dateTime.toLocalDate().isEqual(LocalDate.now());
    }

    /**
     * With a date-time: within NOW_MARGIN_MINUTES of now. Otherwise the day is today.
     */
    public static boolean isNow(DateTime dateTime, String date) {
        if (dateTime != null) {
            // The margin is 15 × 60 × 1000 = 900000 ms on either side, so a time 10 minutes ago
            // and one 10 minutes ahead both count as now. The long literal makes the last
            // multiplication run in long arithmetic.
            return Math.abs(dateTime.getMillis() - DateTime.now().getMillis()) <= NOW_MARGIN_MINUTES * 60 * 1000L;
        }
        // Without a time, the whole day counts as now.
        return isToday(date);
    }

    /**
     * With a date-time: before now. Otherwise the day is before today.
     */
    public static boolean isPastFromNow(DateTime dateTime, String date) {
        if (dateTime != null) {
            // Compares to the exact current instant, so a time a minute ago already counts as
            // past.
            return dateTime.isBeforeNow();
        }
        return isPast(date);
    }

    /**
     * With a date-time: after now. Otherwise the day is after today.
     */
    public static boolean isFutureFromNow(DateTime dateTime, String date) {
        if (dateTime != null) {
            return dateTime.isAfterNow();
        }
        DateTime day = dateServerToDateTime(date);
        // Strictly after today; an unreadable date gives false, as in isPast.
        return day != null && day.toLocalDate().isAfter(LocalDate.now());
    }

    public static boolean isSundayFirstDayOfWeek() {
        // Follows the default locale, e.g. Locale.US starts weeks on Sunday.
        return Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek() == Calendar.SUNDAY;
    }

    // ---------------------------------------------------------------------------------------------
    // Display

    private static Context getContext() {
        // Every resource lookup and 12/24-hour lookup goes through the application instance.
        return MyApplication.getInstance();
    }

    private static boolean is24HourFormat() {
        return DateFormat.is24HourFormat(getContext());
    }

    private static String format(DateTime dateTime, String pattern) {
        // Month and day names follow the default locale and are then capitalised, e.g. a French
        // locale gives "Lundi 12 juin" rather than "lundi 12 juin".
        return capitalize(DateTimeFormat.forPattern(pattern).withLocale(Locale.getDefault()).print(dateTime));
    }

    private static String capitalize(String text) {
        // Only the first character changes; empty or null text is returned as is.
        return TextUtils.isEmpty(text) ? text : text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /**
     * E.g. "Monday 12 June"; "" for an unreadable date.
     */
    public static String dateToEEEEDMMMM(String date) {
        DateTime dateTime = dateServerToDateTime(date);
        // Takes a server string, unlike the two helpers below, which take a DateTime.
        return dateTime != null ? format(dateTime, "EEEE d MMMM") : "";
    }

    /**
     * E.g. "Monday 12 Jun".
     */
    public static String dateToEEEEDMMM(DateTime dateTime) {
        return dateTime != null ? format(dateTime, "EEEE d MMM") : "";
    }

    /**
     * E.g. "Jun 12, 2023".
     */
    public static String dateToMMMDYYYY(DateTime dateTime) {
        return dateTime != null ? format(dateTime, "MMM d, yyyy") : "";
    }

    /**
     * Hours and minutes in the device's 12/24-hour mode, e.g. "18:05", or "6:05 PM" when the
     * 12-hour suffix is asked for.
     */
    public static String dateTimeToHHMM(DateTime dateTime, boolean with12HourSuffix) {
        if (dateTime == null) {
            return "";
        }
        if (is24HourFormat()) {
            // 24-hour mode ignores the suffix flag, since there is no AM or PM to add.
            return DateTimeFormat.forPattern("HH:mm").print(dateTime);
        }
        // "h" gives no leading zero, so 18:05 prints as 6:05.
        String hhmm = DateTimeFormat.forPattern("h:mm").print(dateTime);
        return with12HourSuffix ? hhmm + " " + get12HourFormat(dateTime) : hhmm;
    }

    public static String dateTimeToHHMM(DateTime dateTime) {
        // Shorthand that always adds the AM/PM suffix in 12-hour mode.
        return dateTimeToHHMM(dateTime, true);
    }

    /**
     * "AM" or "PM" in the device locale.
     */
    public static String get12HourFormat(DateTime dateTime) {
        return dateTime != null ? DateTimeFormat.forPattern("a").withLocale(Locale.getDefault()).print(dateTime) : "";
    }

    /**
     * "Today", "Tomorrow" or "Yesterday" for those days, else null.
     */
    private static String relativeDay(DateTime dateTime) {
        // Counts calendar days from today to the given day, so late tomorrow evening is still 1,
        // while two days ahead gives 2 and therefore null.
        int days = Days.daysBetween(LocalDate.now(), dateTime.toLocalDate()).getDays();
        switch (days) {
            case 0:
                return getContext().getString(R.string.today);
            case 1:
                return getContext().getString(R.string.tomorrow);
            case -1:
                return getContext().getString(R.string.yesterday);
            default:
                return null;
        }
    }

    /**
     * Builds a date text from the parts asked for, e.g. all true gives "Today, Monday 12 June 2023"
     * (the relative day only for yesterday, today and tomorrow).
     */
    public static String dateTimeToString(DateTime dateTime, boolean withRelativeDay, boolean withDayName,
                                          boolean withDayOfMonth, boolean withMonth, boolean withYear) {
        if (dateTime == null) {
            return "";
        }
        // Each requested part gets a single space before it, except the first, e.g. day name and
        // year only gives the pattern "EEEE yyyy".
        StringBuilder pattern = new StringBuilder();
        if (withDayName) {
            pattern.append("EEEE");
        }
        if (withDayOfMonth) {
            pattern.append(pattern.length() > 0 ? " " : "").append("d");
        }
        if (withMonth) {
            pattern.append(pattern.length() > 0 ? " " : "").append("MMMM");
        }
        if (withYear) {
            pattern.append(pattern.length() > 0 ? " " : "").append("yyyy");
        }
        // With no part requested the date text is empty, so only the relative day, if any, is
        // returned.
        String date = pattern.length() > 0 ? format(dateTime, pattern.toString()) : "";
        // For days other than yesterday, today and tomorrow, relative stays null and only the
        // plain date is returned.
        String relative = withRelativeDay ? relativeDay(dateTime) : null;
        if (relative == null) {
            return date;
        }
        // The relative day goes first, joined to the date by a comma.
        return TextUtils.isEmpty(date) ? relative : relative + ", " + date;
    }

    /**
     * Like dateTimeToString, with the time last, e.g. (true, false, false, true, false) gives
     * "Tomorrow, 18:00".
     */
    public static String timeTagToString(DateTime dateTime, boolean withRelativeDay, boolean withDayName,
                                         boolean withDate, boolean withTime, boolean withYear) {
        if (dateTime == null) {
            return "";
        }
        // withDate asks for the day of month and the month together; they cannot be shown
        // separately here.
        String date = dateTimeToString(dateTime, withRelativeDay, withDayName, withDate, withDate, withYear);
        if (!withTime) {
            return date;
        }
        String time = dateTimeToHHMM(dateTime, true);
        // In 12-hour mode the time always carries its AM/PM suffix; with no date parts requested,
        // only the time is returned.
        return TextUtils.isEmpty(date) ? time : date + ", " + time;
    }

    // ---------------------------------------------------------------------------------------------
    // Durations

    /**
     * E.g. 3725 gives "1:02:05" and 125 gives "02:05".
     */
    public static String secondsToHHMMSS(long seconds) {
        // Negative input is clamped to 0, giving "00:00".
        long s = Math.max(0, seconds);
        long hours = s / 3600;
        long minutes = (s % 3600) / 60;
        long secs = s % 60;
        // Hours appear only when nonzero and are not padded. Locale.US keeps ASCII digits whatever
        // the device locale.
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * E.g. 5400 gives "1h 30min", or "1 hour 30 minutes" with full unit names; zero parts are left
     * out and seconds appear only when asked for (or when the total is under a minute).
     */
    public static String secondsToHHMMSSWithUnits(int seconds, boolean withSeconds, boolean withFullUnits) {
        // Negative input is clamped to 0, so it prints like zero seconds.
        int s = Math.max(0, seconds);
        int hours = s / 3600;
        int minutes = (s % 3600) / 60;
        int secs = s % 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            // Full units come from plural resources, so the word agrees with the count in the
            // device language.
            builder.append(withFullUnits
                    ? getContext().getResources().getQuantityString(R.plurals.duration_hours, hours, hours)
                    : hours + "h");
        }
        if (minutes > 0) {
            builder.append(builder.length() > 0 ? " " : "").append(withFullUnits
                    ? getContext().getResources().getQuantityString(R.plurals.duration_minutes, minutes, minutes)
                    : minutes + "min");
        }
        // Seconds also appear when nothing else was added, so 45 gives "45s" and 0 gives "0s".
        // With withSeconds false, 3605 gives just "1h".
        if ((withSeconds && secs > 0) || builder.length() == 0) {
            builder.append(builder.length() > 0 ? " " : "").append(withFullUnits
                    ? getContext().getResources().getQuantityString(R.plurals.duration_seconds, secs, secs)
                    : secs + "s");
        }
        return builder.toString();
    }
}
