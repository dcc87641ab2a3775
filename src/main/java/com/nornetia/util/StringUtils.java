/*
 * Normalizes user-typed text and compares strings without throwing on null.
 */
package com.nornetia.util;

import android.text.TextUtils;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True when both are null or both hold the same characters.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /**
     * Makes a user-typed decimal parsable: blanks removed and a decimal comma turned into a point,
     * e.g. " 1 234,5" gives "1234.5". Null gives "".
     */
    public static String cleanFloatFormat(String value) {
        if (value == null) {
            return "";
        }
        // Besides ordinary whitespace, this also removes the no-break space (U+00A0) and the
        // narrow no-break space (U+202F), which some locales use to group thousands.
        return value.replaceAll("[\\s\\u00A0\\u202F]", "").replace(',', '.');
    }

    /**
     * Keeps the digits and a leading '+', e.g. "+33 (0)6 12-34" gives "+3306 1234" without blanks.
     */
    public static String formatPhoneNumber(String phone) {
        if (phone == null) {
            return null;
        }
        String trimmed = phone.trim();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            // A '+' is kept only while nothing has been kept yet. So "(+33) 6" keeps it and gives
            // "+336", while "33+6" gives "336", and input with no digits gives "".
            if (Character.isDigit(c) || (c == '+' && builder.length() == 0)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * "First Last", leaving out a missing part; "" when both are missing.
     */
    public static String formatUserFullName(String firstName, String lastName) {
        String first = firstName != null ? firstName.trim() : "";
        String last = lastName != null ? lastName.trim() : "";
        // Both parts are trimmed first, so a blank first name counts as missing: ("  ", " B ")
        // gives "B".
        if (first.isEmpty()) {
            return last;
        }
        return last.isEmpty() ? first : first + " " + last;
    }
}
