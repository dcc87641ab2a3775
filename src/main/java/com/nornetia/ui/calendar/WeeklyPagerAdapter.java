/*
 * Builds and moves a day range for a calendar pager that is anchored on today. build works out the
 * start day and the length from day counts around now. shiftWithOffset moves that range by whole
 * days through the base class's shift. It then pushes the new bounds and the moved selection to
 * the week picker and the date label, converting Joda times to threeten dates for the picker.
 */
package com.nornetia.ui.calendar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.nornetia.model.TimeUnits;
import com.nornetia.ui.widget.WeekDatePicker;

import org.joda.time.DateTime;
import org.threeten.bp.LocalDate;

/**
 * Day pager whose range is given around today and can follow the days passing.
 */
public abstract class WeeklyPagerAdapter extends BaseCalendarPagerAdapter {

    public WeeklyPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
    }

    /**
     * The range from daysBefore days before today to daysAfter - 1 days after it; today sits at
     * position daysBefore.
     */
    public static Context build(int daysBefore, int daysAfter) {
        // Example: build(7, 7) starts seven days ago and spans 14 days, so position 7 is today and
        // the last position is today plus 6.
        return new Context(DateTime.now().minusDays(daysBefore), daysBefore + daysAfter,
                TimeUnits.isSundayFirstDayOfWeek());
    }

    /**
     * Moves the range dayOffset days later, so that each position keeps its distance to today,
     * and brings the week picker and the day label along: the selected day moves by the offset.
     */
    public void shiftWithOffset(WeekDatePicker weekDatePicker, AppCompatTextView dayTextView, DateTime currentSelectedDate, int dayOffset) {
        // The range must move first, because the picker limits below are read from the context
        // after the shift.
        shift(dayOffset);
        Context context = getContext();

        weekDatePicker.setLimits(toLocalDate(context.mFrom), toLocalDate(context.mTo));
        if (currentSelectedDate != null) {
            // The selection keeps its place relative to the range; for example, an offset of 1
            // turns the 10th into the 11th.
            DateTime selectedDate = currentSelectedDate.plusDays(dayOffset);
            dayTextView.setText(TimeUnits.dateTimeToString(selectedDate, true, true, true, true, true));
            weekDatePicker.selectDay(toLocalDate(selectedDate));
        }
    }

    private static LocalDate toLocalDate(DateTime dateTime) {
        // Keeps only the calendar day as seen in the DateTime's own zone; the time of day is
        // dropped.
        return LocalDate.of(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
    }
}
