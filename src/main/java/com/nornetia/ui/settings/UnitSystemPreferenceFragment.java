/*
 * Unit settings screen. For each unit kind, bindUnit fills a ListPreference from the enum's
 * constants, selects the current value, and installs a listener. The listener finds the chosen
 * constant, sets it on the Settings through a setter lambda and writes the Settings to file.
 */
package com.nornetia.ui.settings;

import android.os.Bundle;
import android.preference.ListPreference;

import com.nornetia.R;
import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.model.DistanceUnits;
import com.nornetia.model.EnergyUnits;
import com.nornetia.model.HeightUnits;
import com.nornetia.model.Settings;
import com.nornetia.model.VolumeUnits;
import com.nornetia.model.WeightUnits;
import com.nornetia.provider.dao.DaoSettings;

/**
 * One list per unit. A choice is written into the stored Settings at once; SettingsActivity sends
 * them to the server when the user leaves the screen.
 */
public class UnitSystemPreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "UnitSystemPreferenceFragment";

    public static UnitSystemPreferenceFragment newInstance() {
        return new UnitSystemPreferenceFragment();
    }

    /**
     * Writes one unit field, so a single generic bindUnit serves all five kinds.
     */
    private interface UnitSetter<E> {
        void set(Settings settings, E unit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, only to preselect the current units.
        Settings settings = Settings.getSettings();
        bindUnit("pref_key_weight_unit", WeightUnits.values(), settings.weightUnits, (s, u) -> s.weightUnits = u);
        bindUnit("pref_key_height_unit", HeightUnits.values(), settings.heightUnits, (s, u) -> s.heightUnits = u);
        bindUnit("pref_key_distance_unit", DistanceUnits.values(), settings.distanceUnits, (s, u) -> s.distanceUnits = u);
        bindUnit("pref_key_energy_unit", EnergyUnits.values(), settings.energyUnits, (s, u) -> s.energyUnits = u);
        bindUnit("pref_key_volume_unit", VolumeUnits.values(), settings.volumeUnits, (s, u) -> s.volumeUnits = u);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.setting_account_unit_system_title));
    }

    /**
     * The labels come from toString and the stored values from name(), so a selection maps back to
     * its constant by name. A null current leaves the list with no selection and no summary.
     */
    private <E extends Enum<E>> void bindUnit(String key, E[] units, E current, UnitSetter<E> setter) {
        ListPreference preference = (ListPreference) findPreference(key);
        String[] labels = new String[units.length];
        String[] values = new String[units.length];
        for (int i = 0; i < units.length; i++) {
            labels[i] = units[i].toString();
            values[i] = units[i].name();
        }
        preference.setEntries(labels);
        preference.setEntryValues(values);
        if (current != null) {
            preference.setValue(current.name());
            preference.setSummary(current.toString());
        }
        // Settings are fetched again at change time rather than reusing the copy from onCreate,
        // then the one field is set and the whole object is written.
        preference.setOnPreferenceChangeListener((p, newValue) -> {
            for (E unit : units) {
                if (unit.name().equals(newValue)) {
                    Settings settings = Settings.getSettings();
                    setter.set(settings, unit);
                    ReadWriteFileJob.writeFile(new DaoSettings(), settings);
                    p.setSummary(unit.toString());
                }
            }
            // Always true, so the list keeps the choice even when no constant matched and nothing
            // was written.
            return true;
        });
    }

    @Override
    protected int getPreferenceLayout() {
        return R.xml.preferences_unit_system;
    }
}
