/*
 * Keeps the app's persisted settings as typed getters and setters over one private
 * SharedPreferences file. It also holds two in-memory objects, the WebServicesModule and a
 * PlateformConnect, which live only as long as this instance. Every setter writes through apply(),
 * which updates the in-memory map at once and saves to disk later, so a getter called right after
 * a setter sees the new value. Each getter supplies its own default for a missing key, and
 * clearAll drops the file's content along with both in-memory objects.
 */
package com.nornetia.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornetia.MyApplication;
import com.nornetia.model.Location;
import com.nornetia.network.WebServicesModule;
import com.nornetia.service.notification.SendChatMessageNotification;
import com.nornetia.service.notification.SendNotificationAsyncTask;
import com.nornetia.util.GsonUtils;
import com.nornetia.util.LogUtils;

/**
 * The app's state kept between launches (session, counters, choices), backed by one
 * SharedPreferences file. clearAll empties it, e.g. on logout.
 */
public class DataHolder {

    /**
     * Used only when a stored location cannot be read back.
     */
    private static final String TAG = LogUtils.makeLogTag(DataHolder.class);
    /**
     * This file is separate from Dao's, so this clearAll and Dao.clearAll each empty only their
     * own file.
     */
    private static final String PREFS_NAME = "nornetia_data_holder";

    /**
     * These strings are the names saved on the device; renaming one makes its stored value
     * unreachable, and its getter then returns the default.
     */
    private static final String KEY_ACCESS_TOKEN = "user_access_token";
    private static final String KEY_USER_LOGGED = "user_logged";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_APP_MODE = "app_mode";
    private static final String KEY_DARK_MODE = "dark_mode";
    private static final String KEY_WHITE_LABEL = "white_label";
    private static final String KEY_MANDATORY_UPGRADE = "mandatory_upgrade_app";
    private static final String KEY_APP_NOMINAL_MODE = "app_on_nominal_mode";
    private static final String KEY_REFERRER = "referrer";
    private static final String KEY_NB_UNSEEN_NOTIFS = "nb_unseen_notifs";
    private static final String KEY_NB_UNSEEN_CHAT_NOTIFS = "nb_unseen_chat_notifs";
    private static final String KEY_CLUB_ATHLETE_VALIDATION = "club_athlete_validation";
    private static final String KEY_SHOP_CLUB_ID = "shop_club_id";
    private static final String KEY_SSO_ONE_CONCIERGERIE = "sso_one_conciergerie_enabled";
    private static final String KEY_SIGNUP_EMAIL = "signup_email";
    private static final String KEY_SIGNUP_FIRST_NAME = "signup_first_name";
    private static final String KEY_SIGNUP_LAST_NAME = "signup_last_name";
    private static final String KEY_BODY_HEIGHT = "user_body_height";
    private static final String KEY_BODY_WEIGHT = "user_body_weight";
    private static final String KEY_DIARY_VIEW = "diary_current_view";
    private static final String KEY_USER_AVATAR_IN_PROGRESS = "user_avatar_in_progress";
    private static final String KEY_TRAINING_IN_PROGRESS_ID = "training_in_progress_id";
    private static final String KEY_USER_LOCATION = "user_location";
    private static final String KEY_USER_LOCATION_UPDATE = "user_location_update";
    // search filters, cleared by clearAllFilters
    private static final String KEY_FILTER_DASHBOARD = "filter_dashboard_id";
    /**
     * The booking club and coach filters are also read by getBookingClubId and getBookingCoachId,
     * so clearAllFilters resets those to -1.
     */
    private static final String KEY_FILTER_BOOKING_CLUB = "filter_booking_club_id";
    private static final String KEY_FILTER_BOOKING_COACH = "filter_booking_coach_id";

    /**
     * Taken once in the constructor. Android returns the same SharedPreferences object for the
     * same name in a process, so writes made by the static methods are visible here.
     */
    private final SharedPreferences mPreferences;
    /**
     * Neither of these is persisted; clearAll sets both back to null.
     */
    private WebServicesModule mWebServicesModule;
    private PlateformConnect mPlateformConnect;

    /**
     * A signed-in external platform (social login) that has to be signed out with the app.
     */
    public interface PlateformConnect {
        void logout();
    }

    /**
     * Needs MyApplication.getInstance() to be available, so an instance cannot be built before the
     * application object exists.
     */
    public DataHolder() {
        mPreferences = getPreferences();
    }

    private static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clearAll() {
        // Removes every key, the filters and the access token included, after which each getter
        // returns its default, e.g. isUserLogged false and getShopClubId -1.
        mPreferences.edit().clear().apply();
        // Only the references are dropped here; getWebServicesModule builds a new module on its
        // next call.
        mPlateformConnect = null;
        mWebServicesModule = null;
    }

