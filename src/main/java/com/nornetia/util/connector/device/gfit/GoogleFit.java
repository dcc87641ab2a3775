/*
 * Keeps a connection state as a flag in private preferences, next to the stored account. A single
 * shared instance reads the flag through isConnected, and disconnect clears it and can also remove
 * the account.
 */
package com.nornetia.util.connector.device.gfit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.nornetia.util.LogUtils;

/**
 * The Google Fit connection of the device account. No Google Fit SDK is used: the connection
 * state is a flag kept in the preferences, together with the account that was granted access.
 */
public class GoogleFit {

    private static final String TAG = LogUtils.makeLogTag(GoogleFit.class);

    /**
     * Both keys live in this one preferences file; MODE_PRIVATE keeps it to this app.
     */
    private static final String PREFS_NAME = "google_fit";
    private static final String KEY_CONNECTED = "connected";
    private static final String KEY_ACCOUNT = "account";

    private static GoogleFit sInstance;

    private final SharedPreferences mPreferences;

    private GoogleFit(Context context) {
        // The application context is used, so the shared instance never holds on to the first
        // caller's screen.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads cannot create two instances; the context passed after the
     * first call is ignored.
     */
    public static synchronized GoogleFit getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleFit(context);
        }
        return sInstance;
    }

    public boolean isConnected() {
        return mPreferences.getBoolean(KEY_CONNECTED, false);
    }

    /**
     * Stops the connection. With forgetAccount, the account granted access is forgotten too, so
     * the next connection asks for it again.
     */
    public void disconnect(Activity activity, boolean forgetAccount) {
        LogUtils.LOGD(TAG, "disconnect() connected=" + isConnected() + " forgetAccount=" + forgetAccount);
        // The flag is written false even when it is already false; apply changes the values in
        // memory at once and saves them to disk in the background.
        SharedPreferences.Editor editor = mPreferences.edit().putBoolean(KEY_CONNECTED, false);
        if (forgetAccount) {
            editor.remove(KEY_ACCOUNT);
        }
        editor.apply();
    }
}
