/*
 * Registers the activity on the EventBus for its whole life and routes the events it gets by
 * mUniqueId. Link, code reader, user update and subscription results are handled only when their
 * id matches this screen, while close requests act only on other screens. The id is saved in the
 * instance state and restored first in onCreate, so results for a recreated screen still reach it.
 * Back presses go to registered callbacks first, newest first, then to the fragment back stack,
 * then to exit(). Static helpers list the runtime permissions per feature and tell whether they
 * are all granted.
 */
package com.nornetia.ui.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.training.TrainingJob;
import com.nornetia.jobs.user.UserJob;
import com.nornetia.jobs.util.LinkJob;
import com.nornetia.jobs.util.PurchaseJob;
import com.nornetia.network.WebServicesModule;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.WaitingDialogFragment;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.event.CodeReaderEvent;
import com.nornetia.ui.event.RefreshUserAccountTypeEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.premium.PremiumFragment;
import com.nornetia.ui.training.TrainingRunnerActivity;
import com.nornetia.ui.widget.BackPressedCallback;
import com.nornetia.ui.widget.ToastWrapper;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LinkManager;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of every activity: inflates getLayoutResource(), binds the views, stays on the EventBus
 * from onCreate to onDestroy, tracks the current dialog, the toolbar used as action bar and the
 * fragments that want the back key first. Each instance has a unique id that survives
 * recreation; jobs and child screens use it to address their results.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = LogUtils.makeLogTag(BaseActivity.class);

    /**
     * Instance state key under which mUniqueId survives recreation.
     */
    private static final String STATE_UNIQUE_ID = "base_activity_unique_id";

    public static final String[] CAMERA_PERMS = {Manifest.permission.CAMERA};
    /**
     * Chosen when the class loads, from the running SDK level: READ_MEDIA_IMAGES from Android 13
     * (TIRAMISU), the external storage read and write pair before it.
     */
    public static final String[] STORAGE_PERMS = storagePermissions();
    /**
     * Must stay after CAMERA_PERMS and STORAGE_PERMS: static fields are initialised in order, and
     * until then those arrays are still null.
     */
    public static final String[] CAMERA_PERMS_WITH_STORAGE = concat(CAMERA_PERMS, STORAGE_PERMS);
    /**
     * Android 12 (S) and later use the scan and connect permissions; older levels use the legacy
     * pair.
     */
    public static final String[] BLUETOOTH_PERMS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
            : new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
    /**
     * Below Android 10 (Q) the array is empty, so canAccessRecognition returns true there.
     */
    public static final String[] RECOGNITION_PERMS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? new String[]{Manifest.permission.ACTIVITY_RECOGNITION}
            : new String[0];
    public static final String[] CONTACTS_PERMS = {Manifest.permission.READ_CONTACTS};
    public static final String[] LOCATION_PERMS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * A fresh id for each instance; onCreate replaces it with the saved one after a recreation.
     */
    protected long mUniqueId = HelpUtils.generateUniqueInteger();

    protected LinkManager mLinkManager;

    /**
     * Weak so a closed dialog can be collected; only the last dialog created through these helpers
     * is tracked.
     */
    protected WeakReference<DialogFragment> mCurrentDialogFragment;

    /**
     * Weak references, so a registered fragment is not kept alive by the activity; entries whose
     * target is gone are pruned when a callback is added or back is pressed.
     */
    private final List<WeakReference<BackPressedCallback>> mBackPressedCallbacks = new ArrayList<>();

    private Toolbar mActionBarToolbar;

    private boolean mIsInFront = false;

    /**
     * Training reported in progress by the last TrainingInProgressAvailableEvent.
     */
    private String mTrainingInProgressId;
    private String mTrainingInProgressName;

    /**
     * @return the layout of the activity
     */
    protected abstract int getLayoutResource();

    protected String getTag() {
        return LogUtils.makeLogTag(getClass());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The default keeps the freshly generated id when the state holds none.
            mUniqueId = savedInstanceState.getLong(STATE_UNIQUE_ID, mUniqueId);
        }
        mLinkManager = new LinkManager(this);

        setContentView(getLayoutResource());
        ButterKnife.bind(this);

        // A layout without a Toolbar under R.id.toolbar leaves getActionBarToolbar null until a
        // fragment sets one.
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar) {
            setSupportActionBar((Toolbar) toolbar);
        }

        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_UNIQUE_ID, mUniqueId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsInFront = true;
    }

    @Override
    protected void onPause() {
        mIsInFront = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops results from arriving while the dialog and callbacks are torn
        // down.
        EventBus.getDefault().unregister(this);
        destroyCurrentDialog();
        mBackPressedCallbacks.clear();
        super.onDestroy();
    }

    /**
     * Jobs and child screens started from here carry this id back in their result events.
     */
    public long getUniqueId() {
        return mUniqueId;
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isActivityInFront() {
        return mIsInFront;
    }

    protected WebServicesModule getWebServicesModule() {
        // Read from the application's data holder on each call, not kept by the activity.
        return MyApplication.getInstance().getDataHolder().getWebServicesModule();
    }

    /*
     * Links
     */

    /**
     * Sends the link the intent was opened with (if any) to the LinkManager. The link is taken
     * off the intent, so a recreation or a second call does not treat it again.
     */
    public void handleDeepLink(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data != null && !TextUtils.isEmpty(data.toString())) {
            LogUtils.LOGD(getTag(), "Deep link: " + data);
            intent.setData(null);
            mLinkManager.treatDeepLink(data.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LinkJob.GetContentResultEvent event) {
        // Results of link lookups started by another screen are ignored; each screen treats only
        // its own.
        if (event.mUniqueId == mUniqueId) {
            mLinkManager.treatResult(event, this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeReaderEvent event) {
        // Codes read for another screen are ignored here.
        if (event.mUniqueId == mUniqueId) {
            mLinkManager.treatCode(event);
        }
    }

    /*
     * Closing
     */

    /**
     * Leaves the screen; subclasses change what leaving means (e.g. the whole application).
     */
    public void exit() {
        finishActivity();
    }

    protected void finishActivity() {
        finish();
        // Called right after finish so the fade replaces the default closing animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Closes this activity and the ones below it in the task. Screens started above it just
     * before (e.g. the welcome screen) stay open.
     */
    public void exitApplication() {
        finishAffinity();
    }

    /**
     * Closes this screen when its NAME is in the list, unless it sent the event itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseActivitiesEvent event) {
        // Example: an event sent by screen A and listing the name X closes every other screen
        // named X but never A itself, and a screen already finishing is skipped.
        if (event.mUniqueId != mUniqueId && event.find(getActivityName()) && !isFinishing()) {
            LogUtils.LOGD(getTag(), "CloseActivitiesEvent received: closing " + getActivityName());
            finish();
        }
    }

    /**
     * The public static NAME constant of the activity class, or its simple class name.
     */
    protected String getActivityName() {
        try {
            // getField also finds a public static NAME inherited from a superclass; a non-String
            // value falls through to the class name.
            Object name = getClass().getField("NAME").get(null);
            if (name instanceof String) {
                return (String) name;
            }
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            // no NAME constant
        }
        return getClass().getSimpleName();
    }

    /*
     * Back key
     */

    /**
     * The fragment is asked first when back is pressed (while it is resumed).
     */
    public void addBackPressedCallbacks(BackPressedCallback callback) {
        // One pass both drops entries whose target was collected and refuses a callback already
        // registered, compared by identity.
        Iterator<WeakReference<BackPressedCallback>> iterator = mBackPressedCallbacks.iterator();
        while (iterator.hasNext()) {
            BackPressedCallback registered = iterator.next().get();
            if (registered == null) {
                iterator.remove();
            } else if (registered == callback) {
                return;
            }
        }
        // New callbacks go to the end, which onBackPressed visits first.
        mBackPressedCallbacks.add(new WeakReference<>(callback));
    }

    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

    /**
     * The latest registered callback that is resumed may consume the back press; otherwise the
     * fragment back stack is popped, or the screen exits.
     */
    protected void onBackPressed(boolean isFromHardwareButton) {
        // Example: with callbacks [A, B], both resumed, B is asked first; if B returns true, A is
        // never asked, and if it returns false A gets its turn.
        for (int i = mBackPressedCallbacks.size() - 1; i >= 0; i--) {
            BackPressedCallback callback = mBackPressedCallbacks.get(i).get();
            // Removing at index i while going backwards leaves the indexes still to visit
            // unchanged.
            if (callback == null || (callback instanceof Fragment && !((Fragment) callback).isAdded())) {
                mBackPressedCallbacks.remove(i);
                continue;
            }
            // A paused fragment stays registered but is skipped, so it gets the back key again
            // once resumed.
            if (callback instanceof Fragment && !((Fragment) callback).isResumed()) {
                continue;
            }
            if (callback.onBackPressed(isFromHardwareButton)) {
                return;
            }
        }
        // With no consumer, back pops one fragment transaction; the screen exits only when the
        // back stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            exit();
        }
    }

    /**
     * True as soon as one of the tags matches a fragment in the support fragment manager.
     */
    protected boolean isFragmentAvailable(String... tags) {
        for (String tag : tags) {
            if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
                return true;
            }
        }
        return false;
    }

    /*
     * Toolbar
     */

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // Every toolbar set as action bar is remembered, so the helpers below act on the latest
        // one, even one set by a fragment.
        mActionBarToolbar = toolbar;
    }

    /**
     * The toolbar last set as action bar (by the activity or one of its fragments), or null.
     */
    public Toolbar getActionBarToolbar() {
        return mActionBarToolbar;
    }

    /**
     * Shows the up arrow on the action bar toolbar, calling the listener on click.
     */
    public void addBackActionToolbar(View.OnClickListener listener) {
        Toolbar toolbar = getActionBarToolbar();
        if (toolbar != null) {
            // tint() mutates the drawable before coloring it, so other uses of the same icon keep
            // their color.
            toolbar.setNavigationIcon(tint(ContextCompat.getDrawable(this, R.drawable.ic_up_tb), R.color.toolbar_icon));
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    /**
     * Changes the navigation icon of the action bar toolbar (e.g. close or up).
     */
    protected void setNavigationActionToolbar(int drawableResId) {
        Toolbar toolbar = getActionBarToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(tint(ContextCompat.getDrawable(this, drawableResId), R.color.toolbar_icon));
        }
    }

    /**
     * Replaces the toolbar items by those of the menu, with icons in the color resource.
     */
    public static void setNavigationActionToolbar(Toolbar toolbar, int menuResId, int colorResId) {
        if (toolbar == null) {
            return;
        }
        // Clearing before inflating keeps a repeated call from duplicating the items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(menuResId);
        Menu menu = toolbar.getMenu();
        int color = ContextCompat.getColor(toolbar.getContext(), colorResId);
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            // Items without an icon are left as they are.
            if (icon != null) {
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public void hideToolbar(boolean hide) {
        Toolbar toolbar = getActionBarToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public void setSubtitle(String subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
        } else if (mActionBarToolbar != null) {
            mActionBarToolbar.setSubtitle(subtitle);
        }
    }

    public void clearAllMenu() {
        Toolbar toolbar = getActionBarToolbar();
        if (toolbar != null) {
            toolbar.getMenu().clear();
        }
    }

    private Drawable tint(Drawable drawable, int colorResId) {
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setColorFilter(ContextCompat.getColor(this, colorResId), PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    /*
     * Messages and dialogs
     */

    public void showTipMessage(String message) {
        showTipMessage(message, Toast.LENGTH_SHORT);
    }

    public void showTipMessage(String message, int toastLength) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            ToastWrapper.showToast(this, message, toastLength);
        }
    }

    protected void showErrorMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
            // The new dialog becomes the tracked one, which destroyCurrentDialog later dismisses;
            // an empty message creates nothing.
            mCurrentDialogFragment = new WeakReference<>(builder.setContent(message)
                    .setTitle(getString(R.string.oups))
                    .setPositiveButtonText(getString(R.string.ok))
                    .create());
        }
    }

    protected void showWaitingPopup() {
        WaitingDialogFragment.Builder builder = new WaitingDialogFragment.Builder(this);
        // Tracked so a later result event, such as a user update or a subscription result, can
        // close it through destroyCurrentDialog.
        mCurrentDialogFragment = new WeakReference<>(builder.create());
    }

    /**
     * Dismisses the tracked dialog, if it is still shown.
     */
    protected void destroyCurrentDialog() {
        if (mCurrentDialogFragment != null) {
            DialogFragment dialog = mCurrentDialogFragment.get();
            // isAdded skips a dialog that is not attached; dismissAllowingStateLoss lets this also
            // run after the state was saved, as from onDestroy.
            if (dialog != null && dialog.isAdded()) {
                dialog.dismissAllowingStateLoss();
            }
            mCurrentDialogFragment.clear();
            // Cleared so a second call does nothing.
            mCurrentDialogFragment = null;
        }
    }

    /**
     * Explains that the feature is premium and offers to open the premium offers.
     */
    public void unlockFeature(String message, String featureId) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        mCurrentDialogFragment = new WeakReference<>(builder
                .setTitle(message)
                .setContent(featureId)
                .setPositiveButtonText(getString(R.string.unlock))
                .setNegativeButtonText(getString(R.string.not_now))
                .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                    @Override
                    public void onPositiveClick() {
                        UIUtils.startActivityBottomToTop(BaseActivity.this, GenericActivity.newInstance(
                                GenericActivity.GenericType.PREMIUM, PremiumFragment.createBundle(-1L)));
                    }

                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onCancelClick() {
                    }
                })
                .create());
    }

    /*
     * Training in progress
     */

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onTrainingInProgressAvailable(TrainingJob.TrainingInProgressAvailableEvent event) {
        // Priority 1 makes this subscriber receive the event before default-priority ones in the
        // same thread mode. The id is kept as text and turned back into a number with
        // HelpUtils.toLong on restart.
        mTrainingInProgressId = String.valueOf(event.mTrainingId);
        mTrainingInProgressName = event.mTrainingName;
    }

    /**
     * Opens the runner on the training reported in progress, for today.
     */
    public void restartTrainingInProgress(boolean forceEditMode) {
        // Nothing happens until a TrainingInProgressAvailableEvent has reached this screen.
        if (TextUtils.isEmpty(mTrainingInProgressId)) {
            LogUtils.LOGW(getTag(), "restartTrainingInProgress(): no training in progress known");
            return;
        }
        // DateTime.now() gives the runner the current moment as the training date.
        TrainingRunnerActivity.startTrainingRunner(this, HelpUtils.toLong(mTrainingInProgressId), mTrainingInProgressName,
                DateTime.now().getMillis(), true, forceEditMode);
    }

    /*
     * Events
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserAccountTypeEvent event) {
        // Menus may depend on the account type (premium items)
        invalidateOptionsMenu();
    }

    /**
     * Result of a user update made by this screen: the waiting popup is closed and a failure told.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserJob.SetUserEventJob event) {
        // Updates started by other screens are ignored, so only the screen that showed the waiting
        // popup closes it.
        if (event.mUniqueId == mUniqueId) {
            destroyCurrentDialog();
            if (!event.mIsSuccessful) {
                // The server's message comes first, the generic save-failed text otherwise; a
                // success shows nothing.
                showTipMessage(!TextUtils.isEmpty(event.mErrorMessage) ? event.mErrorMessage : getString(R.string.setting_save_failed));
            }
        }
    }

    /**
     * Result of a subscription cancellation asked by this screen: the waiting popup is closed and
     * a failure told.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseJob.CancelSubscriptionResultEvent event) {
        if (event.mUniqueId == mUniqueId) {
            onSubscriptionResult(event.mIsSuccessful, event.mErrorMessage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseJob.RenewSubscriptionResultEvent event) {
        // Renewal results go the same way as cancellation results.
        if (event.mUniqueId == mUniqueId) {
            onSubscriptionResult(event.mIsSuccessful, event.mErrorMessage);
        }
    }

    /**
     * Shared by cancel and renew, with purchase_failed as the text when the event carries no
     * message.
     */
    private void onSubscriptionResult(boolean isSuccessful, String errorMessage) {
        destroyCurrentDialog();
        if (!isSuccessful) {
            showTipMessage(!TextUtils.isEmpty(errorMessage) ? errorMessage : getString(R.string.purchase_failed));
        }
    }

    /*
     * Permissions
     */

    public static boolean canAccessCamera() {
        return hasPermissions(CAMERA_PERMS);
    }

    public static boolean canAccessStorage() {
        return hasPermissions(STORAGE_PERMS);
    }

    public static boolean canAccessBluetooth() {
        return hasPermissions(BLUETOOTH_PERMS);
    }

    public static boolean canAccessRecognition() {
        return hasPermissions(RECOGNITION_PERMS);
    }

    public static boolean canAccessContacts() {
        return hasPermissions(CONTACTS_PERMS);
    }

    /**
     * Coarse location is enough.
     */
    public static boolean canAccessLocation() {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Every permission must be granted; an empty array gives true.
     */
    private static boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasPermission(String permission) {
        // Checks against the application instance, so the static helpers work without an activity.
        return ContextCompat.checkSelfPermission(MyApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private static String[] concat(String[] a, String[] b) {
        // Example: a of length 1 and b of length 2 give an array of length 3, with a's entries
        // first.
        String[] result = new String[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
