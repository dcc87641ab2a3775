/*
 * Holds at most one pending alert in a static Bundle and shows it later as a dialog fragment.
 * queue stores the alert, build hands it to a new fragment as its arguments and clears it, and
 * onCreateDialog reads the title and message back from those arguments.
 */
package com.nornetia.ui.alert;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nornetia.R;
import com.nornetia.util.LogUtils;

/**
 * Presents an alert to the user once, as a dialog with a title, a message and an OK button.
 * build() shows the alert queued with queue(), if any.
 */
public class AlertPresentationFragment extends AppCompatDialogFragment {

    private static final String TAG = LogUtils.makeLogTag(AlertPresentationFragment.class);

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_MESSAGE = "message";

    /**
     * Shared by queue and build, which both synchronize on the class, so build never sees a
     * half-filled alert.
     */
    private static Bundle sPendingAlert;

    /**
     * Keeps an alert for the next build().
     */
    public static synchronized void queue(String title, String message) {
        // A new queue replaces any alert still pending, so only the latest one is kept.
        sPendingAlert = new Bundle();
        sPendingAlert.putString(BUNDLE_KEY_TITLE, title);
        sPendingAlert.putString(BUNDLE_KEY_MESSAGE, message);
    }

    /**
     * Shows the queued alert on this activity; nothing when none is queued.
     *
     * @return the dialog shown, or null
     */
    public static synchronized AlertPresentationFragment build(Activity activity) {
        // When the activity cannot host support fragments, is finishing or has already saved its
        // state, the alert stays queued for a later build; showing a fragment after the state is
        // saved would throw.
        if (sPendingAlert == null || !(activity instanceof FragmentActivity) || activity.isFinishing()
                || ((FragmentActivity) activity).getSupportFragmentManager().isStateSaved()) {
            return null;
        }
        AlertPresentationFragment fragment = new AlertPresentationFragment();
        fragment.setArguments(sPendingAlert);
        // Cleared only once the fragment owns the Bundle, so each queued alert is shown at most
        // once.
        sPendingAlert = null;
        fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The dialog is built from the arguments, so it comes back with the same texts when the
        // fragment is recreated; the OK button has no listener and just closes it.
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(BUNDLE_KEY_TITLE))
                .setMessage(args.getString(BUNDLE_KEY_MESSAGE))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
