/*
 * Builds a single-column pick-list dialog around an adapter the caller supplies. The Builder puts
 * the title and the positive-button text into the fragment arguments, and hands the listener and
 * adapter straight to the new fragment's fields. onCreateDialog wraps the adapter in a vertical
 * RecyclerView and hooks a click listener onto each row as it attaches. A row tap goes through
 * onItemClick, which reports the position and dismisses the dialog. Cancelling reports
 * onCancelClick, the optional positive button reports onPositiveClick, and onDestroy unhooks the
 * adapter from the list.
 */
package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetia.util.LogUtils;

/**
 * Shows a RecyclerView adapter as a pick list: a tap on a row reports it (and whether it is the row
 * already selected, for adapters that know it) and closes the dialog.
 */
public class RecyclerViewDialogFragment extends BaseDialogFragment {

    /**
     * Besides logging, this is the fragment tag that create passes to show.
     */
    private static final String TAG = LogUtils.makeLogTag(RecyclerViewDialogFragment.class);

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_POSITIVE = "positive";

    /**
     * Callbacks this dialog reports to; every call site checks the listener for null first, so
     * setting one is optional.
     */
    public interface OnActionDialogSelectedListener {
        /**
         * @param isSame true when the tapped row is the one already selected
         */
        void onItemClick(boolean isSame, int position);

        void onCancelClick();

        void onPositiveClick();

        void onNegativeClick();

        void onActionClick();
    }

    /**
     * Implemented by the adapters that keep a current selection.
     */
    public interface SelectableAdapter {
        /**
         * Queried with the adapter position of the tapped row; an adapter without this interface
         * always produces isSame false.
         */
        boolean isSelected(int position);
    }

    /**
     * Set directly by the Builder rather than through the arguments Bundle, so these references
     * exist only on this instance.
     */
    private OnActionDialogSelectedListener mListener;
    private RecyclerView.Adapter<?> mAdapter;
    private RecyclerView mRecyclerView;

    public static class Builder {
        private final FragmentActivity mActivity;
        /**
         * Holds only the values that fit in a Bundle (title, positive text); they reach the
         * fragment through setArguments.
         */
        private final Bundle mArgs = new Bundle();
        private OnActionDialogSelectedListener mListener;
        private RecyclerView.Adapter<?> mAdapter;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mArgs.putString(BUNDLE_KEY_TITLE, title);
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            mArgs.putString(BUNDLE_KEY_POSITIVE, text);
            return this;
        }

        public Builder setListAdapter(RecyclerView.Adapter<?> adapter) {
            mAdapter = adapter;
            return this;
        }

        public Builder setOnActionDialogSelectedListener(OnActionDialogSelectedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Shows the dialog and returns it.
         */
        public RecyclerViewDialogFragment create() {
            RecyclerViewDialogFragment dialog = new RecyclerViewDialogFragment();
            dialog.setArguments(mArgs);
            // The listener and adapter are assigned before show, so they are already in place when
            // onCreateDialog reads them.
            dialog.mListener = mListener;
            dialog.mAdapter = mAdapter;
            return show(mActivity, dialog, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The list is built in code with the dialog's context instead of being inflated from a
        // layout.
        mRecyclerView = new RecyclerView(requireContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Each row reports its taps (listeners set on the rows rather than touch interception, so
        // performClick works too)
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // getChildAdapterPosition resolves the row's item when the click happens, so a
                // recycled row reports its current item; it can also return NO_POSITION, which
                // onItemClick drops.
                view.setOnClickListener(v -> onItemClick(mRecyclerView.getChildAdapterPosition(v)));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Clearing the listener on detach keeps a recycled or removed row from reporting
                // taps.
                view.setOnClickListener(null);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(BUNDLE_KEY_TITLE))
                .setView(mRecyclerView);
        String positive = args.getString(BUNDLE_KEY_POSITIVE);
        // The positive button is added only when a non-empty text was set; a null or empty text
        // leaves the dialog without it.
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, (dialog, which) -> {
                if (mListener != null) {
                    mListener.onPositiveClick();
                }
            });
        }
        return builder.create();
    }

    private void onItemClick(int position) {
        // NO_POSITION comes back for a row whose item is being removed or whose adapter changed
        // before the next layout; such taps are ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Example: if a SelectableAdapter marks row 2 as selected, a tap on row 2 gives isSame
        // true and a tap on row 3 gives false; any other adapter gives false.
        boolean isSame = mAdapter instanceof SelectableAdapter && ((SelectableAdapter) mAdapter).isSelected(position);
        if (mListener != null) {
            mListener.onItemClick(isSame, position);
        }
        // Allowing state loss lets the tap close the dialog even after the host activity has saved
        // its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Runs for back presses and outside touches; a row tap dismisses instead of cancelling, so
        // it never reaches this callback.
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancelClick();
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is shared with its owner: detach it from this dialog's list
        if (mRecyclerView != null) {
            // Setting a null adapter also unregisters the list's data observer from the adapter.
            mRecyclerView.setAdapter(null);
        }
        super.onDestroy();
    }
}
