/*
 * Specializes the text dialog for training names. Its Builder adds a hint, a format filter and a
 * custom error message, and its overridden setters keep the chain typed as the subclass.
 * setupContentView runs during the parent's onCreateDialog: it applies the hint, appends the
 * format filter after any length filter, and shows the remark field. For a valid name, onValidText
 * passes the name and remark to a two-argument listener, or falls back to the parent's
 * one-argument callback.
 */
package com.nornetia.ui.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nornetia.util.LogUtils;

/**
 * Asks for a training name (with a format filter and a length range) and an optional remark.
 */
public class TrainingTextDialogFragment extends TextDialogFragment {

    private static final String TAG = LogUtils.makeLogTag(TrainingTextDialogFragment.class);

    private static final String BUNDLE_KEY_TEXT_HINT = "text_hint";

    /**
     * Extends the parent listener so that an instance can be stored in the parent's mListener
     * field.
     */
    public interface OnActionDialogSelectedListener extends TextDialogFragment.OnActionDialogSelectedListener {
        void onPositiveClick(String name, String remark);
    }

    /**
     * Held only on the instance; create copies it over from the Builder.
     */
    private InputFilter mFormatInputFilter;

    public static class Builder extends TextDialogFragment.Builder {
        private InputFilter mFormatInputFilter;

        public Builder(FragmentActivity activity) {
            super(activity);
        }

        /**
         * These covariant overrides keep the chain typed as this Builder, so setTextHint or
         * setFormatInputFilter can follow them.
         */
        @Override
        public Builder setTitle(String title) {
            super.setTitle(title);
            return this;
        }

        public Builder setTextHint(String hint) {
            mArgs.putString(BUNDLE_KEY_TEXT_HINT, hint);
            return this;
        }

        @Override
        public Builder setMaxChars(int maxChars) {
            super.setMaxChars(maxChars);
            return this;
        }

        @Override
        public Builder setMinChars(int minChars) {
            super.setMinChars(minChars);
            return this;
        }

        /**
         * Filter of the characters typed in the name (the length is limited by setMaxChars).
         */
        public Builder setFormatInputFilter(InputFilter filter) {
            mFormatInputFilter = filter;
            return this;
        }

        /**
         * Message shown when the name is shorter than the minimum.
         */
        public Builder setErrorMinCharsResId(int resId) {
            mArgs.putInt(BUNDLE_KEY_ERROR_MIN_CHARS, resId);
            return this;
        }

        /**
         * An overload rather than an override: it accepts only the two-argument listener type.
         */
        public Builder setOnActionDialogSelectedListener(OnActionDialogSelectedListener listener) {
            super.setOnActionDialogSelectedListener(listener);
            return this;
        }

        /**
         * Shows the dialog and returns it.
         */
        @Override
        public TrainingTextDialogFragment create() {
            TrainingTextDialogFragment dialog = new TrainingTextDialogFragment();
            // Set before show, so setupContentView finds the filter when the dialog is built.
            dialog.mFormatInputFilter = mFormatInputFilter;
            return show(dialog, TAG);
        }
    }

    @Override
    void setupContentView(Bundle args) {
        mTextEditText.setHint(args.getString(BUNDLE_KEY_TEXT_HINT));
        if (mFormatInputFilter != null) {
            // Copies the current filters into an array one longer and puts the format filter last,
            // so the filter from setMaxChars stays; for example, [LengthFilter] becomes
            // [LengthFilter, format].
            InputFilter[] filters = mTextEditText.getFilters();
            InputFilter[] all = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, all, 0, filters.length);
            all[filters.length] = mFormatInputFilter;
            mTextEditText.setFilters(all);
        }
        // Only this subclass makes the remark field visible; the parent class never touches it.
        mRemarkEditText.setVisibility(View.VISIBLE);
    }

    @Override
    void onValidText(String text) {
        // A listener set with the one-argument type through the parent Builder receives only the
        // name.
        if (mListener instanceof OnActionDialogSelectedListener) {
            // The remark is trimmed but has no length check, since it is optional.
            String remark = mRemarkEditText.getText() != null ? mRemarkEditText.getText().toString().trim() : "";
            ((OnActionDialogSelectedListener) mListener).onPositiveClick(text, remark);
        } else {
            super.onValidText(text);
        }
    }
}
