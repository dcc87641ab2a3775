/*
 * Keeps a weak handle on the last toast shown and cancels it before showing the next, so rapid
 * messages replace each other.
 */
package com.nornetia.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Shows toasts; a new toast replaces the one still on screen instead of queuing behind it.
 */
public final class ToastWrapper {

    private static WeakReference<Toast> sCurrentToast;

    private ToastWrapper() {
    }

    public static void showToast(Activity activity, String message) {
        showToast(activity, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Activity activity, String message, int length) {
        // With no activity or an empty message, nothing is shown and the current toast stays up.
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (sCurrentToast != null && sCurrentToast.get() != null) {
            sCurrentToast.get().cancel();
        }
        // The toast is built on the application context, so it holds no reference to the activity.
        Toast toast = Toast.makeText(activity.getApplicationContext(), message, length);
        sCurrentToast = new WeakReference<>(toast);
        toast.show();
    }
}
