/*
 * Single-choice list dialog, built like this package's other dialogs. The Builder fills an
 * arguments Bundle with a title, labels, their values and an optional text colour, then sets the
 * listener and shows the dialog. onCreateDialog places the labels in an ArrayAdapter inside an
 * AlertDialog. A tap reports the value at that position and closes the dialog, while back or a tap
 * outside reports onCancelClick.
 */
package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.nornetia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list: a tap on an item reports the item's value and closes the dialog.
 */
public class ListDialogFragment extends BaseDialogFragment {

    private static final String TAG = LogUtils.makeLogTag(ListDialogFragment.class);

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_ITEMS = "items";
    private static final String BUNDLE_KEY_VALUES = "values";
    private static final String BUNDLE_KEY_ITEM_TEXT_COLOR = "item_text_color";

    public interface OnActionDialogSelectedListener {
        /**
         * @param value the value given for the chosen item
         */
        void onChoiceSelected(int value);

        void onClearClick();

        void onCancelClick();
    }

    /**
     * Set only by the Builder; if the system recreates the dialog, the base class closes it.
     */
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

        /**
         * @param items  labels shown
         * @param values value reported for each label, in the same order
         */
        public Builder setItems(List<String> items, List<Integer> values) {
            // Both lists are copied into ArrayLists because the Bundle needs that type; a null
            // list throws here.
            mArgs.putStringArrayList(BUNDLE_KEY_ITEMS, new ArrayList<>(items));
            // The lists are matched by index; if values is shorter, the extra items report their
            // position instead.
            mArgs.putIntegerArrayList(BUNDLE_KEY_VALUES, new ArrayList<>(values));
            return this;
        }

        /**
         * @param color a color value (not a resource id)
         */
        public Builder setItemTextColor(int color) {
            mArgs.putInt(BUNDLE_KEY_ITEM_TEXT_COLOR, color);
            return this;
        }

        public Builder setOnActionDialogSelectedListener(OnActionDialogSelectedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Shows the dialog and returns it.
         */
        public ListDialogFragment create() {
            ListDialogFragment dialog = new ListDialogFragment();
            dialog.setArguments(mArgs);
            dialog.mListener = mListener;
            return show(mActivity, dialog, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        // Missing labels give an empty list, so the dialog opens with no rows rather than failing.
        final ArrayList<String> items = args.getStringArrayList(BUNDLE_KEY_ITEMS);
        final ArrayList<Integer> values = args.getIntegerArrayList(BUNDLE_KEY_VALUES);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1,
                items != null ? items : new ArrayList<>()) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so the cast holds; the colour is
                // applied on every call because rows are recycled.
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (args.containsKey(BUNDLE_KEY_ITEM_TEXT_COLOR)) {
                    view.setTextColor(args.getInt(BUNDLE_KEY_ITEM_TEXT_COLOR));
                }
                return view;
            }
        };
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(BUNDLE_KEY_TITLE))
                .setAdapter(adapter, (dialog, which) -> {
                    if (mListener != null) {
                        // Example: with items [A, B, C] and values [10, 20], tapping B reports 20
                        // and tapping C reports its position, 2.
                        mListener.onChoiceSelected(values != null && which < values.size() ? values.get(which) : which);
                    }
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancelClick();
        }
    }
}
