/*
 * Hosts the settings screens as preference fragments swapped into one container, and turns the
 * fragments' OnSettingsListener callbacks into navigation, account, subscription and save actions.
 * Started with a Preference in its extras, it opens that single screen directly. Otherwise it
 * shows the main menu fragment and pushes sub-screens on the back stack. A copy of the settings
 * taken in onCreate is the baseline: when the user leaves a sub-screen, or exits in direct mode,
 * the current settings are compared with it, a save job is queued if they differ, and the baseline
 * is written back on failure or when offline. Job results arrive as EventBus events on the main
 * thread, and a static timestamp shared by every instance tells other code whether a settings save
 * started within the last 3.5 seconds.
 */
package com.nornetia.ui.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.nornetia.BuildConfig;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.user.UserJob;
import com.nornetia.jobs.user.UserJob.SetEmailEventJob;
import com.nornetia.jobs.user.UserJob.SetSettingEvent;
import com.nornetia.jobs.user.UserJob.SetUserEventJob;
import com.nornetia.jobs.util.PurchaseJob;
import com.nornetia.jobs.util.PurchaseJob.CancelSubscriptionResultEvent;
import com.nornetia.jobs.util.PurchaseJob.RenewSubscriptionResultEvent;
import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.model.AccountDeletionReason;
import com.nornetia.model.Settings;
import com.nornetia.model.user.SetUserRequestParams;
import com.nornetia.model.user.User;
import com.nornetia.network.RestApiBase;
import com.nornetia.network.RestApiUser;
import com.nornetia.network.error.GenericException;
import com.nornetia.provider.dao.DaoSettings;
import com.nornetia.ui.author.user.network.BlockedUsersListFragment;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.MultiSelectionListDialogFragment;
import com.nornetia.ui.event.RefreshUnitsEvent;
import com.nornetia.ui.event.RefreshUserAccountTypeEvent;
import com.nornetia.ui.event.RefreshUserLoggedEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.nutrition.param.DietParamsActivity;
import com.nornetia.ui.premium.PremiumFragment;
import com.nornetia.ui.util.MultiClicksFilter;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.ShareContentHelper;
import com.nornetia.util.connector.signup.ConnectUtils;
import com.cometchat.pro.core.CometChat;
import com.cometchat.pro.exceptions.CometChatException;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import static com.nornetia.model.Settings.getSettings;
import static com.nornetia.util.LogUtils.LOGD;
import static com.nornetia.util.LogUtils.LOGE;
import static com.nornetia.util.LogUtils.makeLogTag;
import static com.nornetia.util.NetworkUtils.isConnectivityAvailable;
import static com.nornetia.util.UIUtils.finishActivityTopToBottom;
import static com.nornetia.util.UIUtils.startActivityBottomToTop;
import static com.nornetia.util.UIUtils.startActivityFade;

/**
 * <p>
 * Settings Activity:<br>- Host multiple settings fragments
 */
public class SettingsActivity extends BaseActivity implements MainPreferenceFragment.OnSettingsListener {

    public static final String BUNDLE_KEY_FROM_SETTINGS = "from_settings";
    /**
     * Window in milliseconds used by isGetSettingsOrDiaryParamsTreatmentEnable, which stays false
     * until this much time has passed since refreshLastSaveSettingsDone.
     */
    private static final long DELAY_BETWEEN_TWO_SETTING_UPDATE_PROCESS = 3500;

    /**
     * Extra key holding the ordinal of the Preference to open directly; createBundle writes it and
     * onCreate reads it.
     */
    private static final String BUNDLE_KEY_PREFERENCE = "preference";
    /**
     * Saved-state key for the baseline, so a recreated activity keeps comparing against the
     * settings seen when the screen first opened.
     */
    private static final String STATE_INITIAL_SETTINGS = "initial_settings";
    private static final String TAG = makeLogTag(SettingsActivity.class);
    /**
     * Static, so shared by every instance. A value of 0 means no recent save, so the time check
     * passes at once; the failure handler resets it to 0 so the next save is not throttled.
     */
    private static long sLastSaveSettingsDone = 0;
    /**
     * Throttles repeated taps; actions that start activities or open dialogs only run when
     * isClickEnable() returns true.
     */
    private final MultiClicksFilter mMultiClicksFilter = new MultiClicksFilter();
    /**
     * Weak reference to the menu fragment. It stays null in direct mode, so every use checks both
     * the reference and get() for null.
     */
    private WeakReference<MainPreferenceFragment> mMainPreferenceFragment;
    /**
     * Null means menu mode. Non-null means single-screen mode, where back and exit leave the
     * activity and save instead of returning to the menu.
     */
    private Preference mDefaultPreference;
    /**
     * Settings captured as the reference for change detection. It is replaced after a successful
     * save and written back on failure.
     */
    private Settings mInitialSettings;

