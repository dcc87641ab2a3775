// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: deleting the instance id drops
// the messaging token kept by the FirebaseMessaging stand-in, which then makes a new one.
package com.google.firebase.iid;

import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /** Blocking, so like the real one it refuses to run on the main thread. */
    public void deleteInstanceId() throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        FirebaseMessaging.getInstance().deleteToken();
    }
}
