/*
 * Builds the main settings screen from the preferences_main layout and turns each row click into a
 * call on the host's OnSettingsListener. onCreate looks up the rows, attaches the click handlers,
 * and removes the rows that the current user, white-label build or app mode should not see. Any
 * failure during that setup forces a logout. Later changes flow in through the public updaters and
 * refresh. A hidden counter on the version row opens a password dialog that can switch the app
 * mode, which updates the rows and posts a ChangeAppModeEvent.
 */
package com.nornetia.ui.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.Settings;
import com.nornetia.model.user.SetUserRequestParams;
import com.nornetia.model.user.User;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.dialog.TextDialogFragment;
import com.nornetia.ui.event.ChangeAppModeEvent;
import com.nornetia.util.CrashlyticsUtils;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.connector.signup.ConnectUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class MainPreferenceFragment extends BasePreferenceFragment {
    public static final String NAME = "MainPreferenceFragment";
    private static final String TAG = LogUtils.makeLogTag(MainPreferenceFragment.class);

    /**
     * Taps on the version row must exceed this value before a mode switch starts, so the 16th
     * consecutive tap triggers it.
     */
    private static final int MAX_SWITCH_MODE = 15;

    /**
     * Per-instance tap counter, starting at 0 and reset to 0 after each mode switch, so a
     * recreated fragment starts counting again.
     */
    private int mNbClicksOnVersion;

    /**
     * Kept as fields because updateAccountType removes and re-adds these rows, and once a row is
     * removed from the hierarchy findPreference can no longer return it.
     */
    private Preference mPremiumPreference;
    private Preference mAccountTypePreference;

    /**
     * Held for the same reason as the account rows: updateSpecificItems can remove and later
     * re-add them on every mode change.
     */
    private Preference mSeeCopyrightPreference;
    private Preference mContactUsPreference;

    private Preference mClubPreference;

    public static MainPreferenceFragment newInstance() {
        return new MainPreferenceFragment();
    }

    /**
     * Callbacks the host activity implements; the fragment reaches them through
     * mOnSettingsListener, a weak reference from the base class, so every click handler checks
     * both the reference and its target before calling.
     */
    public interface OnSettingsListener {

        void showMessageAlert(String message);

        void moveToUserProfileSettings(boolean needCheck);

        void moveToEmailSettings();

        void moveToPasswordSettings();

        void moveToUnitSystemSettings();

        void moveToDietDiarySettings();

        void moveToNotificationsSettings();

        /**
         * The confidentiality row in this screen always passes null here.
         */
        void moveToConfidentialitySettings(final SettingsActivity.Preference preference);

        void moveToClubSettings(boolean needCheck);

        void moveToAudioSettings();

        void moveToOptimizationSettings(boolean needCheck);

        void moveToBlockedUsersList();

        void showToBlog();

        void showToTermsOfUse();

        void showToCopyright();

        void showToLegal();

        void contactUs();

        void logout();

        void deleteAccount();

        void moveToPremiumInfos();

        void moveToPremiumSubscription();

        void saveUserProfileSettings(SetUserRequestParams pParams);

        void openUrl(String pUrl);

        void cancelSubscription(final String pProductId, final String pSubscriptionId);

        void openGooglePlaySubscriptions(final String pSubscriptionId);

        void renewSubscription(final String pProductId, final String pSubscriptionId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Setup order matters: the dynamic rows are captured first, then handlers are attached, then
     * rows are removed, and only then are summaries and visibility computed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.main_menu_item_settings));

        // Every lookup below assumes the row exists in preferences_main and the logged user is
        // present; a missing row or user throws into the catch, which logs the user out.
        try {
            final Settings settings = Settings.getSettings();

            //Récupération des éléments dynamiques
            mPremiumPreference = findPreference("pref_key_account_go_premium");
            // Captured before any removal below, so these fields still hold the row objects after
            // they leave the screen.
            mAccountTypePreference = findPreference("pref_key_account_type");

            mSeeCopyrightPreference = findPreference("pref_key_copyright");
            mContactUsPreference = findPreference("pref_key_contact_us");

            mClubPreference = findPreference("pref_key_club");

            //Catégorie compte
            findPreference("pref_key_account_profile").setOnPreferenceClickListener(preference -> {
                // Returning false leaves the click unconsumed under the Preference click contract,
                // so default handling still runs after the host call.
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().moveToUserProfileSettings(false);
                }
                return false;
            });

            findPreference("pref_key_email").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().moveToEmailSettings();
                }
                return false;
            });
            ((CustomPreferenceCategory) findPreference("pref_key_account")).removePreference(findPreference("pref_key_email"));

            // Like the email row above, this row gets a handler but is then removed from the
            // account category, so it is not shown on this screen.
            findPreference("pref_key_password").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().moveToPasswordSettings();
                }
                return false;
            });
            ((CustomPreferenceCategory) findPreference("pref_key_account")).removePreference(findPreference("pref_key_password"));

            findPreference("pref_key_account_type").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().moveToPremiumInfos();
                }
                return false;
            });

            findPreference("pref_key_account_go_premium").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().moveToPremiumSubscription();
                }
                return false;
            });
            // Decides whether the upgrade row or the account-type row appears, based on the logged
            // user's premium or freemium status.
            updateAccountType(User.getLoggedUser());

            findPreference("pref_key_account_unit_system").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().moveToUnitSystemSettings();
                }
                return false;
            });
            // Fills the unit-system summary from the settings read at the start of onCreate;
            // refresh later redoes this with newer settings.
            updateUnitSystemSummary(settings);

            //Catégorie préférences
            findPreference("pref_key_diet_diary").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().moveToDietDiarySettings();
                }
                return false;
            });
            ((CustomPreferenceCategory) findPreference("pref_key_preferences")).removePreference(findPreference("pref_key_diet_diary"));

            findPreference("pref_key_notifications").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().moveToNotificationsSettings();
                }
                return false;
            });

            findPreference("pref_key_confidentiality").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    // No specific confidentiality sub-preference is targeted from this screen, so
                    // null is passed.
                    mOnSettingsListener.get().moveToConfidentialitySettings(null);
                }
                return false;
            });
            // The summary comes from the resource variant that leaves diet out, replacing whatever
            // the layout declared.
            findPreference("pref_key_confidentiality").setSummary(getString(R.string.setting_preferences_confidentiality_summary_without_diet));

            findPreference("pref_key_club").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().moveToClubSettings(false);
                }
                return false;
            });
            // The club row is hidden in this white-label build; updateSpecificItems can also
            // remove it for the beauty white label.
            if (HelpUtils.isAppartFitnessWhiteLabel()) {
                ((CustomPreferenceCategory) findPreference("pref_key_preferences")).removePreference(findPreference("pref_key_club"));
            }

            findPreference("pref_key_audio").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().moveToAudioSettings();
                }
                return false;
            });

            findPreference("pref_key_optimization").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().moveToOptimizationSettings(false);
                }
                return false;
            });

            findPreference("pref_key_security_blocked_users").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().moveToBlockedUsersList();
                }
                return false;
            });

            //Catégorie à propos
            findPreference("pref_key_blog").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().showToBlog();
                }
                return false;
            });
            // The blog row stays only when HelpUtils reports a blog is available.
            if (!HelpUtils.isBlogAvailable()) {
                ((CustomPreferenceCategory) findPreference("pref_key_about")).removePreference(findPreference("pref_key_blog"));
            }

            findPreference("pref_key_contact_us").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().contactUs();
                }
                return false;
            });

            findPreference("pref_key_terms_use").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().showToTermsOfUse();
                }
                return false;
            });

            findPreference("pref_key_legal").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().showToLegal();
                }
                return false;
            });

            findPreference("pref_key_copyright").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().showToCopyright();
                }
                return false;
            });

            ((CustomPreference) findPreference("pref_key_logout")).setTitleColor((ContextCompat.getColor(getActivity(), R.color.red)));

            // Both logout rows call the same host logout; the branch below decides which of them
            // is kept.
            findPreference("pref_key_logout").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().logout();
                }
                return false;
            });

            ((CustomPreference) findPreference("pref_key_logout2")).setTitleColor((ContextCompat.getColor(getActivity(), R.color.red)));
            findPreference("pref_key_logout2").setOnPreferenceClickListener(preference -> {
                if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                    mOnSettingsListener.get().logout();
                }
                return false;
            });

            // In the white-label build the whole pref_key_more entry is removed from the screen
            // root and logout2 stays in the account category; in other builds logout2 is removed
            // from the account category instead.
            if (HelpUtils.isAppartFitnessWhiteLabel()) {
                getPreferenceScreen().removePreference(findPreference("pref_key_more"));
            } else {
                ((CustomPreferenceCategory) findPreference("pref_key_account")).removePreference(findPreference("pref_key_logout2"));
            }

            findPreference("pref_key_version").setOnPreferenceClickListener(preference -> {
                // Each tap increments the counter; on the tap that takes it past MAX_SWITCH_MODE
                // it resets to 0 and switchMode runs.
                mNbClicksOnVersion++;
                if (mNbClicksOnVersion > MAX_SWITCH_MODE) {
                    mNbClicksOnVersion = 0;
                    switchMode();
                }
                return false;
            });

            // Runs once here and again after each mode change, so the mode-dependent rows and the
            // version summary stay in step.
            updateSpecificItems();

            updateEmail(User.getLoggedUser().email);
        } catch (Exception e) {
            // Any setup failure is logged and reported, and the user is then logged out through
            // ConnectUtils rather than left on a half-built screen.
            LogUtils.LOGE(TAG, "Settings: impossible to create main preference.", e);
            CrashlyticsUtils.log(TAG, e);
            ConnectUtils.logout((FragmentActivity) getActivity(), true);
        }
    }

    /**
     * Leaving GFit mode needs no password; entering it goes through a text dialog whose input
     * decides the new mode.
     */
    private void switchMode() {
        if (!HelpUtils.isGFitMode()) {
            TextDialogFragment.Builder builder = new TextDialogFragment.Builder((BaseActivity) getActivity());
            builder.setTitle(getString(R.string.password))
                    .setMaxChars(50)
                    .setMinChars(0)
                    .setCanceledOnTouchOutside(false)
                    .setOnActionDialogSelectedListener(new TextDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onPositiveClick(final String pResult) {
                            // An empty entry changes nothing; any non-empty entry sets a mode, 1
                            // if it matches the string resource and 0 otherwise.
                            if (!TextUtils.isEmpty(pResult)) {
                                final boolean isGfit = pResult.equals(getString(R.string.GFIT_MODE_PASSWORD));
                                fireModeChanged(isGfit ? 1 : 0);
                            }
                        }

                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });

            // The created dialog is tracked through the base class's weak reference, so holding it
            // does not keep the dialog alive.
            mCurrentDialogFragment = new WeakReference<>(builder.create());
        } else {
            // Already in GFit mode, so the switch goes straight back to mode 0.
            fireModeChanged(0);
        }
    }

    private void fireModeChanged(final int pMode) {
        // Setting the same mode again is a no-op: no row update and no event are posted.
        if (MyApplication.getInstance().getDataHolder().getAppMode() != pMode) {
            MyApplication.getInstance().getDataHolder().setAppMode(pMode);
            updateSpecificItems();

            // Posted on the default EventBus after this screen has updated, so other subscribers
            // learn of the mode change.
            EventBus.getDefault().post(new ChangeAppModeEvent());
        }
    }

    /**
     * Host-driven update after the user's identity changes; it refreshes the profile row, which
     * must be a ProfilePreference.
     */
    public void updateAccountIdentity(User pUser) {
        ((ProfilePreference) findPreference("pref_key_account_profile")).updateAccountIdentity(pUser);
        updateEmail(pUser.email);
    }

    /**
     * Premium users see the account-type row and no upgrade row, freemium users see the upgrade
     * row only, and any other user sees neither.
     */
    public void updateAccountType(User pUser) {
        final CustomPreferenceCategory rPreferenceCategory = (CustomPreferenceCategory) findPreference("pref_key_account");

        if (pUser.isPremium()) {
            rPreferenceCategory.removePreference(mPremiumPreference);
            rPreferenceCategory.addPreference(mAccountTypePreference);
        } else {
            if (pUser.isFreemium()) {
                rPreferenceCategory.addPreference(mPremiumPreference);
                rPreferenceCategory.removePreference(mAccountTypePreference);
            } else {
                rPreferenceCategory.removePreference(mPremiumPreference);
                rPreferenceCategory.removePreference(mAccountTypePreference);
            }
        }
    }

    /**
     * Adds or removes each mode-dependent row explicitly instead of relying on its current state,
     * so it can run again after every mode switch.
     */
    private void updateSpecificItems() {
        final boolean isGfitMode = HelpUtils.isGFitMode();

        final CustomPreferenceCategory rAboutCategory = (CustomPreferenceCategory) findPreference("pref_key_about");
        final CustomPreferenceCategory rPreferencesCategory = (CustomPreferenceCategory) findPreference("pref_key_preferences");

        //Remise à zéro
        if (isGfitMode) {
            rAboutCategory.addPreference(mSeeCopyrightPreference);
        } else {
            rAboutCategory.removePreference(mSeeCopyrightPreference);
        }

        // The contact row is kept only in the Ujai white-label build; elsewhere it is removed.
        if (!HelpUtils.isUjaiWhiteLabel()) {
            rAboutCategory.removePreference(mContactUsPreference);
        }

        if (HelpUtils.isBeautyWhiteLabel()) {
            rPreferencesCategory.removePreference(mClubPreference);
        }

        // In GFit mode both parts apply, so the version summary reads the version name followed by
        // " brandapp_productionSdk24-release-gfit"; outside GFit mode the suffix is empty and only
        // the version name shows.
        final String platform = (isGfitMode ? " brandapp_productionSdk24-release" : "") + (HelpUtils.isGFitMode() ? "-gfit" : "");

        //Mise à jour version de l'application
        findPreference("pref_key_version").setSummary(HelpUtils.getApplicationVersionName() + platform);
    }

    /**
     * The host pushes new settings here, and only the unit-system summary on this screen depends
     * on them.
     */
    @Override
    public void refresh(final Settings pSettings) {
        updateUnitSystemSummary(pSettings);
    }

    /**
     * The summary joins the weight, height, distance, energy and volume units with ", ", keeping
     * the weight unit's case and lowercasing the rest.
     */
    private void updateUnitSystemSummary(final Settings pSettings) {
        try {
            findPreference("pref_key_account_unit_system").setSummary(pSettings.weightUnits.toString() + ", " + pSettings.heightUnits.toString().toLowerCase()
                    + ", " + pSettings.distanceUnits.toString().toLowerCase() + ", " + pSettings.energyUnits.toString().toLowerCase()
                    + ", " + pSettings.volumeUnits.toString().toLowerCase());
        } catch (Exception e) {
            // Unlike onCreate, a failure here is only logged and reported, with no logout.
            LogUtils.LOGE(TAG, "Settings: impossible to update unit system in summary.", e);
            CrashlyticsUtils.log(TAG, e);
        }
    }

    private void updateEmail(String pEmail) {}

    @Override
    protected int getPreferenceLayout() {
        // The base class builds this screen from this XML, so every key looked up above must exist
        // in it.
        return R.xml.preferences_main;
    }
}
