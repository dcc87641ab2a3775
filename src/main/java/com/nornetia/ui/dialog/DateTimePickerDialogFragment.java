/*
 * Wraps the platform date picker and converts between its 0-based months and Joda's 1-based ones.
 * The options in the arguments give the preselected instant and the earliest and latest dates;
 * without them, the picker opens on now with no bounds. The listener receives the picked day
 * together with the hour and minute of the preselected instant. A cancel by back or by a tap
 * outside reports onCancelled.
 */
package com.nornetia.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornetia.util.TimeUtils;

import org.joda.time.DateTime;

/**
 * Date picker bounded by the TimeUtils.DateTimePickerOptions given under "date_time_options"
 * (preselected day, first and last allowed days). The chosen day is reported with a 1-based month,
 * as Joda counts them, and the time of the preselected instant.
 */
public class DateTimePickerDialogFragment extends BaseDialogFragment {

    public static final String BUNDLE_KEY_DATE_TIME_OPTIONS = "date_time_options";

    public interface OnDateTimeSelectedListener {
        void onCancelled();

        /**
         * @param month 1 for January ... 12 for December
         */
        void onDateTimeSet(int year, int month, int day, int hour, int minute);
    }

    private OnDateTimeSelectedListener mListener;

    public void setOnDateTimeSelectedListener(OnDateTimeSelectedListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Whether the arguments or only the options key are missing, the dialog is unbounded and
        // preset to now.
        TimeUtils.DateTimePickerOptions options = getArguments() != null ? getArguments().getParcelable(BUNDLE_KEY_DATE_TIME_OPTIONS) : null;
        final DateTime selected = options != null ? new DateTime(options.mSelectedMs) : DateTime.now();

        // Months are shifted both ways: Joda month 3 (March) is handed to the picker as 2, and
        // picking March gives monthOfYear 2, which is reported as 3. The time stays that of the
        // preselected instant, not the moment of picking.
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (view, year, monthOfYear, dayOfMonth) -> {
            if (mListener != null) {
                mListener.onDateTimeSet(year, monthOfYear + 1, dayOfMonth, selected.getHourOfDay(), selected.getMinuteOfHour());
            }
        }, selected.getYear(), selected.getMonthOfYear() - 1, selected.getDayOfMonth());
        if (options != null) {
            // Both bounds are epoch milliseconds, taken from the options as they are.
            dialog.getDatePicker().setMinDate(options.mMinMs);
            dialog.getDatePicker().setMaxDate(options.mMaxMs);
        }
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancelled();
        }
    }
}
