/*
 * Keeps four pieces of state: the selected day, the first day of the shown week, optional
 * inclusive limits, and which weekday starts a week. A tap on a day goes through select, an arrow
 * through showWeek, and the app through selectDay. Each updates the state, repaints all seven
 * cells in refresh, then notifies the listeners. The shown week and the selection are independent:
 * the arrows move the week without changing the selected day, while selecting a day always moves
 * to its week.
 */
package com.nornetia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.nornetia.R;
import com.nornetia.util.UIUtils;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.TemporalAdjusters;

import java.util.Calendar;
import java.util.Locale;

/**
 * One week of days between two arrows. A tap selects a day, an arrow shows the previous or next
 * week; days outside the limits are disabled.
 * <p>
 * The listeners' boolean tells where the change came from: true when it was made through
 * selectDay() (the app following its own state, e.g. a swiped pager), false when the user made it
 * on the picker. Callers react to user changes only, so they don't loop on their own updates.
 */
public class WeekDatePicker extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(LocalDate date, boolean fromSelectDay);
    }

    public interface OnWeekChangedListener {
        /**
         * @param firstDayOfWeek first day of the week now shown
         */
        void onWeekChanged(LocalDate firstDayOfWeek, boolean fromSelectDay);
    }

    private static final int DAYS_IN_WEEK = 7;

    /**
     * Seven cells, where index 0 is the first day of the shown week.
     */
    private final AppCompatTextView[] mDayViews = new AppCompatTextView[DAYS_IN_WEEK];
    private AppCompatImageView mPreviousButton;
    private AppCompatImageView mNextButton;

    private DayOfWeek mFirstDayOfWeek = DayOfWeek.MONDAY;
    private LocalDate mMinDate;
    private LocalDate mMaxDate;
    private LocalDate mSelectedDate;
    /**
     * Always a day that falls on mFirstDayOfWeek; the cells show it and the six days after it.
     */
    private LocalDate mWeekStart;

    private OnDateSelectedListener mOnDateSelectedListener;
    private OnWeekChangedListener mOnWeekChangedListener;

    public WeekDatePicker(Context context) {
        super(context);
        init();
    }

    public WeekDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mPreviousButton = createArrow(R.drawable.ic_chevron_left, -1);
        addView(mPreviousButton);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            AppCompatTextView dayView = new AppCompatTextView(getContext());
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(0, UIUtils.getDpAsPixels(6), 0, UIUtils.getDpAsPixels(6));
            final int index = i;
            // The day is computed at tap time from the current week, so cell 2 in a week starting
            // on Monday is that week's Wednesday. A tapped cell is always in the shown week, so
            // user taps never report a week change.
            dayView.setOnClickListener(v -> select(mWeekStart.plusDays(index), false));
            mDayViews[i] = dayView;
            // Zero width with weight 1 splits the space between the arrows equally among the days.
            addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        mNextButton = createArrow(R.drawable.ic_chevron_right, 1);
        addView(mNextButton);

        // Calendar rather than LocalDate.now(), which needs the time-zone rules loaded
        Calendar today = Calendar.getInstance();
        // Calendar months count from 0, hence the +1.
        mSelectedDate = LocalDate.of(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        mWeekStart = weekStartOf(mSelectedDate);
        refresh();
    }

    private AppCompatImageView createArrow(int drawableResId, final int weekOffset) {
        AppCompatImageView arrow = new AppCompatImageView(getContext());
        int size = UIUtils.getDpAsPixels(32);
        arrow.setLayoutParams(new LayoutParams(size, size));
        arrow.setImageResource(drawableResId);
        // An arrow moves from the shown week, not the selected one, and showWeek refuses the move
        // when the target week lies outside the limits.
        arrow.setOnClickListener(v -> showWeek(mWeekStart.plusWeeks(weekOffset), false));
        return arrow;
    }

    /**
     * @param dayOfWeek ISO value of the first day of the week: 1 for Monday ... 7 for Sunday
     */
    public void setFirstDayOfWeek(int dayOfWeek) {
        // DayOfWeek.of throws for values outside 1 to 7. The week is rebuilt around the selected
        // day, so a week reached with the arrows is left.
        mFirstDayOfWeek = DayOfWeek.of(dayOfWeek);
        mWeekStart = weekStartOf(mSelectedDate);
        refresh();
    }

    public void setLimits(LocalDate minDate, LocalDate maxDate) {
        mMinDate = minDate;
        mMaxDate = maxDate;
        refresh();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mOnDateSelectedListener = listener;
    }

    public void setOnWeekChangedListener(OnWeekChangedListener listener) {
        mOnWeekChangedListener = listener;
    }

    /**
     * Selects the day (and shows its week) on behalf of the app; listeners are told with
     * fromSelectDay = true.
     */
    public void selectDay(LocalDate date) {
        select(date, true);
    }

    private void select(LocalDate date, boolean fromSelectDay) {
        if (date == null || !isInLimits(date)) {
            return;
        }
        mSelectedDate = date;
        // With Monday first, a Wednesday maps to the Monday two days earlier, and a Monday maps to
        // itself.
        LocalDate weekStart = weekStartOf(date);
        boolean weekChanged = !weekStart.equals(mWeekStart);
        mWeekStart = weekStart;
        // The repaint happens before the listeners are called, so they see the updated picker.
        // When the week changes, that is reported before the date.
        refresh();
        if (weekChanged && mOnWeekChangedListener != null) {
            mOnWeekChangedListener.onWeekChanged(mWeekStart, fromSelectDay);
        }
        if (mOnDateSelectedListener != null) {
            mOnDateSelectedListener.onDateSelected(date, fromSelectDay);
        }
    }

    private void showWeek(LocalDate weekStart, boolean fromSelectDay) {
        // A week partly inside the limits is allowed; the move is refused only when both its first
        // and its last day fall outside them.
        if (!isInLimits(weekStart) && !isInLimits(weekStart.plusDays(DAYS_IN_WEEK - 1))) {
            return;
        }
        mWeekStart = weekStart;
        refresh();
        // Unlike select, this always reports a week change and never reports a date selection.
        if (mOnWeekChangedListener != null) {
            mOnWeekChangedListener.onWeekChanged(mWeekStart, fromSelectDay);
        }
    }

    private LocalDate weekStartOf(LocalDate date) {
        return date.with(TemporalAdjusters.previousOrSame(mFirstDayOfWeek));
    }

    private boolean isInLimits(LocalDate date) {
        // Both limits are inclusive, and a null limit leaves that side open.
        return (mMinDate == null || !date.isBefore(mMinDate)) && (mMaxDate == null || !date.isAfter(mMaxDate));
    }

    private void refresh() {
        int selectedColor = ContextCompat.getColor(getContext(), R.color.theme_primary);
        int textColor = ContextCompat.getColor(getContext(), R.color.text_1_color);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            LocalDate day = mWeekStart.plusDays(i);
            AppCompatTextView dayView = mDayViews[i];
            dayView.setText(day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault()) + "\n" + day.getDayOfMonth());
            boolean enabled = isInLimits(day);
            // Disabled cells don't deliver clicks, so out-of-range days can't be tapped; they are
            // dimmed to 30% alpha.
            dayView.setEnabled(enabled);
            dayView.setAlpha(enabled ? 1f : 0.3f);
            if (day.equals(mSelectedDate)) {
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(UIUtils.getDpAsPixels(8));
                background.setColor(selectedColor);
                dayView.setBackground(background);
                dayView.setTextColor(Color.WHITE);
            } else {
                dayView.setBackground(null);
                dayView.setTextColor(textColor);
            }
        }
        // Back is enabled only while the week starts after the minimum, so it is off when the
        // minimum is on or after the first shown day. Forward likewise needs the last shown day to
        // be before the maximum.
        mPreviousButton.setEnabled(mMinDate == null || mWeekStart.isAfter(mMinDate));
        mNextButton.setEnabled(mMaxDate == null || mWeekStart.plusDays(DAYS_IN_WEEK - 1).isBefore(mMaxDate));
        mPreviousButton.setAlpha(mPreviousButton.isEnabled() ? 1f : 0.3f);
        mNextButton.setAlpha(mNextButton.isEnabled() ? 1f : 0.3f);
    }
}
