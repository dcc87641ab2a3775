/*
 * A PreferenceCategory whose add and remove simply return false for a null preference instead of
 * passing it to the platform.
 */
package com.nornetia.ui.settings;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

/**
 * A category whose add/remove accept null (a preference already removed elsewhere) and an entry
 * already in place, so screens can show or hide entries again on every refresh.
 */
public class CustomPreferenceCategory extends PreferenceCategory {

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean addPreference(Preference preference) {
        // A null preference returns false without reaching super.
        return preference != null && super.addPreference(preference);
    }

    @Override
    public boolean removePreference(Preference preference) {
        // A null preference returns false without reaching super, for example when a
        // findPreference lookup found nothing.
        return preference != null && super.removePreference(preference);
    }
}
