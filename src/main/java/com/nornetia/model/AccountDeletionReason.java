/*
 * Each constant couples a list index, the string sent to the server and a label resource. toString
 * returns the localized label. toStringArray and getValues return parallel lists in declaration
 * order, so position i holds both the label and the value of one reason. formatReasons maps chosen
 * indexes back to the server's comma-joined string.
 */
package com.nornetia.model;

import android.text.TextUtils;

import com.nornetia.MyApplication;
import com.nornetia.R;

import java.util.ArrayList;

/**
 * Reasons offered when the user deletes the account. Values are list indexes; the server gets
 * the reason strings joined by commas.
 */
public enum AccountDeletionReason {
    NOT_USED(0, "not_used", R.string.account_deletion_reason_not_used),
    TOO_EXPENSIVE(1, "too_expensive", R.string.account_deletion_reason_too_expensive),
    MISSING_FEATURES(2, "missing_features", R.string.account_deletion_reason_missing_features),
    PRIVACY(3, "privacy", R.string.account_deletion_reason_privacy),
    OTHER(4, "other", R.string.account_deletion_reason_other);

    private final int mValue;
    private final String mServerValue;
    private final int mLabelResId;

    AccountDeletionReason(int value, String serverValue, int labelResId) {
        mValue = value;
        mServerValue = serverValue;
        mLabelResId = labelResId;
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // Needs the application instance. The label follows the current locale, so it is for
        // display only, never for the server.
        return MyApplication.getInstance().getString(mLabelResId);
    }

    /**
     * Linear scan over the constants; a value with no match, such as 7 or -1, returns null.
     */
    public static AccountDeletionReason fromInteger(int value) {
        for (AccountDeletionReason reason : values()) {
            if (reason.mValue == value) {
                return reason;
            }
        }
        return null;
    }

    public static ArrayList<String> toStringArray() {
        ArrayList<String> labels = new ArrayList<>();
        for (AccountDeletionReason reason : values()) {
            labels.add(reason.toString());
        }
        return labels;
    }

    public static ArrayList<Integer> getValues() {
        ArrayList<Integer> ret = new ArrayList<>();
        for (AccountDeletionReason reason : values()) {
            ret.add(reason.getValue());
        }
        return ret;
    }

    /**
     * Joins the server strings of the chosen values, e.g. {0, 3} gives "not_used,privacy". Unknown
     * values are skipped; null or none gives "".
     */
    public static String formatReasons(int[] values) {
        ArrayList<String> reasons = new ArrayList<>();
        if (values != null) {
            for (int value : values) {
                AccountDeletionReason reason = fromInteger(value);
                // Skips duplicates and keeps the order of first appearance. For example, {3, 3, 0}
                // gives "privacy,not_used".
                if (reason != null && !reasons.contains(reason.mServerValue)) {
                    reasons.add(reason.mServerValue);
                }
            }
        }
        return TextUtils.join(",", reasons);
    }
}
