/*
 * Common base of the settings screens. onCreate loads the subclass's preference XML and then
 * registers with EventBus, and onDestroy unregisters. The host listener is held weakly and
 * restored on attach. A dialog a subclass shows is dismissed when the screen pauses.
 */
package com.nornetia.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.nornetia.model.Settings;
import com.nornetia.util.LogUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the settings screens: loads getPreferenceLayout() in onCreate (subclasses look their keys
 * up right after super.onCreate), reaches the host through mOnSettingsListener and receives EventBus
 * events while created.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {

    private static final String TAG = LogUtils.makeLogTag(BasePreferenceFragment.class);

    /**
     * Weak, so the screen never keeps its host alive. Users must check both the reference and
     * get() for null.
     */
    protected WeakReference<MainPreferenceFragment.OnSettingsListener> mOnSettingsListener;

    /**
     * A dialog a subclass has shown from this screen; onPause dismisses it if it is still added.
     */
    protected WeakReference<AppCompatDialogFragment> mCurrentDialogFragment;

    /**
     * Replaces any earlier listener.
     */
    public void setSettingsListener(MainPreferenceFragment.OnSettingsListener listener) {
        mOnSettingsListener = new WeakReference<>(listener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment restored after recreation gets its listener back from the host
        if ((mOnSettingsListener == null || mOnSettingsListener.get() == null)
                && activity instanceof MainPreferenceFragment.OnSettingsListener) {
            setSettingsListener((MainPreferenceFragment.OnSettingsListener) activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before EventBus registration, so any event handler already finds the preference
        // hierarchy in place.
        addPreferencesFromResource(getPreferenceLayout());
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // No @Subscribe method in this screen
            LogUtils.LOGD(TAG, getClass().getSimpleName() + " has no event to receive");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // It allows state loss, so the dismissal does not throw if the host's state is already
        // saved. The reference is cleared so the same dialog is not dismissed twice.
        if (mCurrentDialogFragment != null && mCurrentDialogFragment.get() != null
                && mCurrentDialogFragment.get().isAdded()) {
            mCurrentDialogFragment.get().dismissAllowingStateLoss();
            mCurrentDialogFragment.clear();
        }
    }

    @Override
    public void onDestroy() {
        // Registration may have failed in onCreate, so only a registered instance is unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Does nothing while the screen is detached.
     */
    protected void setTitle(String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    /**
     * Shows the given settings again; screens that display settings override it.
     */
    public void refresh(Settings settings) {
    }

    /**
     * The XML resource that onCreate loads.
     */
    protected abstract int getPreferenceLayout();
}
