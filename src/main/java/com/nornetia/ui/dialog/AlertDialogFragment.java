/*
 * A message dialog set up through its Builder. Each setter writes into an arguments Bundle, and
 * create attaches the listener and shows the dialog through BaseDialogFragment.show.
 * onCreateDialog later reads the same Bundle back to build an AlertDialog. Buttons exist only for
 * non-empty labels, and their clicks, like a cancel by back or by a tap outside, go to the one
 * listener when it is set.
 */
package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.nornetia.util.LogUtils;

/**
 * Message dialog with a title, a content and up to two buttons.
 */
public class AlertDialogFragment extends BaseDialogFragment {

    private static final String TAG = LogUtils.makeLogTag(AlertDialogFragment.class);

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_CONTENT = "content";
    private static final String BUNDLE_KEY_POSITIVE = "positive";
    private static final String BUNDLE_KEY_NEGATIVE = "negative";
    private static final String BUNDLE_KEY_POSITIVE_COLOR = "positive_color";
    private static final String BUNDLE_KEY_CANCELED_ON_TOUCH_OUTSIDE = "canceled_on_touch_outside";

    /**
     * onPositiveClick and onNegativeClick fire only for buttons whose label was set.
     */
    public interface OnActionDialogSelectedListener {
        void onPositiveClick();

        void onNegativeClick();

        /**
         * The dialog was dismissed without a button (back, tap outside).
         */
        void onCancelClick();
    }

    /**
     * Not saved with the state, which is why a dialog recreated by the system closes itself in the
     * base class.
     */
    private OnActionDialogSelectedListener mListener;

    public static class Builder {
        private final FragmentActivity mActivity;
        private final Bundle mArgs = new Bundle();
        private OnActionDialogSelectedListener mListener;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
            // Defaults to true, so a tap outside cancels unless setCanceledOnTouchOutside(false)
            // is called.
            mArgs.putBoolean(BUNDLE_KEY_CANCELED_ON_TOUCH_OUTSIDE, true);
        }

        public Builder setTitle(String title) {
            mArgs.putString(BUNDLE_KEY_TITLE, title);
            return this;
        }

        public Builder setContent(String content) {
            mArgs.putString(BUNDLE_KEY_CONTENT, content);
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            mArgs.putString(BUNDLE_KEY_POSITIVE, text);
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            mArgs.putString(BUNDLE_KEY_NEGATIVE, text);
            return this;
        }

        /**
         * @param color a color value (not a resource id)
         */
        public Builder setPositiveButtonTextColor(int color) {
            // Stored only when this is called; onCreateDialog checks for the key, so without the
            // call the button keeps its theme colour.
            mArgs.putInt(BUNDLE_KEY_POSITIVE_COLOR, color);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mArgs.putBoolean(BUNDLE_KEY_CANCELED_ON_TOUCH_OUTSIDE, canceledOnTouchOutside);
            return this;
        }

        public Builder setOnActionDialogSelectedListener(OnActionDialogSelectedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Shows the dialog and returns it.
         */
        public AlertDialogFragment create() {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setArguments(mArgs);
            // Set directly on the new instance because a listener cannot go into the arguments
            // Bundle.
            dialog.mListener = mListener;
            // Returns the same instance even when the activity is null or finishing and nothing is
            // shown.
            return show(mActivity, dialog, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(BUNDLE_KEY_TITLE))
                .setMessage(args.getString(BUNDLE_KEY_CONTENT));
        String positive = args.getString(BUNDLE_KEY_POSITIVE);
        // A null or empty label leaves the button out entirely.
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, (dialog, which) -> {
                if (mListener != null) {
                    mListener.onPositiveClick();
                }
            });
        }
        String negative = args.getString(BUNDLE_KEY_NEGATIVE);
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (dialog, which) -> {
                if (mListener != null) {
                    mListener.onNegativeClick();
                }
            });
        }
        final AlertDialog dialog = builder.create();
        // The default matches the Builder's, for arguments that lack the key.
        dialog.setCanceledOnTouchOutside(args.getBoolean(BUNDLE_KEY_CANCELED_ON_TOUCH_OUTSIDE, true));
        if (args.containsKey(BUNDLE_KEY_POSITIVE_COLOR)) {
            final int color = args.getInt(BUNDLE_KEY_POSITIVE_COLOR);
            // The dialog's buttons exist only once it is shown, so the colour is applied in the
            // show listener.
            dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color));
        }
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // A button click dismisses rather than cancels, so this reports only the ways out that use
        // no button.
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancelClick();
        }
    }
}
