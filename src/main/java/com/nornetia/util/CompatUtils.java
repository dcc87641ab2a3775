/*
 * Wraps HtmlCompat and the default Locale, so callers get one behaviour on every API level. Both
 * fromHtml overloads share the legacy conversion, and the second can trim its end. The locale
 * getters all start from Locale.getDefault().
 */
package com.nornetia.util;

import android.text.Spanned;
import android.text.SpannableStringBuilder;

import androidx.core.text.HtmlCompat;

import java.util.Locale;

/**
 * Helpers that hide API-level differences (locales, HTML).
 */
public class CompatUtils {

    private CompatUtils() {
    }

    public static Spanned fromHtml(String html) {
        // A null input is converted as an empty string, which gives an empty Spanned.
        return HtmlCompat.fromHtml(html != null ? html : "", HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * With trimTrailingBlanks, the blank lines that paragraph tags leave at the end are removed.
     */
    public static Spanned fromHtml(String html, boolean trimTrailingBlanks) {
        Spanned spanned = fromHtml(html);
        if (!trimTrailingBlanks) {
            return spanned;
        }
        int end = spanned.length();
        // Example: "<p>Hi</p>" converts to "Hi" plus trailing newlines. The loop walks end back to
        // 2, and the copy keeps the spans that cover "Hi".
        while (end > 0 && Character.isWhitespace(spanned.charAt(end - 1))) {
            end--;
        }
        return new SpannableStringBuilder(spanned, 0, end);
    }

    /**
     * The current locale of the device. With languageOnly, only its language is kept (e.g. "fr").
     */
    public static Locale getLocale(boolean languageOnly) {
        Locale locale = Locale.getDefault();
        // A Locale built from the language alone drops country and variant, so fr_FR gives fr.
        return languageOnly ? new Locale(locale.getLanguage()) : locale;
    }

    /**
     * ISO language code of the device, e.g. "fr".
     */
    public static String getLanguage() {
        return getLocale(false).getLanguage();
    }

    /**
     * Device locale as "language_COUNTRY", e.g. "fr_FR" (just "fr" without a country).
     */
    public static String getLocaleToString() {
        return getLocale(false).toString();
    }
}
