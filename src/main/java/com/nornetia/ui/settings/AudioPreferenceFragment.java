/*
 * Settings screen for audio: it loads the audio preference XML and shows its title.
 */
package com.nornetia.ui.settings;

import com.nornetia.R;

public class AudioPreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "AudioPreferenceFragment";

    public static AudioPreferenceFragment newInstance() {
        return new AudioPreferenceFragment();
    }

    /**
     * The title is set on every resume, so it comes back after another screen has changed it.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.setting_preferences_audio_title));
    }

    @Override
    protected int getPreferenceLayout() {
        return R.xml.preferences_audio;
    }
}
