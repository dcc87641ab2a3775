/*
 * Maps pager positions to consecutive days and back, while subclasses supply the page fragments.
 * The Context holds the range: position p is mFrom plus p days, and shift moves mFrom and mTo
 * together so the count never changes. Only the current fragment is resumed, as set by
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
 */
package com.nornetia.ui.calendar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nornetia.model.TimeUnits;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Pager of one page per day, from Context.mFrom (position 0) to Context.mTo (last position).
 */
public abstract class BaseCalendarPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The day range of a pager.
     */
    public static class Context {
        public int mPositionsCount;
        public boolean mIsSundayFirstDay;
        /**
         * First day (start of day), at position 0.
         */
        public DateTime mFrom;
        /**
         * Last day (start of day), at position mPositionsCount - 1.
         */
        public DateTime mTo;

        /**
         * mTo is derived from the count: a range starting on day D with 7 positions ends on D plus
         * 6 days.
         */
        public Context(DateTime from, int positionsCount, boolean isSundayFirstDay) {
            mFrom = from.withTimeAtStartOfDay();
            mPositionsCount = positionsCount;
            mTo = mFrom.plusDays(positionsCount - 1);
            mIsSundayFirstDay = isSundayFirstDay;
        }
    }

    /**
     * The same Context object is held and returned, so a shift is seen by anyone holding it.
     */
    private final Context mContext;

    public BaseCalendarPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mContext.mPositionsCount;
    }

    public DateTime convertPositionToDateTime(int position) {
        return mContext.mFrom.plusDays(position);
    }

    /**
     * The day of the position in the server format ("yyyy-MM-dd").
     */
    public String convertPositionToDate(int position) {
        return TimeUnits.dateTimeToDateServer(convertPositionToDateTime(position));
    }

    /**
     * The start of the day of the position.
     */
    public long convertPositionToMs(int position) {
        return convertPositionToDateTime(position).getMillis();
    }

    public int convertMsToPosition(long ms) {
        return convertDateTimeToPosition(new DateTime(ms));
    }

    /**
     * Days outside the range give the first or the last position.
     */
    public int convertDateTimeToPosition(DateTime dateTime) {
        // Out-of-range days are clamped: with 10 positions, D plus 15 days gives 15, clamped to 9,
        // and D minus 2 days gives 0.
        int position = Days.daysBetween(mContext.mFrom.toLocalDate(), dateTime.toLocalDate()).getDays();
        return Math.max(0, Math.min(mContext.mPositionsCount - 1, position));
    }

    /**
     * Moves the whole range dayOffset days later (earlier when negative).
     */
    public void shift(int dayOffset) {
        mContext.mFrom = mContext.mFrom.plusDays(dayOffset);
        mContext.mTo = mContext.mTo.plusDays(dayOffset);
        // The pager is told its data changed so it can refresh its pages for the new days.
        notifyDataSetChanged();
    }

    public int getTodayPosition() {
        // Today is clamped like any other day, so a range that no longer contains it gives an end
        // position.
        return convertDateTimeToPosition(DateTime.now());
    }
}