    public static void clearAllFilters() {
        // Static so that it can run without an instance; only the three filter keys are removed.
        getPreferences().edit()
                .remove(KEY_FILTER_DASHBOARD)
                .remove(KEY_FILTER_BOOKING_CLUB)
                .remove(KEY_FILTER_BOOKING_COACH)
                .apply();
    }

    /**
     * Synchronized so that concurrent first calls share one module.
     */
    public synchronized WebServicesModule getWebServicesModule() {
        if (mWebServicesModule == null) {
            mWebServicesModule = new WebServicesModule();
        }
        return mWebServicesModule;
    }

    public PlateformConnect getPlateformConnect() {
        return mPlateformConnect;
    }

    public void setPlateformConnect(PlateformConnect plateformConnect) {
        mPlateformConnect = plateformConnect;
    }

    // Session

    public String getUserAccessToken() {
        // A missing token reads as "", the same as a stored empty one.
        return mPreferences.getString(KEY_ACCESS_TOKEN, "");
    }

    public void setUserAccessToken(String accessToken) {
        putString(KEY_ACCESS_TOKEN, accessToken);
    }

    public boolean isUserLogged() {
        return mPreferences.getBoolean(KEY_USER_LOGGED, false);
    }

    public void setUserLogged(boolean logged) {
        mPreferences.edit().putBoolean(KEY_USER_LOGGED, logged).apply();
    }

    public boolean isSSOOneConciergerieEnabled() {
        return mPreferences.getBoolean(KEY_SSO_ONE_CONCIERGERIE, false);
    }

