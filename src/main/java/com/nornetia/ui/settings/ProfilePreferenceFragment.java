/*
 * Profile settings screen. onCreate wires the name editors to saveProfile, colors the delete entry
 * red, wires it to the host's deleteAccount, and fills the fields from the logged user. Name edits
 * are not stored by the preference itself. The host saves them, and a successful SetUserEventJob
 * makes refreshUser show the saved values.
 */
package com.nornetia.ui.settings;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.nornetia.R;
import com.nornetia.jobs.user.UserJob;
import com.nornetia.model.user.SetUserRequestParams;
import com.nornetia.model.user.User;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The logged user's profile: identity and email, with the first and last names to edit, and the
 * deletion of the account. An edited name is sent through the host's saveUserProfileSettings.
 */
public class ProfilePreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "ProfilePreferenceFragment";
    private static final String TAG = LogUtils.makeLogTag(ProfilePreferenceFragment.class);

    private static final String BUNDLE_KEY_FROM_SETTINGS = "from_settings";

    public static ProfilePreferenceFragment newInstance(boolean isFromSettings) {
        ProfilePreferenceFragment fragment = new ProfilePreferenceFragment();
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_KEY_FROM_SETTINGS, isFromSettings);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text is trimmed before saving, so " Ann " is sent as "Ann". A name of spaces only
        // becomes empty and is refused.
        findPreference("pref_key_profile_firstname").setOnPreferenceChangeListener((preference, newValue) -> {
            SetUserRequestParams params = new SetUserRequestParams();
            params.firstname = ((String) newValue).trim();
            // Each request carries only the field that changed; the other field stays null.
            return saveProfile(params, params.firstname);
        });
        findPreference("pref_key_profile_lastname").setOnPreferenceChangeListener((preference, newValue) -> {
            SetUserRequestParams params = new SetUserRequestParams();
            params.lastname = ((String) newValue).trim();
            return saveProfile(params, params.lastname);
        });
        ((CustomPreference) findPreference("pref_key_delete_account")).setTitleColor(ContextCompat.getColor(getActivity(), R.color.red));
        findPreference("pref_key_delete_account").setOnPreferenceClickListener(preference -> {
            if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                mOnSettingsListener.get().deleteAccount();
            }
            // Returning false leaves the click to the preference's default handling.
            return false;
        });
        // Runs after the listeners are set. setText does not call change listeners, so filling the
        // fields sends nothing.
        refreshUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.setting_account_profile_title));
    }

    /**
     * An empty name is refused; the preference shows the new value once the user is saved.
     */
    private boolean saveProfile(SetUserRequestParams params, String value) {
        // Nothing is sent once the host listener is gone.
        if (!TextUtils.isEmpty(value) && mOnSettingsListener != null && mOnSettingsListener.get() != null) {
            mOnSettingsListener.get().saveUserProfileSettings(params);
        }
        // Always false, so the EditTextPreference never takes the typed value itself.
        return false;
    }

    /**
     * With no logged user, the fields keep what the XML gave them.
     */
    private void refreshUser() {
        User user = User.getLoggedUser();
        if (user == null) {
            LogUtils.LOGW(TAG, "No logged user to show");
            return;
        }
        EditTextPreference firstname = (EditTextPreference) findPreference("pref_key_profile_firstname");
        // The text is what the edit dialog starts from; the summary is what the row shows.
        firstname.setText(user.firstname);
        firstname.setSummary(user.firstname);
        EditTextPreference lastname = (EditTextPreference) findPreference("pref_key_profile_lastname");
        lastname.setText(user.lastname);
        lastname.setSummary(user.lastname);
        findPreference("pref_key_profile_email").setSummary(user.email);
    }

    /**
     * Runs on the main thread because it touches preferences. On failure nothing is refreshed, so
     * the old name stays shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserJob.SetUserEventJob event) {
        LogUtils.LOGD(TAG, "SetUserEventJob received");
        if (event.mIsSuccessful) {
            refreshUser();
        }
    }

    @Override
    protected int getPreferenceLayout() {
        return R.xml.preferences_profile;
    }
}
