/*
 * Shows the logged-in user's subscription details on a settings screen. onCreate caches the
 * optional entries and calls refresh(), which reads the logged user's subscription and adds or
 * removes each entry in the status and manager categories according to which fields are set.
 * refresh() also updates titles and summaries and wires the cancel, renew and manage clicks to the
 * settings listener. Both event handlers rerun refresh() on the main thread when the logged user
 * or its subscription details are reloaded. Any exception during a refresh is logged and reported,
 * and ends in a logout.
 */
package com.nornetia.ui.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.nornetia.R;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.user.Subscription;
import com.nornetia.model.user.User;
import com.nornetia.ui.event.RefreshUserLoggedEvent;
import com.nornetia.ui.event.RefreshUserLoggedSubscriptionDetailsEvent;
import com.nornetia.util.CrashlyticsUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.StringUtils;
import com.nornetia.util.connector.signup.ConnectUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class PremiumPreferenceFragment extends BasePreferenceFragment {

    private static final String TAG = LogUtils.makeLogTag(PremiumPreferenceFragment.class);

    public static final String NAME = "PremiumPreferenceFragment";

    private Preference mEndedAtPreference;

    private Preference mStartedAtPreference;

    private Preference mPricePreference;

    private Preference mCanceledAtPreference;

    private Preference mSupportPreference;

    private Preference mKeyManagePreference;

    public static PremiumPreferenceFragment newInstance() {
        return new PremiumPreferenceFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(getString(R.string.setting_account_premium_title));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up once while still attached: refresh() detaches and re-attaches these entries,
        // and findPreference cannot see a detached entry, so these held references are what let a
        // later refresh show it again.
        mEndedAtPreference = findPreference("pref_key_ended_at");
        mStartedAtPreference = findPreference("pref_key_started_at");
        mPricePreference = findPreference("pref_key_price");
        mCanceledAtPreference = findPreference("pref_key_canceled_at");
        mSupportPreference = findPreference("pref_key_support");
        mKeyManagePreference = findPreference("pref_key_manage");

        refresh();
    }

    /**
     * Works out every entry again from the current subscription on each call. A null subscription
     * leaves the name as the "none" text and detaches each optional status entry.
     */
    private void refresh() {

        try {
            // If the logged user is null, reading its subscription throws, and the catch below
            // logs the user out.
            final Subscription subscription = User.getLoggedUser().subscription;

            // The cancel and renew entries are optional in the layout, so they are tinted and wired
            // only when present; each is enabled when the subscription's state allows it.
            if (findPreference("pref_key_cancel") != null) {
                ((CustomPreference) findPreference("pref_key_cancel")).setTitleColor(ContextCompat.getColor(getActivity(), R.color.red));
                // Cancel is enabled only for a subscription with no cancel date, and renew (below)
                // only for one with a cancel date, so at most one of the two can be enabled.
                findPreference("pref_key_cancel").setEnabled(subscription != null && subscription.cancelAt == null);
                findPreference("pref_key_cancel").setOnPreferenceClickListener(preference -> {
                    if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                        // The lambda captures the subscription read in this refresh, so a later
                        // refresh installs a new listener rather than changing this one.
                        mOnSettingsListener.get().cancelSubscription(subscription.sku, subscription.name);
                    }
                    // Returning false leaves the preference's own click handling to continue.
                    return false;
                });
            }
            if (findPreference("pref_key_renew") != null) {
                ((CustomPreference) findPreference("pref_key_renew")).setTitleColor(ContextCompat.getColor(getActivity(), R.color.red));
                findPreference("pref_key_renew").setEnabled(subscription != null && subscription.cancelAt != null);
                findPreference("pref_key_renew").setOnPreferenceClickListener(preference -> {
                    if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                        mOnSettingsListener.get().renewSubscription(subscription.sku, subscription.name);
                    }
                    return false;
                });
            }

            findPreference("pref_key_name").setSummary(subscription != null ? subscription.name : getString(R.string.setting_premium_version_none));

            // Price appears only when it is non-null and non-empty; otherwise it is detached until
            // a refresh finds a price.
            if (subscription != null && !TextUtils.isEmpty(subscription.price)) {
                ((CustomPreferenceCategory) findPreference("pref_key_premium_status")).addPreference(mPricePreference);

                findPreference("pref_key_price").setSummary(subscription.price);
            } else {
                ((CustomPreferenceCategory) findPreference("pref_key_premium_status")).removePreference(mPricePreference);
            }

            if (subscription != null && subscription.startedAt != null) {
                ((CustomPreferenceCategory) findPreference("pref_key_premium_status")).addPreference(mStartedAtPreference);

                findPreference("pref_key_started_at").setSummary(formatDateTime(subscription.startedAt, true));
            } else {
                ((CustomPreferenceCategory) findPreference("pref_key_premium_status")).removePreference(mStartedAtPreference);
            }

            // With a cancel date, the ended-at entry's title reads as an expiration date; without
            // one, it reads as a renewal date.
            if (subscription != null && subscription.cancelAt != null) {
                // Null-checked because an earlier refresh may have detached the entry, and
                // findPreference then returns null.
                if (findPreference("pref_key_ended_at") != null) {
                    findPreference("pref_key_ended_at").setTitle(getString(R.string.setting_premium_expiration_date_title));
                }

                ((CustomPreferenceCategory) findPreference("pref_key_premium_status")).addPreference(mCanceledAtPreference);

                findPreference("pref_key_canceled_at").setSummary(formatDateTime(subscription.cancelAt, true));
            } else {
                if (findPreference("pref_key_ended_at") != null) {
                    findPreference("pref_key_ended_at").setTitle(getString(R.string.setting_premium_renewal_date_title));
                }
                ((CustomPreferenceCategory) findPreference("pref_key_premium_status")).removePreference(mCanceledAtPreference);
            }

            if (subscription != null && subscription.endedAt != null) {
                ((CustomPreferenceCategory) findPreference("pref_key_premium_status")).addPreference(mEndedAtPreference);

                // Set after the entry is re-attached, so findPreference can locate it again.
                findPreference("pref_key_ended_at").setSummary(formatDateTime(subscription.endedAt, true));

            } else {
                ((CustomPreferenceCategory) findPreference("pref_key_premium_status")).removePreference(mEndedAtPreference);
            }

            if (subscription != null && subscription.paymentMethod != null) {
                ((CustomPreferenceCategory) findPreference("pref_key_premium_status")).addPreference(mSupportPreference);

                // The support entry's summary is the payment method type as a string.
                findPreference("pref_key_support").setSummary(((User.getLoggedUser()).subscription).paymentMethodTypeToString());

            } else {
                ((CustomPreferenceCategory) findPreference("pref_key_premium_status")).removePreference(mSupportPreference);
            }

            // A Google Play method opens Play's subscription management for the sku, and a web
            // method with a URL opens that URL. Any other valid method detaches the manage entry.
            // Without a valid method, the whole manager category is removed from the screen.
            if (subscription != null && subscription.isValidPaymentMethod()) {
                if (StringUtils.equals(subscription.paymentMethod.type, "google_play")) {
                    ((CustomPreferenceCategory) findPreference("pref_key_premium_manager")).addPreference(mKeyManagePreference);

                    findPreference("pref_key_manage").setOnPreferenceClickListener(preference -> {
                        if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                            mOnSettingsListener.get().openGooglePlaySubscriptions(subscription.sku);
                        }

                        return false;
                    });


                } else if (StringUtils.equals(subscription.paymentMethod.type, "web") && !TextUtils.isEmpty(subscription.paymentMethod.url)) {
                    ((CustomPreferenceCategory) findPreference("pref_key_premium_manager")).addPreference(mKeyManagePreference);

                    findPreference("pref_key_manage").setOnPreferenceClickListener(preference -> {
                        if (mOnSettingsListener != null && mOnSettingsListener.get() != null) {
                            mOnSettingsListener.get().openUrl(subscription.paymentMethod.url);
                        }

                        return false;
                    });

                } else {
                    ((CustomPreferenceCategory) findPreference("pref_key_premium_manager")).removePreference(mKeyManagePreference);
                }
            } else if (findPreference("pref_key_premium_manager") != null) {
                // Guarded because an earlier refresh may already have removed the category.
                getPreferenceScreen().removePreference(findPreference("pref_key_premium_manager"));
            }
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, "Settings: impossible to create premium preference.", ex);
            CrashlyticsUtils.log(TAG, ex);

            // After logging and reporting, the failure ends the session rather than leaving a
            // half-filled screen.
            ConnectUtils.logout((FragmentActivity) getActivity(), true);
        }
    }

    private String formatDateTime(final DateTime dateTime, final boolean displayTime) {
        // With displayTime, the date and the HH:MM time are placed into the
        // setting_premium_datetime string; otherwise only the date is returned. Every caller here
        // passes true.
        return displayTime ? getString(R.string.setting_premium_datetime, TimeUnits.dateToMMMDYYYY(dateTime), TimeUnits.dateTimeToHHMM(dateTime)) : TimeUnits.dateToMMMDYYYY(dateTime);
    }

    /**
     * Runs on the main thread, so refresh() changes preferences on the UI thread even when the
     * event is posted from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserLoggedEvent event) {
        LogUtils.LOGD(TAG, "RefreshUserLoggedEvent received");

        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserLoggedSubscriptionDetailsEvent event) {
        LogUtils.LOGD(TAG, "RefreshUserLoggedSubscriptionDetailsEvent received");

        refresh();
    }

    @Override
    protected int getPreferenceLayout() {
        // Hierarchy whose keys the findPreference lookups above depend on.
        return R.xml.preferences_premium;
    }
}