    public void setSSOOneConciergerieEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(KEY_SSO_ONE_CONCIERGERIE, enabled).apply();
    }

    // Application

    public String getAppVersion() {
        return mPreferences.getString(KEY_APP_VERSION, "");
    }

    public void setAppVersion(String version) {
        putString(KEY_APP_VERSION, version);
    }

    public String getLanguage() {
        return mPreferences.getString(KEY_LANGUAGE, "");
    }

    public void setLanguage(String language) {
        putString(KEY_LANGUAGE, language);
    }

    public int getAppMode() {
        // Defaults to 0 when no mode was ever chosen.
        return mPreferences.getInt(KEY_APP_MODE, 0);
    }

    public void setAppMode(int mode) {
        mPreferences.edit().putInt(KEY_APP_MODE, mode).apply();
    }

    /**
     * The Google Fit mode is app mode 1 (chosen in the settings with its password).
     */
    public boolean isGFitMode() {
        return getAppMode() == 1;
    }

    public void setDarkMode(boolean darkMode) {
        mPreferences.edit().putBoolean(KEY_DARK_MODE, darkMode).apply();
    }

    public void setWhiteLabel(String whiteLabel) {
        putString(KEY_WHITE_LABEL, whiteLabel);
    }

    public void setMandatoryUpgradeApp(boolean mandatory) {
        mPreferences.edit().putBoolean(KEY_MANDATORY_UPGRADE, mandatory).apply();
    }

    public void setAppOnNominalMode(boolean nominal) {
        mPreferences.edit().putBoolean(KEY_APP_NOMINAL_MODE, nominal).apply();
    }

    public String getReferrer() {
        // Unlike the other String getters, this one defaults to null rather than "".
        return mPreferences.getString(KEY_REFERRER, null);
    }

    public void setReferrer(String referrer) {
        putString(KEY_REFERRER, referrer);
    }

    // Notifications

    public int getNbUnseenNotifs() {
        return mPreferences.getInt(KEY_NB_UNSEEN_NOTIFS, 0);
    }

    public void setNbUnseenNotifs(int count) {
        // Negative counts are clamped, so a caller decrementing past zero stores 0 instead of -1.
        mPreferences.edit().putInt(KEY_NB_UNSEEN_NOTIFS, Math.max(0, count)).apply();
    }

    public void clearUnseenNotifs() {
        setNbUnseenNotifs(0);
    }

    public int getNbUnseenChatNotifs() {
        return mPreferences.getInt(KEY_NB_UNSEEN_CHAT_NOTIFS, 0);
    }

    public void setNbUnseenChatNotifs(int count) {
        mPreferences.edit().putInt(KEY_NB_UNSEEN_CHAT_NOTIFS, Math.max(0, count)).apply();
    }

    /**
     * Resets the unseen chat count; when the chat is on screen its system notifications go too.
     */
    public void clearUnseenChatNotifs(boolean isChatVisible) {
        // The count is reset in both cases; clearChatMessagePush writes 0 again when the chat is
        // visible.
        mPreferences.edit().putInt(KEY_NB_UNSEEN_CHAT_NOTIFS, 0).apply();
        if (isChatVisible) {
            clearChatMessagePush();
        }
    }

    /**
     * Removes the chat messages pushed to the system tray, and their unseen count.
     */
    public void clearChatMessagePush() {
        mPreferences.edit().putInt(KEY_NB_UNSEEN_CHAT_NOTIFS, 0).apply();
        SendNotificationAsyncTask.clear(SendChatMessageNotification.NAME);
    }

    // Clubs, booking, shop, dashboard

    public boolean getClubAthleteValidation() {
        return mPreferences.getBoolean(KEY_CLUB_ATHLETE_VALIDATION, false);
    }

    public long getShopClubId() {
        // The id getters use -1 to mean nothing is stored.
        return mPreferences.getLong(KEY_SHOP_CLUB_ID, -1);
    }

    public long getBookingClubId() {
        return mPreferences.getLong(KEY_FILTER_BOOKING_CLUB, -1);
    }

    public void setBookingClubId(long clubId) {
        mPreferences.edit().putLong(KEY_FILTER_BOOKING_CLUB, clubId).apply();
    }

    public long getBookingCoachId() {
        return mPreferences.getLong(KEY_FILTER_BOOKING_COACH, -1);
    }

    public void setBookingCoachId(long coachId) {
        mPreferences.edit().putLong(KEY_FILTER_BOOKING_COACH, coachId).apply();
    }

    public String getDashboardFilterId() {
        // null means no dashboard filter was chosen.
        return mPreferences.getString(KEY_FILTER_DASHBOARD, null);
    }

    public void setDashboardFilterId(String filterId) {
        putString(KEY_FILTER_DASHBOARD, filterId);
    }

    /**
     * 0 = diet, 1 = training.
     */
    public int getDiaryCurrentView() {
        return mPreferences.getInt(KEY_DIARY_VIEW, 0);
    }

    public void setDiaryCurrentView(int view) {
        mPreferences.edit().putInt(KEY_DIARY_VIEW, view).apply();
    }

    // User

    public boolean isUserAvatarInProgress() {
        return mPreferences.getBoolean(KEY_USER_AVATAR_IN_PROGRESS, false);
    }

    public boolean isTrainingInProgress() {
        // Any stored string counts, "" included. Passing null to setTrainingInProgress removes the
        // key through putString, and that is what makes this false.
        return mPreferences.getString(KEY_TRAINING_IN_PROGRESS_ID, null) != null;
    }

    /**
     * A null id means no training is in progress.
     */
    public void setTrainingInProgress(String trainingId) {
        putString(KEY_TRAINING_IN_PROGRESS_ID, trainingId);
    }

    public void setUserBodyHeight(String height) {
        putString(KEY_BODY_HEIGHT, height);
    }

    public void setUserBodyWeight(String weight) {
        putString(KEY_BODY_WEIGHT, weight);
    }

    public Location getCurrentUserLocation() {
        String json = mPreferences.getString(KEY_USER_LOCATION, null);
        try {
            // A new Gson is built on each call; a corrupt stored value is logged and reads as null
            // rather than throwing.
            return json != null ? GsonUtils.createGsonBuilder(false).fromJson(json, Location.class) : null;
        } catch (Exception e) {
            LogUtils.LOGW(TAG, "Unreadable user location", e);
            return null;
        }
    }

    /**
     * Also stamps the time of the update, read back by getLastUserLocationUpdate.
     */
    public void setCurrentUserLocation(Location location) {
        // One editor writes both values together. A null location removes the stored one, but the
        // time of the update is still stamped.
        mPreferences.edit()
                .putString(KEY_USER_LOCATION, location != null ? GsonUtils.createGsonBuilder(false).toJson(location) : null)
                .putLong(KEY_USER_LOCATION_UPDATE, System.currentTimeMillis())
                .apply();
    }

    public long getLastUserLocationUpdate() {
        // -1 until a location is first set; it survives until clearAll.
        return mPreferences.getLong(KEY_USER_LOCATION_UPDATE, -1);
    }

    // Signup prefill

    public String getSignupEmail() {
        return mPreferences.getString(KEY_SIGNUP_EMAIL, null);
    }

    public void setSignupEmail(String email) {
        putString(KEY_SIGNUP_EMAIL, email);
    }

    public void setSignupFirstName(String firstName) {
        putString(KEY_SIGNUP_FIRST_NAME, firstName);
    }

    public void setSignupLastName(String lastName) {
        putString(KEY_SIGNUP_LAST_NAME, lastName);
    }

    private void putString(String key, String value) {
        // Android treats putString with a null value as a removal, so every String setter given
        // null makes its getter return the default again.
        mPreferences.edit().putString(key, value).apply();
    }
}
