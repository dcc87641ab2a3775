/*
 * Shows a modal progress spinner. The Builder creates the fragment and shows it under its tag, and
 * onCreate makes it non-cancelable. onCreateDialog wraps a centered ProgressBar in a padded frame
 * inside an AlertDialog with no title or buttons. Only a dismiss call from the owner closes it.
 */
package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;

/**
 * Non-cancelable spinner shown while a request runs; its owner dismisses it.
 */
public class WaitingDialogFragment extends BaseDialogFragment {

    private static final String TAG = LogUtils.makeLogTag(WaitingDialogFragment.class);

    public static class Builder {
        private final FragmentActivity mActivity;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
        }

        /**
         * Shows the dialog and returns it.
         */
        public WaitingDialogFragment create() {
            return show(mActivity, new WaitingDialogFragment(), TAG);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on the fragment rather than on the dialog, because DialogFragment copies its
        // cancelable flag onto the dialog it creates; back presses and outside touches are
        // therefore ignored.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(requireContext());
        // The same padding is applied to all four sides of the frame around the spinner.
        int padding = UIUtils.getDpAsPixels(24);
        container.setPadding(padding, padding, padding, padding);
        container.addView(new ProgressBar(requireContext()),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new AlertDialog.Builder(requireContext()).setView(container).create();
    }
}
