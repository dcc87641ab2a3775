/*
 * Shows a text-entry dialog. The Builder fills its settings into the arguments Bundle and sets the
 * listener directly on the fragment. onCreateDialog inflates dialog_text, applies an optional
 * length filter, and calls the setupContentView hook before building the AlertDialog. The positive
 * button's click is replaced once the dialog is shown, so a text that is too short keeps the
 * dialog open. A long-enough trimmed text goes to onValidText and the dialog closes. Subclasses
 * reuse the Builder through its package-private show and override both hooks.
 */
package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;

import com.nornetia.R;
import com.nornetia.util.LogUtils;

/**
 * Asks for a text of minChars to maxChars characters. A too short text shows an error and keeps the
 * dialog open.
 */
public class TextDialogFragment extends BaseDialogFragment {

    private static final String TAG = LogUtils.makeLogTag(TextDialogFragment.class);

    /**
     * Package-private so that builders of subclasses in this package can fill the same Bundle;
     * this Builder has no setter for BUNDLE_KEY_ERROR_MIN_CHARS.
     */
    static final String BUNDLE_KEY_TITLE = "title";
    static final String BUNDLE_KEY_MAX_CHARS = "max_chars";
    static final String BUNDLE_KEY_MIN_CHARS = "min_chars";
    static final String BUNDLE_KEY_CANCELED_ON_TOUCH_OUTSIDE = "canceled_on_touch_outside";
    static final String BUNDLE_KEY_ERROR_MIN_CHARS = "error_min_chars";

    public interface OnActionDialogSelectedListener {
        void onPositiveClick(String result);

        void onCancelClick();

        void onNegativeClick();
    }

    /**
     * Package-private so subclasses can read these fields; the edit texts are assigned in
     * onCreateDialog before setupContentView runs.
     */
    OnActionDialogSelectedListener mListener;

    AppCompatEditText mTextEditText;
    AppCompatEditText mRemarkEditText;

    public static class Builder {
        final FragmentActivity mActivity;
        final Bundle mArgs = new Bundle();
        OnActionDialogSelectedListener mListener;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
            // Defaults to true, matching the fallback that onCreateDialog uses when the key is
            // absent.
            mArgs.putBoolean(BUNDLE_KEY_CANCELED_ON_TOUCH_OUTSIDE, true);
        }

        public Builder setTitle(String title) {
            mArgs.putString(BUNDLE_KEY_TITLE, title);
            return this;
        }

        public Builder setMaxChars(int maxChars) {
            mArgs.putInt(BUNDLE_KEY_MAX_CHARS, maxChars);
            return this;
        }

        public Builder setMinChars(int minChars) {
            mArgs.putInt(BUNDLE_KEY_MIN_CHARS, minChars);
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
        public TextDialogFragment create() {
            return show(new TextDialogFragment(), TAG);
        }

        <T extends TextDialogFragment> T show(T dialog, String tag) {
            // Shared by create and by subclass builders: whatever subclass instance is passed
            // receives this Builder's arguments and listener, and comes back with the same type.
            dialog.setArguments(mArgs);
            dialog.mListener = mListener;
            return BaseDialogFragment.show(mActivity, dialog, tag);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        View view = View.inflate(requireContext(), R.layout.dialog_text, null);
        mTextEditText = view.findViewById(R.id.text_edit_text);
        mRemarkEditText = view.findViewById(R.id.remark_edit_text);
        int maxChars = args.getInt(BUNDLE_KEY_MAX_CHARS, 0);
        // A value of 0 (unset) or less means no limit. Example: 30 installs a LengthFilter that
        // rejects a 31st character. setFilters replaces any filters declared in the layout.
        if (maxChars > 0) {
            mTextEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxChars)});
        }
        // Called after the length filter is installed, so a subclass that appends to getFilters
        // keeps that filter.
        setupContentView(args);

        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(BUNDLE_KEY_TITLE))
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, (d, which) -> {
                    if (mListener != null) {
                        mListener.onNegativeClick();
                    }
                })
                .create();
        // The fallback of true matches the Builder default.
        dialog.setCanceledOnTouchOutside(args.getBoolean(BUNDLE_KEY_CANCELED_ON_TOUCH_OUTSIDE, true));
        // Replaces the default click so that an invalid text keeps the dialog open
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Leading and trailing spaces don't count: "  ab " is checked as length 2.
            String text = mTextEditText.getText() != null ? mTextEditText.getText().toString().trim() : "";
            // Example: with a minimum of 3, "ab" shows the error and the dialog stays open, while
            // "abc" passes; with no minimum the bound is 0, so any text passes.
            if (text.length() < args.getInt(BUNDLE_KEY_MIN_CHARS, 0)) {
                // A custom message resource takes precedence; otherwise the generic message is
                // formatted with the minimum, for example 3.
                int errorResId = args.getInt(BUNDLE_KEY_ERROR_MIN_CHARS, 0);
                mTextEditText.setError(errorResId != 0 ? getString(errorResId)
                        : getString(R.string.error_min_chars, args.getInt(BUNDLE_KEY_MIN_CHARS, 0)));
            } else {
                onValidText(text);
                // Only the valid path dismisses; on the error path the dialog stays up.
                dismissAllowingStateLoss();
            }
        }));
        return dialog;
    }

    /**
     * Lets subclasses adapt the fields before the dialog is built.
     */
    void setupContentView(Bundle args) {
    }

    /**
     * By default the trimmed text goes to the one-argument callback; subclasses override this to
     * report more fields.
     */
    void onValidText(String text) {
        if (mListener != null) {
            mListener.onPositiveClick(text);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Runs on back presses and, when enabled, outside touches; the Cancel button reports
        // onNegativeClick instead.
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancelClick();
        }
    }
}
