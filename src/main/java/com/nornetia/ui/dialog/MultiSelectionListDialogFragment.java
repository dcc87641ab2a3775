/*
 * Multiple-choice list dialog with an optional information line above the list. The Builder's
 * Bundle gives the labels, the value for each label and the positions checked at first. After
 * that, the ListView's own check state holds the choice. Checking a row reports that row's value
 * at once, validate reports the values of all checked rows, clear unchecks everything and keeps
 * the dialog open, and cancel reports onCancelClick.
 */
package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.nornetia.R;
import com.nornetia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple-choice list under an optional information message. Validate reports the values of the
 * checked items; clear unchecks them all.
 */
public class MultiSelectionListDialogFragment extends BaseDialogFragment {

    private static final String TAG = LogUtils.makeLogTag(MultiSelectionListDialogFragment.class);

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_INFO = "info";
    private static final String BUNDLE_KEY_ITEMS = "items";
    private static final String BUNDLE_KEY_VALUES = "values";
    private static final String BUNDLE_KEY_CHECKED = "checked";

    public interface OnActionDialogSelectedListener {
        /**
         * @param selectedChoiceIds values of the checked items, in list order
         */
        void onChoicesSelected(int[] selectedChoiceIds);

        /**
         * An item has just been checked.
         */
        void onChoiceSelected(int selectedChoiceId);

        void onCancelClick();

        void onClearClick();
    }

    private OnActionDialogSelectedListener mListener;

    public static class Builder {
        private final FragmentActivity mActivity;
        private final Bundle mArgs = new Bundle();
        private OnActionDialogSelectedListener mListener;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mArgs.putString(BUNDLE_KEY_TITLE, title);
            return this;
        }

        public Builder setInfoMessage(String message) {
            mArgs.putString(BUNDLE_KEY_INFO, message);
            return this;
        }

        /**
         * @param items  labels shown
         * @param values value reported for each label, in the same order
         */
        public Builder setItems(List<String> items, List<Integer> values) {
            mArgs.putStringArrayList(BUNDLE_KEY_ITEMS, new ArrayList<>(items));
            // Matched to items by index; a shorter values list makes the remaining rows report
            // their position.
            mArgs.putIntegerArrayList(BUNDLE_KEY_VALUES, new ArrayList<>(values));
            return this;
        }

        /**
         * @param positions the items shown checked when the dialog opens (the current choice)
         */
        public Builder setCheckedItems(int[] positions) {
            // These are positions in the items list, not values.
            mArgs.putIntArray(BUNDLE_KEY_CHECKED, positions);
            return this;
        }

        public Builder setOnActionDialogSelectedListener(OnActionDialogSelectedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Shows the dialog and returns it.
         */
        public MultiSelectionListDialogFragment create() {
            MultiSelectionListDialogFragment dialog = new MultiSelectionListDialogFragment();
            dialog.setArguments(mArgs);
            dialog.mListener = mListener;
            return show(mActivity, dialog, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        ArrayList<String> items = args.getStringArrayList(BUNDLE_KEY_ITEMS);
        final ArrayList<Integer> values = args.getIntegerArrayList(BUNDLE_KEY_VALUES);

        // Inflated with no parent because it becomes the AlertDialog's custom content through
        // setView.
        View view = View.inflate(requireContext(), R.layout.dialog_multi_selection_list, null);
        AppCompatTextView infoView = view.findViewById(R.id.info_message);
        String info = args.getString(BUNDLE_KEY_INFO);
        infoView.setText(info);
        // An absent or empty message hides the line so the list sits right under the title.
        infoView.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);

        final ListView listView = view.findViewById(R.id.list_view);
        // Multiple-choice mode makes the ListView keep a checked flag for each row, which the
        // validate button reads back.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice,
                items != null ? items : new ArrayList<>()));
        // Without checked positions, no row starts checked.
        for (int position : args.getIntArray(BUNDLE_KEY_CHECKED) != null ? args.getIntArray(BUNDLE_KEY_CHECKED) : new int[0]) {
            listView.setItemChecked(position, true);
        }
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // By the time this listener runs, the ListView has already toggled the row, so only a
            // row that has just become checked is reported; unchecking is not reported.
            if (listView.isItemChecked(position) && mListener != null) {
                mListener.onChoiceSelected(valueAt(values, position));
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(BUNDLE_KEY_TITLE))
                .setView(view)
                .setPositiveButton(R.string.validate, (d, which) -> {
                    if (mListener != null) {
                        ArrayList<Integer> checked = new ArrayList<>();
                        // Walks every row in list order, so the result follows list order whatever
                        // order the rows were checked in.
                        for (int i = 0; i < listView.getCount(); i++) {
                            if (listView.isItemChecked(i)) {
                                checked.add(valueAt(values, i));
                            }
                        }
                        // Copied into an int[] because the listener takes a primitive array; for
                        // example, rows 0 and 2 checked with values [5, 6, 7] give [5, 7].
                        int[] result = new int[checked.size()];
                        for (int i = 0; i < result.length; i++) {
                            result[i] = checked.get(i);
                        }
                        mListener.onChoicesSelected(result);
                    }
                })
                .setNegativeButton(R.string.cancel, (d, which) -> {
                    if (mListener != null) {
                        mListener.onCancelClick();
                    }
                })
                .setNeutralButton(R.string.clear, null)
                .create();
        // The clear button keeps the dialog open
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> {
            listView.clearChoices();
            // Forces the rows to redraw so the checkmarks disappear at once after clearChoices.
            listView.requestLayout();
            if (mListener != null) {
                mListener.onClearClick();
            }
        }));
        return dialog;
    }

    private static int valueAt(ArrayList<Integer> values, int position) {
        // Falls back to the position when there are no values, or too few.
        return values != null && position < values.size() ? values.get(position) : position;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // The cancel button also reports onCancelClick, so the listener cannot tell the two apart.
        if (mListener != null) {
            mListener.onCancelClick();
        }
    }
}