    /**
     * Marks the start of a settings save; called by saveSettings just before it queues the job.
     */
    public static void refreshLastSaveSettingsDone() {
        sLastSaveSettingsDone = DateTime.now().getMillis();
    }

    /**
     * Strictly greater than the window: if a save started at t=10000, a call at t=12000 gives 2000
     * and returns false, t=13500 still returns false, and t=13501 returns true.
     */
    public static boolean isGetSettingsOrDiaryParamsTreatmentEnable() {
        return DateTime.now().getMillis() - sLastSaveSettingsDone > DELAY_BETWEEN_TWO_SETTING_UPDATE_PROCESS;
    }

    /**
     * Bundle with no preference key, so onCreate starts in menu mode.
     */
    public static Bundle createBundle() {
        return createBundle(null);
    }

    /**
     * Stores the enum ordinal rather than the value. A null argument leaves the key out, which
     * again means menu mode.
     */
    public static Bundle createBundle(Preference defaultPreference) {
        Bundle bundle = new Bundle();
        if (defaultPreference != null) {
            bundle.putInt(BUNDLE_KEY_PREFERENCE, defaultPreference.ordinal());
        }
        return bundle;
    }

    /**
     * Built from the application instance rather than an activity, so callers do not need an
     * activity context to create the intent.
     */
    public static Intent newInstance(Bundle bundle) {
        Intent intent = new Intent(MyApplication.getInstance(), SettingsActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Preference.fromInteger returns null for an unknown ordinal, which leaves
        // mDefaultPreference null and falls back to menu mode.
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_PREFERENCE)) {
            mDefaultPreference = Preference.fromInteger(bundle.getInt(BUNDLE_KEY_PREFERENCE));
        }
        setTitle(getString(R.string.main_menu_item_settings));
        FragmentManager fragmentManager = getFragmentManager();
        // After a recreation the fragment manager has already restored the menu fragment under
        // this tag, so it is looked up before a new one is created.
        Fragment fragment = fragmentManager.findFragmentByTag(MainPreferenceFragment.NAME);
        if (mDefaultPreference == null) {
            // Reusing the restored fragment avoids stacking a second menu on top of it.
            if (!(fragment instanceof MainPreferenceFragment)) {
                mMainPreferenceFragment = new WeakReference<>(MainPreferenceFragment.newInstance());
                // The menu is pushed on the back stack, so it is entry 1 in menu mode;
                // onInternalBackPressed relies on this when it tests for more than one entry.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, mMainPreferenceFragment.get(), MainPreferenceFragment.NAME)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                mMainPreferenceFragment = new WeakReference<>((MainPreferenceFragment) fragment);
            }
            // The listener is attached on every create, because a restored fragment instance does
            // not carry this activity as its listener.
            mMainPreferenceFragment.get().setSettingsListener(this);
        } else {
            // Direct mode: each case opens one screen through showSelection, which leaves the
            // close icon in place because back exits here. The three confidentiality values share
            // a fragment that receives the value itself.
            switch (mDefaultPreference) {
                case CLUB:
                    moveToClubSettings(true);
                    break;
                case USER_BODY_CONFIDENTIALITY:
                case TRAINING_CONFIDENTIALITY:
                case NUTRITION_CONFIDENTIALITY:
                    moveToConfidentialitySettings(mDefaultPreference);
                    break;
                case USER_PROFILE:
                    moveToUserProfileSettings(true);
                    break;
                case OPTIMIZATION:
                    moveToOptimizationSettings(true);
                    break;
            }
        }
        // The baseline is taken after the fragment setup, and kept across a recreation.
        // saveSettings() compares the current settings to it with equals, and restoreSettings()
        // writes it back.
        mInitialSettings = savedInstanceState != null ? (Settings) savedInstanceState.getSerializable(STATE_INITIAL_SETTINGS)
                : new Settings(Settings.getSettings());
        // Toolbar back goes through the same path as the system back key.
        addBackActionToolbar(v -> onBackPressed(true));
        setNavigationActionToolbar(R.drawable.ic_close_tb);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the baseline so the settings comparison survives a configuration change or
        // process restore.
        outState.putSerializable(STATE_INITIAL_SETTINGS, mInitialSettings);
    }

    @Override
    protected void finishActivity() {
        // Overrides the finish transition with the top-to-bottom animation used by
        // finishActivityTopToBottom.
        finishActivityTopToBottom(this);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetSettingEvent event) {
        // On success the saved settings are copied and become the new baseline, so a later
        // comparison only sends changes made after this save.
        if (event.mIsSuccessful) {
            LOGD(TAG, "Successful to SetSettingEventJob()");
            // Saved settings become the new reference
            mInitialSettings = new Settings(event.mSettings);
        } else {
            // On failure the timestamp is cleared first, so the time check passes right away, and
            // then the baseline is written back to storage and shown again in the menu.
            LOGE(TAG, "Failed to SetSettingEventJob()");
            showTipMessage(getString(R.string.setting_save_failed));
            // Reset last settings treatment in order to restore settings properly
            sLastSaveSettingsDone = 0;
            restoreSettings();
        }
    }

    @Override
    protected boolean isFragmentAvailable(String... tags) {
        // Returns true as soon as any of the given tags matches a fragment; with no tags, or none
        // found, it returns false.
        FragmentManager fragmentManager = getFragmentManager();
        boolean isAvailable = false;
        for (String tag : tags) {
            if (fragmentManager.findFragmentByTag(tag) != null) {
                isAvailable = true;
                break;
            }
        }
        return isAvailable;
    }

    @SuppressWarnings("unused")
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserAccountTypeEvent event) {
        // After the base class handles the event, the menu fragment, if present, redraws the
        // account type from the logged-in user.
        LOGD(TAG, "RefreshUserAccountTypeEvent received");
        super.onEvent(event);
        if (mMainPreferenceFragment != null && mMainPreferenceFragment.get() != null) {
            mMainPreferenceFragment.get().updateAccountType(User.getLoggedUser());
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserLoggedEvent event) {
        LOGD(TAG, "RefreshUserLoggedEvent received");
        // Any open dialog is closed because the logged-in identity changed underneath it; then the
        // menu shows the user from the event.
        destroyCurrentDialog();
        if (mMainPreferenceFragment != null && mMainPreferenceFragment.get() != null) {
            mMainPreferenceFragment.get().updateAccountIdentity(event.mUser);
        }
    }

    @Override
    protected void onBackPressed(boolean includeToolbarBackAction) {
        onInternalBackPressed();
    }

    @Override
    public void onBackPressed() {
        onInternalBackPressed();
    }

    private void onInternalBackPressed() {
        // In menu mode a count above 1 means a sub-screen sits over the menu, so back returns to
        // the menu. With only the menu left, or in direct mode, the activity exits.
        if (getFragmentManager().getBackStackEntryCount() > 1 && mDefaultPreference == null) {
            backToChoiceSelection();
        } else {
            exit();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUnitsEvent event) {
        LOGD(TAG, "RefreshUnitsEvent received:");
        super.exit();
    }

    @Override
    public void exit() {
        if (mDefaultPreference != null) {
            saveSettings();
        }
        super.exit();
    }

    @SuppressWarnings("unused")
    private BasePreferenceFragment getCurrentFragment() {
        BasePreferenceFragment preference = null;
        FragmentManager fragmentManager = getFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount - 1 >= 0) {
            String tag = fragmentManager.getBackStackEntryAt(backStackCount - 1).getName();
            preference = (BasePreferenceFragment) getFragmentManager().findFragmentByTag(tag);
        }
        return preference;
    }

    private void backToChoiceSelection() {
        if (mDefaultPreference == null) {
            // popBackStack only queues the pop, so the count read just below still includes the
            // entry being removed.
            getFragmentManager().popBackStack();
            setTitle(getString(R.string.main_menu_item_settings));
            // Example: menu at entry 1 and a sub-screen at entry 2 give a count of 2 here, so the
            // close icon returns and the edits are saved. With more entries the pop happens
            // without a save.
            if (getFragmentManager().getBackStackEntryCount() == 2) {
                setNavigationActionToolbar(R.drawable.ic_close_tb);
                saveSettings();
            }
        } else {
            exit();
        }
    }

    private void saveSettings() {
        // Settings.equals against the baseline decides whether anything changed; when nothing
        // changed, no job is queued and the timestamp is left alone.
        Settings currentSettings = getSettings();
        if (!currentSettings.equals(mInitialSettings)) {
            // The menu shows the new values at once, before the job runs.
            refreshSettings(currentSettings);
            if (isConnectivityAvailable()) {
                refreshLastSaveSettingsDone();
                // The flag tells the job whether at least one scale differs between the baseline
                // and the current settings; the outcome comes back as SetSettingEvent.
                MyApplication.getInstance().getJobManager().addJobInBackground(UserJob.setSettings(
                        currentSettings, mInitialSettings.isAtLeastOneScaleChanged(currentSettings)));
            } else {
                // Offline, the edits are discarded: the baseline is written back to storage so
                // local settings and the server do not diverge.
                restoreSettings();
                showErrorMessage(getString(R.string.no_internet_connection_subtitle));
            }
        }
    }

    private void restoreSettings() {
        // Writes a copy, so the file writer never holds the baseline object itself, and then the
        // menu is refreshed from the baseline.
        ReadWriteFileJob.writeFile(new DaoSettings(), new Settings(mInitialSettings));
        refreshSettings(mInitialSettings);
    }

    private void refreshSettings(Settings settings) {
        // No-op in direct mode, where no menu fragment exists.
        if (mMainPreferenceFragment != null && mMainPreferenceFragment.get() != null) {
            mMainPreferenceFragment.get().refresh(settings);
        }
    }

    @Override
    public void saveUserProfileSettings(SetUserRequestParams params) {
        setUser(params);
    }

    /**
     * Queues the user update tagged with mUniqueId, and the result returns as SetUserEventJob.
     * Offline, only an error message is shown and nothing is queued.
     */
    private void setUser(SetUserRequestParams params) {
        if (isConnectivityAvailable()) {
            MyApplication.getInstance().getJobManager().addJobInBackground(UserJob.saveUser(mUniqueId, params));
        } else {
            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
        }
    }

    @SuppressWarnings("unused")
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetUserEventJob setUserEventJob) {
        LOGD(TAG, "SetUserEventJob received");
        super.onEvent(setUserEventJob);
        // On success the menu redraws the name and identity fields from the freshly updated
        // logged-in user.
        if (setUserEventJob.mIsSuccessful) {
            if (mMainPreferenceFragment != null && mMainPreferenceFragment.get() != null) {
                mMainPreferenceFragment.get().updateAccountIdentity(User.getLoggedUser());
            }
        }
    }

    @Override
    public void moveToPremiumInfos() {
        // The listener is set so the premium screen can call back renewSubscription,
        // cancelSubscription and the other actions of this class.
        PremiumPreferenceFragment fragment = PremiumPreferenceFragment.newInstance();
        fragment.setSettingsListener(this);
        showSelection(fragment, PremiumPreferenceFragment.NAME);
    }

    @Override
    public void openGooglePlaySubscriptions(String productId) {
        // Opens the store's subscription management page, filtered to the given product and this
        // app's package.
        HelpUtils.openUrl(this, "https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=" + getPackageName());
    }

    @Override
    public void renewSubscription(String productId, String productName) {
        // Connectivity is checked before the confirmation dialog, so an offline user never reaches
        // the job. The click filter stops a double tap from stacking two dialogs.
        if (isConnectivityAvailable()) {
            if (mMultiClicksFilter.isClickEnable()) {
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
                mCurrentDialogFragment = new WeakReference<>(builder
                        .setContent(getString(R.string.purchase_renew_confirmation, productName))
                        .setTitle(getString(R.string.purchase_renew_confirmation_title))
                        .setPositiveButtonText(getString(R.string.restore))
                        .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                        .setNegativeButtonText(getString(R.string.no))
                        .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                            @Override
                            public void onPositiveClick() {
                                // The waiting popup becomes the current dialog; the
                                // RenewSubscriptionResultEvent handler closes it before the base
                                // class handles the result.
                                showWaitingPopup();
                                MyApplication.getInstance().getJobManager().addJobInBackground(PurchaseJob.renewSubscription(mUniqueId, productId));
                            }

                            @Override
                            public void onNegativeClick() {
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        })
                        .create());
            }
        } else {
            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
        }
    }

    @Override
    public void cancelSubscription(String productId, String productName) {
        // Same flow as renewal, with cancellation texts; the CancelSubscriptionResultEvent handler
        // closes the waiting popup.
        if (isConnectivityAvailable()) {
            if (mMultiClicksFilter.isClickEnable()) {
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
                mCurrentDialogFragment = new WeakReference<>(builder
                        .setContent(getString(R.string.purchase_cancel_confirmation, productName))
                        .setTitle(getString(R.string.purchase_cancel_confirmation_title))
                        .setPositiveButtonText(getString(R.string.resiliate))
                        .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                        .setNegativeButtonText(getString(R.string.keep))
                        .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                            @Override
                            public void onPositiveClick() {
                                showWaitingPopup();
                                MyApplication.getInstance().getJobManager().addJobInBackground(PurchaseJob.cancelSubscription(mUniqueId, productId));
                            }

                            @Override
                            public void onNegativeClick() {
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        })
                        .create());
            }
        } else {
            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
        }
    }

    @Override
    public void openUrl(String url) {
        HelpUtils.openUrl(this, url);
    }

    @Override
    public void moveToPremiumSubscription() {
        // Opens the premium screen inside GenericActivity with the bottom-to-top transition,
        // guarded against double taps.
        if (mMultiClicksFilter.isClickEnable()) {
            startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.PREMIUM,
                    PremiumFragment.createBundle(-1L)));
        }
    }

    @Override
    public void moveToPasswordSettings() {
        if (mMultiClicksFilter.isClickEnable()) {
            // A non-empty BuildConfig.UPDATE_PASSWORD_PATH sends the user to that address through
            // HelpUtils.openUrl. An empty one opens the in-app password screen, which
            // createBundle(true) selects, while the email screen passes false.
            boolean isResetPassword = !TextUtils.isEmpty(BuildConfig.UPDATE_PASSWORD_PATH);
            if (!isResetPassword) {
                startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.SETTINGS_PASSWORD,
                        EmailPasswordPreferenceFragment.createBundle(true),
                        getString(R.string.setting_account_password_title), null));
            } else {
                HelpUtils.openUrl(this, BuildConfig.UPDATE_PASSWORD_PATH);
            }
        }
    }

    @Override
    public void moveToEmailSettings() {
        if (mMultiClicksFilter.isClickEnable()) {
            startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.SETTINGS_EMAIL,
                    EmailPasswordPreferenceFragment.createBundle(false),
                    getString(R.string.setting_account_email_title), null));
        }
    }

    @Override
    public void moveToUserProfileSettings(boolean isFromSettings) {
        ProfilePreferenceFragment fragment = ProfilePreferenceFragment.newInstance(isFromSettings);
        fragment.setSettingsListener(this);
        showSelection(fragment, ProfilePreferenceFragment.NAME);
    }

    @Override
    public void moveToUnitSystemSettings() {
        // This screen, like notifications, audio, club and confidentiality, gets no listener from
        // here.
        showSelection(UnitSystemPreferenceFragment.newInstance(), UnitSystemPreferenceFragment.NAME);
    }

    @Override
    public void moveToBlockedUsersList() {
        if (mMultiClicksFilter.isClickEnable()) {
            startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.BLOCKED_USERS,
                    BlockedUsersListFragment.createBundle(User.getLoggedUser().id),
                    getString(R.string.setting_security_blocked_users_title), null));
        }
    }

    @Override
    public void moveToDietDiarySettings() {
        if (mMultiClicksFilter.isClickEnable()) {
            // Diet parameters open in their own activity, not as a fragment in this container.
            startActivityFade(this, DietParamsActivity.newInstance(DietParamsActivity.createBundle(true)));
        }
    }

    @Override
    public void moveToNotificationsSettings() {
        showSelection(NotificationsPreferenceFragment.newInstance(), NotificationsPreferenceFragment.NAME);
    }

    @Override
    public void moveToConfidentialitySettings(Preference setting) {
        // The same confidentiality fragment serves all three confidentiality values; the value
        // picks which group it shows.
        showSelection(ConfidentialityPreferenceFragment.newInstance(setting), ConfidentialityPreferenceFragment.NAME);
    }

    @Override
    public void moveToClubSettings(boolean isFromSettings) {
        showSelection(ClubPreferenceFragment.newInstance(isFromSettings), ClubPreferenceFragment.NAME);
    }

    @Override
    public void moveToAudioSettings() {
        showSelection(AudioPreferenceFragment.newInstance(), AudioPreferenceFragment.NAME);
    }

    @Override
    public void moveToOptimizationSettings(boolean isFromSettings) {
        OptimizationPreferenceFragment fragment = OptimizationPreferenceFragment.newInstance(isFromSettings);
        fragment.setSettingsListener(this);
        showSelection(fragment, OptimizationPreferenceFragment.NAME);
    }

    @Override
    public void showToBlog() {
        HelpUtils.openBlog(this);
    }

    @Override
    public void contactUs() {
        ShareContentHelper.contactUs(this);
    }

    @Override
    public void showToTermsOfUse() {
        if (mMultiClicksFilter.isClickEnable()) {
            HelpUtils.openTermsOfUse(this);
        }
    }

    @Override
    public void showToLegal() {
        if (mMultiClicksFilter.isClickEnable()) {
            HelpUtils.openPrivacyPolicy(this);
        }
    }

    @Override
    public void showToCopyright() {
        if (mMultiClicksFilter.isClickEnable()) {
            HelpUtils.openCopyrights(this);
        }
    }

    @Override
    public void logout() {
        // The confirmation text changes when the data holder reports a training in progress, so
        // the user is warned before logging out.
        if (mMultiClicksFilter.isClickEnable()) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
            mCurrentDialogFragment = new WeakReference<>(builder
                    .setContent(getString(MyApplication.getInstance().getDataHolder().isTrainingInProgress() ?
                            R.string.setting_logout_confirmation_with_training_in_progress :
                            R.string.setting_logout_confirmation))
                    .setPositiveButtonText(getString(R.string.setting_logout_title))
                    .setPositiveButtonTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.red))
                    .setNegativeButtonText(getString(R.string.no))
                    .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onPositiveClick() {
                            // The app logs out first. The chat logout follows only when the chat
                            // SDK reports a logged-in user, and its result is only logged.
                            ConnectUtils.logout(SettingsActivity.this, false);
                            if (CometChat.getLoggedInUser() != null) {
                                CometChat.logout(new CometChat.CallbackListener<String>() {
                                    @Override
                                    public void onSuccess(String cometChatResult) {
                                        LOGD(TAG, "Cometchat logout Successful");
                                    }

                                    @Override
                                    public void onError(CometChatException e) {
                                        LOGE(TAG, "Cometchat logout failed with exception: " + e.getMessage());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    })
                    .create());
        }
    }

    @Override
    public void deleteAccount() {
        if (mMultiClicksFilter.isClickEnable()) {
            MultiSelectionListDialogFragment.Builder builder = new MultiSelectionListDialogFragment.Builder(this);
            mCurrentDialogFragment = new WeakReference<>(builder
                    .setTitle(getString(R.string.learn_more))
                    .setItems(AccountDeletionReason.toStringArray(), AccountDeletionReason.getValues())
                    .setInfoMessage(getString(R.string.setting_delete_account_message))
                    .setOnActionDialogSelectedListener(new MultiSelectionListDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onChoicesSelected(int[] selectedChoiceIds) {
                            // Only the multi-choice callback moves on to confirmation; the
                            // single-choice, cancel and clear callbacks do nothing.
                            String reasons = AccountDeletionReason.formatReasons(selectedChoiceIds);
                            askDeleteAccountConfirmation(reasons);
                        }

                        @Override
                        public void onChoiceSelected(int selectedChoiceId) {

                        }

                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onClearClick() {

                        }
                    })
                    .create());
        }
    }

    /**
     * reasons holds the string built by formatReasons, not the raw ids.
     */
    private void askDeleteAccountConfirmation(String reasons) {
        // Second step: only the positive button reaches deleteAccount(reasons), and cancelling
        // simply closes the dialog.
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        mCurrentDialogFragment = new WeakReference<>(builder
                .setContent(getString(R.string.setting_delete_account_confirmation))
                .setPositiveButtonText(getString(R.string.validate))
                .setPositiveButtonTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.red))
                .setNegativeButtonText(getString(R.string.cancel))
                .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                    @Override
                    public void onPositiveClick() {
                        deleteAccount(reasons);
                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onCancelClick() {

                    }
                })
                .create());
    }

    private void deleteAccount(String reasons) {
        // Closes the confirmation dialog before the waiting popup takes its place as the current
        // dialog.
        destroyCurrentDialog();
        if (isConnectivityAvailable()) {
            showWaitingPopup();
            // Both callbacks close the waiting popup. Only ResultCode.ERROR counts as failure;
            // every other result code takes the success path.
            getWebServicesModule().provideRestApiUser().deleteUser(new RestApiUser.OnDeleteUserListener() {
                @Override
                public void onResult(RestApiBase.ResultCode resultCode) {
                    destroyCurrentDialog();
                    if (resultCode == RestApiBase.ResultCode.ERROR) {
                        LOGE(TAG, "Failed to deleteUser() #" + User.getLoggedUser().id);
                        showTipMessage(getString(R.string.setting_delete_account_failed));
                    } else {
                        LOGD(TAG, "Successful to deleteUser() #" + User.getLoggedUser().id);
                        showTipMessage(getString(R.string.setting_delete_account_successful));
                        // After a successful deletion the app logs out with the extra flags passed
                        // as false.
                        ConnectUtils.logout(SettingsActivity.this, false, false, false);

                        // When HelpUtils.isUjaiWhiteLabel() returns true, a fixed web page opens
                        // after the logout.
                        if (HelpUtils.isUjaiWhiteLabel()){
                            HelpUtils.openUrl(SettingsActivity.this, "https://nornetia.com");
                        }
                    }
                }

                @Override
                public void onFailure(GenericException exception) {
                    destroyCurrentDialog();
                    LOGE(TAG, "Failed to deleteUser() #" + User.getLoggedUser().id + " " + exception.toString(), exception);
                    showTipMessage(getString(R.string.setting_delete_account_failed));
                }
            }, reasons);
        } else {
            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
        }
    }

    /**
     * Each screen replaces the container content and adds a back stack entry, so back pops to the
     * previous screen. The up icon is set only in menu mode, because in direct mode back exits
     * instead.
     */
    private void showSelection(PreferenceFragment fragment, String preferenceKey) {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, preferenceKey)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        if (mDefaultPreference == null) {
            setNavigationActionToolbar(R.drawable.ic_up_tb);
        }
    }

    @Override
    public void showMessageAlert(String message) {
        // Plain alert with a single OK button whose callbacks do nothing; it is kept as the
        // current dialog so it can be closed later.
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        mCurrentDialogFragment = new WeakReference<>(builder
                .setContent(message)
                .setPositiveButtonText(getString(R.string.ok))
                .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onCancelClick() {
                    }
                })
                .create());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetEmailEventJob setEmailEventJob) {
        LOGD(TAG, "SetPasswordEventJob received");
        // Only a success shows a dialog, and its text comes from the server response. Touching
        // outside does not close it, so the user has to press the button.
        if (setEmailEventJob.mIsSuccessful) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
            mCurrentDialogFragment = new WeakReference<>(builder
                    .setContent(setEmailEventJob.mResponse.message)
                    .setPositiveButtonText(getString(R.string.i_understood))
                    .setCanceledOnTouchOutside(false)
                    .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onPositiveClick() {
                        }

                        @Override
                        public void onNegativeClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    })
                    .create());
        }
    }

    @Override
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelSubscriptionResultEvent cancelSubscriptionResultEvent) {
        LOGD(TAG, "CancelSubscriptionResultEvent received");
        // Closes the waiting popup opened by the cancel confirmation before the base class handles
        // the result.
        destroyCurrentDialog();
        super.onEvent(cancelSubscriptionResultEvent);
    }

    @Override
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RenewSubscriptionResultEvent renewSubscriptionResultEvent) {
        LOGD(TAG, "RenewSubscriptionResultEvent received");
        // Closes the waiting popup opened by the renew confirmation before the base class handles
        // the result.
        destroyCurrentDialog();
        super.onEvent(renewSubscriptionResultEvent);
    }

    @Override
    protected int getLayoutResource() {
        // The layout must contain fragment_container, which every fragment transaction in this
        // class targets.
        return R.layout.activity_generic;
    }

    /**
     * The ordinal is what goes into the bundle, so reordering or inserting values changes which
     * screen an already built bundle opens.
     */
    public enum Preference {
        CLUB,
        USER_BODY_CONFIDENTIALITY,
        TRAINING_CONFIDENTIALITY,
        NUTRITION_CONFIDENTIALITY,
        USER_PROFILE,
        OPTIMIZATION;

        /**
         * Linear search over the values by ordinal. An out-of-range number, for example 6 with six
         * values, returns null, which leads onCreate into menu mode.
         */
        static Preference fromInteger(int type) {
            for (Preference value : values()) {
                if (value.ordinal() == type) {
                    return value;
                }
            }
            return null;
        }
    }
}
