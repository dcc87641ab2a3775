/*
 * Binds TrainingPreview items into the day rows of ItemCalendarDayAdapter: the base binding runs
 * first, then the title gets the training's name and the state line its activity type name, or
 * nothing when the training has no activity type.
 */
package com.nornetia.ui.calendar;

import android.content.Context;

import com.nornetia.model.training.TrainingPreview;
import com.nornetia.ui.adapter.ItemCalendarDayAdapter;

/**
 * The trainings of a calendar day: name and activity; a tap opens one, its date button moves it.
 */
public class CalendarDayAdapter extends ItemCalendarDayAdapter<TrainingPreview> {

    public CalendarDayAdapter(long instanceId, ItemCalendarDayListener listener, Context context) {
        super(instanceId, listener, true, context);
    }

    @Override
    public void onBindDataItemViewHolder(ViewHolder holder, int position) {
        super.onBindDataItemViewHolder(holder, position);
        TrainingPreview training = getData().get(position);
        holder.mTitleTextView.setText(training.getName());
        holder.mStateTextView.setText(training.activityType != null ? training.activityType.name : null);
    }
}
