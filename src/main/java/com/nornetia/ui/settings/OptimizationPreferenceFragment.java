/*
 * Settings screen for optimization: it loads its preference XML and sets its title on every
 * resume.
 */
package com.nornetia.ui.settings;

import android.os.Bundle;

import com.nornetia.R;

public class OptimizationPreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "OptimizationPreferenceFragment";

    private static final String BUNDLE_KEY_FROM_SETTINGS = "from_settings";

    /**
     * Stores from_settings in the arguments, so the flag is kept across recreation.
     */
    public static OptimizationPreferenceFragment newInstance(boolean isFromSettings) {
        OptimizationPreferenceFragment fragment = new OptimizationPreferenceFragment();
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_KEY_FROM_SETTINGS, isFromSettings);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The title is set on each resume, because the host's title is shared among the settings
     * screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.setting_preferences_optimization_title));
    }

    @Override
    protected int getPreferenceLayout() {
        return R.xml.preferences_optimization;
    }
}
