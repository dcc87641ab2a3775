/*
 * Fills the training half of a diary page. After the base class shows the title and date, it asks
 * CalendarFragment.getDayTrainings for the trainings of the page's day and appends one row per
 * training to the root view. A message row is added instead when there are none or the request
 * fails. Tapping a row opens that training in a GenericActivity, with a form bundle built for the
 * logged user.
 */
package com.nornetia.ui.diary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornetia.R;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.model.user.User;
import com.nornetia.ui.calendar.CalendarFragment;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.training.TrainingForm;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;

/**
 * The training half of a diary day: the logged user's trainings of the day, in the rows of the calendar's
 * day list; a tap opens one.
 */
public class TrainingDayFragment extends DiaryDayContentFragment {

    private static final String TAG = LogUtils.makeLogTag(TrainingDayFragment.class);
    public static final String NAME = "TrainingDayFragment";

    public static Bundle createBundle(int pageIndex) {
        return createPageBundle(pageIndex);
    }

    public static TrainingDayFragment newInstance(Bundle args) {
        TrainingDayFragment fragment = new TrainingDayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.diary_training;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated root is cast to ViewGroup because rows are appended to it directly.
        ViewGroup layout = (ViewGroup) view;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        CalendarFragment.getDayTrainings(getDayDate(), trainings -> {
            // The callback can arrive after the fragment was removed; in that case no rows are
            // added.
            if (!isAdded()) {
                return;
            }
            for (TrainingPreview training : trainings) {
                View row = inflater.inflate(R.layout.item_calendar_day_content_view, layout, false);
                ((TextView) row.findViewById(R.id.title)).setText(training.getName());
                ((TextView) row.findViewById(R.id.state)).setText(training.activityType != null ? training.activityType.name : null);
                // The date button of the shared row layout is hidden, because the page already
                // shows the day.
                row.findViewById(R.id.date_button).setVisibility(View.GONE);
                // The lambda captures this row's training, so each row opens its own training.
                row.setOnClickListener(v -> UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.TRAINING,
                        TrainingForm.createBundle(User.getLoggedUser(), training))));
                layout.addView(row);
            }
            // An empty list produces a single "no training" row instead.
            if (trainings.isEmpty()) {
                addTextRow(layout, R.string.diary_no_training);
            }
        }, e -> {
            // The failure is logged even when the fragment is gone; the message row is added only
            // while it is attached.
            LogUtils.LOGE(TAG, "Failed to get the trainings of " + getDayDate(), e);
            if (isAdded()) {
                addTextRow(layout, R.string.loading_data_failed);
            }
        });
    }

    private void addTextRow(ViewGroup layout, int textId) {
        // Uses the platform's simple list item layout, whose root is a TextView, hence the cast.
        TextView row = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, layout, false);
        row.setText(textId);
        layout.addView(row);
    }
}
