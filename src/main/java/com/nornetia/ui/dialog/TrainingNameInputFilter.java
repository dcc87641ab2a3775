/*
 * Filters each insertion into a text field, copying only the allowed characters. When nothing is
 * removed it returns null, so the framework keeps the original text and its spans.
 */
package com.nornetia.ui.dialog;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only the characters allowed in a training name: letters, digits, spaces and common
 * punctuation. Other characters (emoji, line breaks, symbols) are dropped as they are typed.
 */
public class TrainingNameInputFilter implements InputFilter {

    private static final String ALLOWED_PUNCTUATION = "-_'.,:;!?()&+/#%";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder(end - start);
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Character.isLetterOrDigit accepts letters of any script, so accented names pass; ' '
            // is the only whitespace kept.
            if (Character.isLetterOrDigit(c) || c == ' ' || ALLOWED_PUNCTUATION.indexOf(c) >= 0) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        // null keeps the source as typed
        return changed ? kept : null;
    }
}
