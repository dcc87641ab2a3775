// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging: makes a
// registration token locally and keeps it until it is deleted. A newly made token is handed to the
// app's FirebaseMessagingService (the service declared for com.google.firebase.MESSAGING_EVENT),
// as FCM does; so is a data message pushed to this device (deliver, which stands for the FCM backend).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.UUID;

public class FirebaseMessaging {

    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String PREFS_NAME = "com.google.android.gms.appid";
    private static final String KEY_TOKEN = "fcm_token";

    private static FirebaseMessaging sInstance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    /**
     * Completes at once with the stored token or a new one, whereas FCM gets the token from its
     * backend asynchronously.
     */
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(getOrCreateToken());
        return source.getTask();
    }

    private static Context context() {
        return FirebaseApp.getInstance().getApplicationContext();
    }

    private synchronized String getOrCreateToken() {
        String token = context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":APA91b" + Long.toHexString(System.nanoTime());
            context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
            dispatchNewToken(token);
        }
        return token;
    }

    /** Drops the current token; with auto-init on, the next one is made (and dispatched) at once. */
    public synchronized Task<Void> deleteToken() {
        context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(KEY_TOKEN).apply();
        getOrCreateToken();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Stand-in only: the FCM backend pushes a data message to this device while the app runs. */
    public static void deliver(RemoteMessage message) {
        dispatch(service -> service.onMessageReceived(message));
    }

    private static void dispatchNewToken(String token) {
        dispatch(service -> service.onNewToken(token));
    }

    /** Hands the call, on the main thread, to a new instance of the app's messaging service. */
    private static void dispatch(java.util.function.Consumer<FirebaseMessagingService> call) {
        Context context = context();
        Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return;
        }
        String className = services.get(0).serviceInfo.name;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // The service is built by reflection, not started by the system, so it has no base
                // context and its onCreate never runs, unlike FCM, which starts the declared
                // service.
                call.accept((FirebaseMessagingService) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                android.util.Log.w("FirebaseMessaging", "Cannot hand the message to " + className, e);
            }
        });
    }
}
