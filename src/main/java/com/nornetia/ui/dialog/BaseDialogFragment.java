/*
 * Shared base for this package's dialogs. A dialog recreated from saved state dismisses itself,
 * because its listener lived in a field. show adds a dialog to an activity, immediately when it
 * can.
 */
package com.nornetia.ui.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the dialogs made by the builders of this package: the builder's create() shows the dialog
 * at once. The listeners are plain fields, so a dialog recreated by the system (which would have
 * lost them) closes itself.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the system recreated the dialog; the listener set by the builder
        // is gone, so the dialog closes instead of showing buttons that would report to no one.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Adds the dialog to the activity right away (so it can be dismissed as soon as this returns),
     * or with the next transaction when the fragment manager is busy.
     */
    static <T extends BaseDialogFragment> T show(FragmentActivity activity, T dialog, String tag) {
        // With no activity, or one already finishing, the dialog is returned but never added.
        if (activity == null || activity.isFinishing()) {
            return dialog;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        try {
            // commitNow throws IllegalStateException when the manager is already running
            // transactions; the fallback then queues an ordinary commit.
            fragmentManager.beginTransaction().add(dialog, tag).commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        }
        return dialog;
    }
}
