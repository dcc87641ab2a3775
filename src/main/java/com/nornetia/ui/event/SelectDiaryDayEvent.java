/*
 * Pairs a Joda DateTime for the day with a view index; both values are stored as given, with no
 * check.
 */
package com.nornetia.ui.event;

import org.joda.time.DateTime;

/**
 * Shows that day in the diary, on view 0 (nutrition) or 1 (training); other values keep the view.
 */
public class SelectDiaryDayEvent extends BaseEvent {
    public final DateTime mDate;
    public final int mDiaryView;

    public SelectDiaryDayEvent(DateTime date, int diaryView) {
        mDate = date;
        mDiaryView = diaryView;
    }
}
