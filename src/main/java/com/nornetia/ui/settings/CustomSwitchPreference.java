/*
 * A SwitchPreference that reports user toggles through a CompoundButton-style listener. init()
 * sets its own change listener on the platform's single slot and relays each new value.
 */
package com.nornetia.ui.settings;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A switch that tells its OnCheckedChangeListener when the user toggles it (not when setChecked is
 * called from code). The button argument of the callback is null.
 */
public class CustomSwitchPreference extends SwitchPreference {

    /**
     * Null means toggles go unreported.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The values live in Settings, not in the default shared preferences
        setPersistent(false);
        // This sets the platform's only change listener, so a later call to
        // setOnPreferenceChangeListener on this switch replaces it and silences
        // mOnCheckedChangeListener.
        super.setOnPreferenceChangeListener((preference, newValue) -> {
            if (mOnCheckedChangeListener != null) {
                // The platform delivers the new checked state as a Boolean, which is unboxed here.
                mOnCheckedChangeListener.onCheckedChanged(null, (Boolean) newValue);
            }
            // Returning true lets the switch take the new state.
            return true;
        });
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
}
