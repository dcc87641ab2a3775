/*
 * Logs the user out through three logout overloads, which all end in the four-argument form, with
 * clearLocalData true in the shorter ones. That form first clears the connection flag in
 * GoogleFit, then either hands the whole logout to a background ConnectionJob or, when no access
 * token remains, clears the local user and opens the welcome screen itself. When the job path is
 * off and a token is still held, it changes nothing else.
 */
package com.nornetia.util.connector.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.nornetia.MyApplication;
import com.nornetia.jobs.util.ConnectionJob;
import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.provider.DataHolder;
import com.nornetia.provider.dao.DaoSettings;
import com.nornetia.provider.dao.DaoUser;
import com.nornetia.ui.intro.WelcomeActivity;
import com.nornetia.util.LogUtils;
import com.nornetia.util.connector.device.gfit.GoogleFit;

/**
 * Logs the user out: the session is ended (on the server if asked) and forgotten, then the
 * welcome screen replaces every screen of the app.
 */
public class ConnectUtils {

    private static final String TAG = LogUtils.makeLogTag(ConnectUtils.class);

    private ConnectUtils() {
    }

    /**
     * Logout asked by the user (isAutomatic false) or decided by the app (true): the server is
     * told and every local data is removed.
     */
    public static void logout(FragmentActivity activity, boolean isAutomatic) {
        logout(activity, isAutomatic, true, true);
    }

    /**
     * Like the two-argument form, but the caller chooses whether the server is told; local data is
     * always cleared.
     */
    public static void logout(Activity activity, boolean isAutomatic, boolean notifyServer) {
        logout(activity, isAutomatic, notifyServer, true);
    }

    /**
     * @param activity       the screen asking (may be null)
     * @param isAutomatic    the app logs the user out by itself
     * @param notifyServer   the server is told to close the session
     * @param clearLocalData every local data is removed, not only the session
     */
    public static void logout(Activity activity, boolean isAutomatic, boolean notifyServer, boolean clearLocalData) {
        // A null activity falls back to the application, so GoogleFit always gets a context, while
        // the activity passed to disconnect can still be null.
        Context context = activity != null ? activity : MyApplication.getInstance();
        // The stored account is removed only when all local data goes, so a logout that keeps
        // local data keeps the account for the next connection.
        GoogleFit.getInstance(context).disconnect(activity, clearLocalData);

        if (ConnectionJob.isLogoutTreatmentEnable()) {
            // The job still needs the session to tell the server, so it forgets it itself.
            MyApplication.getInstance().getJobManager().addJobInBackground(
                    ConnectionJob.logout(isAutomatic, notifyServer, clearLocalData, true));
        } else if (TextUtils.isEmpty(MyApplication.getInstance().getDataHolder().getUserAccessToken())) {
            // No session left to end: what remains of the user is forgotten here.
            LogUtils.LOGD(TAG, "logout() without session");
            clearLocalUser();
            openWelcome();
        } else {
            // Reached when the job path is off but a token is still held: nothing is cleared and
            // no screen opens.
            LogUtils.LOGD(TAG, "logout() already in progress");
        }
    }

    /**
     * Resets the logged-in flag, the unseen notifications and the filters, then has
     * ReadWriteFileJob write fresh DaoUser and DaoSettings objects.
     */
    private static void clearLocalUser() {
        DataHolder dataHolder = MyApplication.getInstance().getDataHolder();
        dataHolder.setUserLogged(false);
        dataHolder.clearUnseenNotifs();
        DataHolder.clearAllFilters();
        ReadWriteFileJob.writeFile(new DaoUser(), null);
        ReadWriteFileJob.writeFile(new DaoSettings(), null);
    }

    private static void openWelcome() {
        Intent intent = WelcomeActivity.newInstance(true, false);
        // NEW_TASK is required to start an activity from the application context, and CLEAR_TASK
        // removes every screen below the welcome one, so Back cannot return to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MyApplication.getInstance().startActivity(intent);
    }
}
