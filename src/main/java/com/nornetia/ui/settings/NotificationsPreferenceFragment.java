/*
 * Shows the notification switches from preferences_notifications and keeps each one tied to a
 * boolean field of a single Settings object. onCreate reads the settings once and sets each
 * switch's state from its field. It then attaches a listener that updates that field, writes the
 * whole object through ReadWriteFileJob with a new DaoSettings, and re-checks the switch. After
 * wiring, the club category is hidden for the beauty white label, and updateItems removes the
 * Facebook-friend and app-post rows. Any failure during setup logs the user out.
 */
package com.nornetia.ui.settings;

import android.os.Bundle;
import android.preference.Preference;

import androidx.fragment.app.FragmentActivity;

import com.nornetia.R;
import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.model.Settings;
import com.nornetia.provider.dao.DaoSettings;
import com.nornetia.util.CrashlyticsUtils;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.connector.signup.ConnectUtils;

/**
 * Notification settings screen; it holds no host callbacks and writes the changes itself.
 */
public class NotificationsPreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "NotificationsPreferenceFragment";
    private static final String TAG = LogUtils.makeLogTag(NotificationsPreferenceFragment.class);

    /**
     * One Settings instance shared by every switch listener, so each write persists all flags as
     * currently held here, not just the one toggled.
     */
    private Settings mSettings;

    /**
     * Held so updateItems can remove this row from the contacts category after setup.
     */
    private Preference mFacebookFriendsPreference;

    public static NotificationsPreferenceFragment newInstance() {
        return new NotificationsPreferenceFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume rather than once in onCreate, so it is reapplied when
        // the screen returns.
        setTitle(getString(R.string.setting_preferences_notifications_title));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Read once; later toggles change this object in place rather than reloading it.
            mSettings = Settings.getSettings();

            //Initialisation des vues dynamiques
            mFacebookFriendsPreference = findPreference("pref_key_facebook_friend");

            ((CustomSwitchPreference)findPreference("pref_key_training")).setChecked(mSettings.trainingNotif);
            ((CustomSwitchPreference)findPreference("pref_key_training")).setOnCheckedChangeListener((pButtonView, pIsChecked) -> {
                // Each switch uses the same three steps: set the field, write the whole Settings
                // object, then re-check the switch to the new value.
                mSettings.trainingNotif = pIsChecked;
                // A fresh DaoSettings is passed on every write, and the full mSettings object is
                // written, so rapid toggles of different switches each save the latest combined
                // state.
                ReadWriteFileJob.writeFile(new DaoSettings(), mSettings);
                ((CustomSwitchPreference)findPreference("pref_key_training")).setChecked(pIsChecked);
            });

            ((CustomSwitchPreference)findPreference("pref_key_news")).setChecked(mSettings.newTrainingNotif);
            ((CustomSwitchPreference)findPreference("pref_key_news")).setOnCheckedChangeListener((pButtonView, pIsChecked) -> {
                mSettings.newTrainingNotif = pIsChecked;
                ReadWriteFileJob.writeFile(new DaoSettings(), mSettings);
                ((CustomSwitchPreference)findPreference("pref_key_news")).setChecked(pIsChecked);
            });

            ((CustomSwitchPreference)findPreference("pref_key_body")).setChecked(mSettings.bodyNotif);
            ((CustomSwitchPreference)findPreference("pref_key_body")).setOnCheckedChangeListener((pButtonView, pIsChecked) -> {
                mSettings.bodyNotif = pIsChecked;
                ReadWriteFileJob.writeFile(new DaoSettings(), mSettings);
                ((CustomSwitchPreference)findPreference("pref_key_body")).setChecked(pIsChecked);
            });

            //Catégorie newsfeed
            findPreference("pref_key_new_post_nornetia").setTitle(getString(R.string.setting_notif_new_post_nornetia_title, getString(R.string.application_name)));
            // The title and summary are formatted with the application name, and the row itself is
            // removed later in updateItems.
            findPreference("pref_key_new_post_nornetia").setSummary(getString(R.string.setting_notif_new_post_nornetia_summary, getString(R.string.application_name)));
            ((CustomSwitchPreference)findPreference("pref_key_new_post_nornetia")).setChecked(mSettings.newPostNornetiaNotif);
            ((CustomSwitchPreference)findPreference("pref_key_new_post_nornetia")).setOnCheckedChangeListener((pButtonView, pIsChecked) -> {
                mSettings.newPostNornetiaNotif = pIsChecked;
                ReadWriteFileJob.writeFile(new DaoSettings(), mSettings);
                ((CustomSwitchPreference)findPreference("pref_key_new_post_nornetia")).setChecked(pIsChecked);
            });

            ((CustomSwitchPreference)findPreference("pref_key_new_post")).setChecked(mSettings.newPostNotif);
            ((CustomSwitchPreference)findPreference("pref_key_new_post")).setOnCheckedChangeListener((pButtonView, pIsChecked) -> {
                mSettings.newPostNotif = pIsChecked;
                ReadWriteFileJob.writeFile(new DaoSettings(), mSettings);
                ((CustomSwitchPreference)findPreference("pref_key_new_post")).setChecked(pIsChecked);
            });

            ((CustomSwitchPreference)findPreference("pref_key_like")).setChecked(mSettings.likeNotif);
            ((CustomSwitchPreference)findPreference("pref_key_like")).setOnCheckedChangeListener((pButtonView, pIsChecked) -> {
                mSettings.likeNotif = pIsChecked;
                ReadWriteFileJob.writeFile(new DaoSettings(), mSettings);
                ((CustomSwitchPreference)findPreference("pref_key_like")).setChecked(pIsChecked);
            });

            ((CustomSwitchPreference)findPreference("pref_key_comment")).setChecked(mSettings.commentNotif);
            ((CustomSwitchPreference)findPreference("pref_key_comment")).setOnCheckedChangeListener((pButtonView, pIsChecked) -> {
                mSettings.commentNotif = pIsChecked;
                ReadWriteFileJob.writeFile(new DaoSettings(), mSettings);
                ((CustomSwitchPreference)findPreference("pref_key_comment")).setChecked(pIsChecked);
            });

            ((CustomSwitchPreference)findPreference("pref_key_like_comment")).setChecked(mSettings.likeCommentNotif);
            ((CustomSwitchPreference)findPreference("pref_key_like_comment")).setOnCheckedChangeListener((pButtonView, pIsChecked) -> {
                mSettings.likeCommentNotif = pIsChecked;
                ReadWriteFileJob.writeFile(new DaoSettings(), mSettings);
                ((CustomSwitchPreference)findPreference("pref_key_like_comment")).setChecked(pIsChecked);
            });

            ((CustomSwitchPreference)findPreference("pref_key_mention")).setChecked(mSettings.mentionNotif);
            ((CustomSwitchPreference)findPreference("pref_key_mention")).setOnCheckedChangeListener((pButtonView, pIsChecked) -> {
                mSettings.mentionNotif = pIsChecked;
                ReadWriteFileJob.writeFile(new DaoSettings(), mSettings);
                ((CustomSwitchPreference)findPreference("pref_key_mention")).setChecked(pIsChecked);
            });

            ((CustomSwitchPreference)findPreference("pref_key_mention_comment")).setChecked(mSettings.mentionCommentNotif);
            ((CustomSwitchPreference)findPreference("pref_key_mention_comment")).setOnCheckedChangeListener((pButtonView, pIsChecked) -> {
                mSettings.mentionCommentNotif = pIsChecked;
                ReadWriteFileJob.writeFile(new DaoSettings(), mSettings);
                ((CustomSwitchPreference)findPreference("pref_key_mention_comment")).setChecked(pIsChecked);
            });

            ((CustomSwitchPreference)findPreference("pref_key_new_clubs_post")).setChecked(mSettings.newClubPostNotif);
            ((CustomSwitchPreference)findPreference("pref_key_new_clubs_post")).setOnCheckedChangeListener((pButtonView, pIsChecked) -> {
                mSettings.newClubPostNotif = pIsChecked;
                ReadWriteFileJob.writeFile(new DaoSettings(), mSettings);
                ((CustomSwitchPreference)findPreference("pref_key_new_clubs_post")).setChecked(pIsChecked);
            });

            ((CustomSwitchPreference)findPreference("pref_key_clubs_messages")).setChecked(mSettings.clubMessageNotif);
            ((CustomSwitchPreference)findPreference("pref_key_clubs_messages")).setOnCheckedChangeListener((pButtonView, pIsChecked) -> {
                mSettings.clubMessageNotif = pIsChecked;
                ReadWriteFileJob.writeFile(new DaoSettings(), mSettings);
                ((CustomSwitchPreference)findPreference("pref_key_clubs_messages")).setChecked(pIsChecked);
            });

            // For the beauty white label the whole club category is removed from the screen root,
            // taking both club switches with it.
            if (HelpUtils.isBeautyWhiteLabel()) {
                getPreferenceScreen().removePreference(findPreference("pref_key_clubs"));
            }

            //Catégorie contacts
            ((CustomSwitchPreference)findPreference("pref_key_follower")).setChecked(mSettings.followerNotif);
            ((CustomSwitchPreference)findPreference("pref_key_follower")).setOnCheckedChangeListener((pButtonView, pIsChecked) -> {
                mSettings.followerNotif = pIsChecked;
                ReadWriteFileJob.writeFile(new DaoSettings(), mSettings);
                ((CustomSwitchPreference)findPreference("pref_key_follower")).setChecked(pIsChecked);
            });

            // The summary and switch are set up even though updateItems removes this row from the
            // contacts category.
            findPreference("pref_key_facebook_friend").setSummary(getString(R.string.setting_notif_facebook_friend_summary, getString(R.string.application_name)));
            ((CustomSwitchPreference)findPreference("pref_key_facebook_friend")).setChecked(mSettings.facebookFriendNotif);
            ((CustomSwitchPreference)findPreference("pref_key_facebook_friend")).setOnCheckedChangeListener((pButtonView, pIsChecked) -> {
                mSettings.facebookFriendNotif = pIsChecked;
                ReadWriteFileJob.writeFile(new DaoSettings(), mSettings);
                ((CustomSwitchPreference)findPreference("pref_key_facebook_friend")).setChecked(pIsChecked);
            });

            // Runs last, after every switch has its state and listener, so removing rows cannot
            // leave a listener unset.
            updateItems();
        } catch (Exception e) {
            // Any setup failure, such as a missing row key or a failed cast, is logged and
            // reported, and then the user is logged out.
            LogUtils.LOGE(TAG, "Settings: impossible to create notifications preference.", e);
            CrashlyticsUtils.log(TAG, e);
            ConnectUtils.logout((FragmentActivity) getActivity(), true);
        }
    }

    /**
     * Null checks on the categories let this run even if a category is absent from the layout; the
     * rows themselves are removed without checks.
     */
    private void updateItems() {
        CustomPreferenceCategory rContactsCategory = (CustomPreferenceCategory) findPreference("pref_key_contacts");
        if (rContactsCategory != null) {
            rContactsCategory.removePreference(mFacebookFriendsPreference);
        }

        CustomPreferenceCategory rNewsfeedCategory = (CustomPreferenceCategory) findPreference("pref_key_newsfeed");
        if (rNewsfeedCategory != null) {
            rNewsfeedCategory.removePreference(findPreference("pref_key_new_post_nornetia"));
        }
    }

    @Override
    protected int getPreferenceLayout() {
        // Every key used in onCreate must exist in this XML, or setup throws into the logout path.
        return R.xml.preferences_notifications;
    }
}
