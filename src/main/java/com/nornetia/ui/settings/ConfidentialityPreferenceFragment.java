/*
 * Builds the confidentiality screen from its XML. When it is opened on one area, it removes the
 * entries of the other areas from their category. The chosen area travels as an enum name in the
 * arguments.
 */
package com.nornetia.ui.settings;

import android.os.Bundle;

import com.nornetia.R;

/**
 * Confidentiality of the user's data, by area (body, training, nutrition). Opened on one area, only
 * that area is shown.
 */
public class ConfidentialityPreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "ConfidentialityPreferenceFragment";

    /**
     * Holds SettingsActivity.Preference.name(), not the enum itself.
     */
    private static final String BUNDLE_KEY_PREFERENCE = "preference";

    /**
     * A null preference leaves the key out, so all areas stay visible.
     */
    public static ConfidentialityPreferenceFragment newInstance(SettingsActivity.Preference preference) {
        ConfidentialityPreferenceFragment fragment = new ConfidentialityPreferenceFragment();
        Bundle args = new Bundle();
        if (preference != null) {
            args.putString(BUNDLE_KEY_PREFERENCE, preference.name());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the entries from getPreferenceLayout() exist by now.
        String area = getArguments() != null ? getArguments().getString(BUNDLE_KEY_PREFERENCE) : null;
        if (area != null) {
            CustomPreferenceCategory category = (CustomPreferenceCategory) findPreference("pref_key_confidentiality_areas");
            keepArea(category, "pref_key_user_body_confidentiality", SettingsActivity.Preference.USER_BODY_CONFIDENTIALITY, area);
            keepArea(category, "pref_key_training_confidentiality", SettingsActivity.Preference.TRAINING_CONFIDENTIALITY, area);
            keepArea(category, "pref_key_nutrition_confidentiality", SettingsActivity.Preference.NUTRITION_CONFIDENTIALITY, area);
        }
    }

    /**
     * Removes the entry unless its enum name equals area. For example, opened on
     * TRAINING_CONFIDENTIALITY, the body and nutrition entries go and the training entry stays. An
     * area that matches none of the three removes all three.
     */
    private void keepArea(CustomPreferenceCategory category, String key, SettingsActivity.Preference preference, String area) {
        if (!preference.name().equals(area)) {
            category.removePreference(findPreference(key));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.setting_preferences_confidentiality_title));
    }

    @Override
    protected int getPreferenceLayout() {
        return R.xml.preferences_confidentiality;
    }
}
