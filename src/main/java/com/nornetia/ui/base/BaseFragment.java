/*
 * Base fragment for the app's screens. It inflates the subclass layout, binds the optional toolbar
 * and drop-shadow views, and handles push-notification ids passed in the arguments. It then offers
 * overridable hooks for data loading, billing, orientation, permissions and back handling.
 * Event-bus handlers match purchase and location results to this fragment through mUniqueId. Each
 * permission request goes through one shared launcher, whose callback dispatches to a single
 * doAccess*Treatment hook. The current dialog is tracked through a weak reference and dismissed on
 * pause, on events and when the view is destroyed. onDestroyView tears down the scheduled loading,
 * the network request, the Glide memory cache and the billing manager.
 */
package com.nornetia.ui.base;

import android.Manifest;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.nutrition.RecipeJob;
import com.nornetia.jobs.program.ProgramJob;
import com.nornetia.jobs.training.TrainingJob;
import com.nornetia.jobs.workout.WorkoutJob;
import com.nornetia.jobs.util.PurchaseJob;
import com.nornetia.model.DataList;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.model.program.ProgramPreview;
import com.nornetia.model.recipe.RecipePreview;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.model.user.User;
import com.nornetia.model.workout.WorkoutPreview;
import com.nornetia.network.WebServicesModule;
import com.nornetia.network.error.GenericException;
import com.nornetia.service.training.TrainingTimersService;
import com.nornetia.tool.MemoryLeakWrapper;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.WaitingDialogFragment;
import com.nornetia.ui.event.LocationPermissionEvent;
import com.nornetia.ui.event.ViewPagerPageSelectedEvent;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.util.MultiClicksFilter;
import com.nornetia.ui.widget.BackPressedCallback;
import com.nornetia.ui.widget.ToastWrapper;
import com.nornetia.util.GlideApp;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;
import com.nornetia.util.billing.BillingManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply getLayoutResource() and override the no-op hooks they need; the
 * BackPressedCallback and bottom-navigation callbacks default to doing nothing beyond resetting
 * the support action bar.
 */
public abstract class BaseFragment extends Fragment implements BackPressedCallback, MainActivity.OnBottomNavigationFragmentListener {

    private static final String TAG = LogUtils.makeLogTag(BaseFragment.class);

    public static final String BUNDLE_KEY_DATA_ID = "data_id";

    /**
     * Read in onViewCreated; when the argument is absent mPageIndex becomes -1 rather than keeping
     * its field default of 0.
     */
    protected static final String BUNDLE_KEY_PAGE_INDEX = "page_index";

    @BindView(R.id.dropshad)
    View mDropshadowView;

    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    /**
     * The no-arg Handler binds to the Looper of the thread that constructs the fragment; it only
     * ever runs mStartDataLoadingRunnable.
     */
    private final Handler mStartDataLoadingHandler = new Handler();

    /**
     * Compared with each ViewPagerPageSelectedEvent's index to decide whether this page has gained
     * focus.
     */
    protected int mPageIndex = 0;  // Used for ViewPager

    protected int mCurrentPageIndexSelected = 0; // Used for ViewPager

    /**
     * Identity used to match PurchaseResultEvent and LocationPermissionEvent to this fragment, and
     * passed to BillingManager; onViewCreated replaces it with the "unique_id" argument when one
     * is present.
     */
    protected long mUniqueId = HelpUtils.generateUniqueInteger();

    protected MultiClicksFilter mMultiClicksFilter = new MultiClicksFilter();

    /**
     * Set by the public destroyCurrentDialog(); it is cleared only when a dialog is actually
     * dismissed, so if no attached dialog existed at that moment, onResume tries again.
     */
    private boolean mDestroyCurrentDialog;

    /**
     * A weak reference, so the fragment does not keep a dismissed dialog alive; showWaitingPopup
     * and showErrorMessage each replace it with the newest dialog.
     */
    protected WeakReference<AppCompatDialogFragment> mCurrentDialogFragment;

    /**
     * Token for cancelPendingGetRequest; while it is null, that method cancels nothing.
     */
    protected Object mNetworkPendingGetRequest;

    /**
     * Created in onViewCreated only when isBillingEnable() returns true; onResume resumes it and
     * onDestroyView destroys it, so every use is null-checked.
     */
    protected BillingManager mBillingManager;

    /**
     * Default listener returned by getBillingProcessListener(); each callback checks isAdded()
     * because getString and dialog creation need an attached host.
     */
    private BillingManager.BillingProcessListener mBillingProcessListener = new BillingManager.BillingProcessListener() {
        @Override
        public void onPurchasesUpdatedSuccessful() {
            if (isAdded()) {
                showWaitingPopup();
            }
        }

        @Override
        public void onPurchasesUpdatedFailed(int responseCode) {
            if (isAdded()) {
                // A user cancellation gets no failure toast; it goes to the
                // showBillingUserCanceledMessage hook instead.
                if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                    showTipMessage(getString(R.string.purchase_failed));
                } else {
                    showBillingUserCanceledMessage();
                }
            }
        }
    };

    /**
     * The delayed post can outlive attachment, so the isAdded() check keeps startDataLoading from
     * running on a detached fragment.
     */
    private final Runnable mStartDataLoadingRunnable = () -> {
        // Need to be added to activity
        if (isAdded()) {
            startDataLoading();
        }
    };

    /**
     * Registering in a field initializer happens during construction, which meets the androidx
     * rule that launchers be registered before the fragment is created; every checkAccess*Perms
     * method launches through this one launcher.
     */
    private ActivityResultLauncher<String[]> mPermissionResult = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    // Flags record which permission families appeared in the result; the granted
                    // booleans in the map are ignored, and the real state is re-read from
                    // BaseActivity below.
                    boolean handleLocationPerms = false;
                    boolean handleBluetoothPerms = false;
                    boolean handleCameraPerms = false;
                    boolean handleRecognitionPerms = false;
                    boolean handleContactsPerms = false;
                    boolean handleStoragePerms = false;
                    boolean handleReadStoragePerms = false;
                    // Keys are compared case-insensitively, and each key sets at most one family
                    // flag.
                    for (Map.Entry<String, Boolean> item : result.entrySet()) {
                        if (item.getKey().equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)
                                || item.getKey().equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            handleLocationPerms = true;
                        } else if (item.getKey().equalsIgnoreCase(Manifest.permission.BLUETOOTH)
                                || item.getKey().equalsIgnoreCase(Manifest.permission.BLUETOOTH_ADMIN)
                                || item.getKey().equalsIgnoreCase(Manifest.permission.BLUETOOTH_ADVERTISE)
                                || item.getKey().equalsIgnoreCase(Manifest.permission.BLUETOOTH_CONNECT)
                                || item.getKey().equalsIgnoreCase(Manifest.permission.BLUETOOTH_SCAN)) {
                            handleBluetoothPerms = true;
                        } else if (item.getKey().equalsIgnoreCase(Manifest.permission.CAMERA)) {
                            handleCameraPerms = true;
                        } else if (item.getKey().equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            handleStoragePerms = true;
                        } else if (item.getKey().equalsIgnoreCase(Manifest.permission.READ_MEDIA_IMAGES)
                                || item.getKey().equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            handleReadStoragePerms = true;
                        } else if (item.getKey().equalsIgnoreCase(Manifest.permission.READ_CONTACTS)) {
                            handleContactsPerms = true;
                        } else if (item.getKey().equalsIgnoreCase(Manifest.permission.ACTIVITY_RECOGNITION)) {
                            handleRecognitionPerms = true;
                        }
                    }
                    // Only one hook fires per result, in this priority: camera, recognition,
                    // Bluetooth, contacts, location, storage. For example, a result holding CAMERA
                    // and WRITE_EXTERNAL_STORAGE calls only
                    // doAccessCameraTreatment(canAccessCamera()).
                    if (handleCameraPerms) {
                        doAccessCameraTreatment(BaseActivity.canAccessCamera());
                    } else if (handleRecognitionPerms) {
                        doAccessRecognitionTreatment(BaseActivity.canAccessRecognition());
                    } else if (handleBluetoothPerms) {
                        doAccessBluetoothTreatment(BaseActivity.canAccessBluetooth());
                    } else if (handleContactsPerms) {
                        doAccessContactsTreatment(BaseActivity.canAccessContacts());
                    } else if (handleLocationPerms) {
                        doAccessLocationTreatment(BaseActivity.canAccessLocation());
                    } else if (handleStoragePerms || handleReadStoragePerms) {
                        doAccessStorageTreatment(BaseActivity.canAccessStorage());
                    }
                }
            });

    /*
     * Helper to retrieve the unique id of the activity in which this fragment is attached
     */
    protected long getUniqueIdFromActivity() {
        // Returns -1 when detached; a host that is not a BaseActivity makes the cast throw.
        return getActivity() != null ? ((BaseActivity) getActivity()).getUniqueId() : -1;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The notification id is consumed here and again in onViewCreated; writing -1 back into
        // the arguments makes each id processed once, even when the view is recreated from the
        // same arguments.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            final long notifId = bundle
                    .getLong("notif_id", -1L);
            if (notifId != -1L) {
                HelpUtils.treatPushNotification(notifId);
                bundle.putLong("notif_id", -1L);
            }
        }

        // Inflation goes through the overridable inflateView; ButterKnife then fills mToolbar and
        // mDropshadowView, which the checks below treat as possibly null.
        View view = inflateView(layoutInflater, container);
        ButterKnife.bind(this, view);

        // Only a BaseActivity host gets the back-press registration and toolbar setup; the
        // fragment's toolbar becomes the support action bar, and its navigation click calls
        // exit().
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addBackPressedCallbacks(this);
            if (mToolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
                if (isFromMainActivity()) {
                    // Inside MainActivity the toolbar's left content inset is set to 16 dp, with
                    // zero on the right.
                    mToolbar.setContentInsetsAbsolute(UIUtils.getDpAsPixels(16), 0);
                }
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exit();
                    }
                });
            }
        }

        // Apply background to drop shadow if any
        if (mDropshadowView != null && getDropshadowBackground() != -1) {
            // -1 from getDropshadowBackground() means no background is applied.
            mDropshadowView.setBackgroundResource(getDropshadowBackground());
        }

        return view;
    }

    /**
     * Override to inflate differently; the default never attaches to the container, leaving that
     * to the fragment manager.
     */
    protected View inflateView(LayoutInflater layoutInflater, ViewGroup container) {
        return layoutInflater.inflate(getLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The unique id is resolved before the billing manager below is created, so
            // BillingManager receives the final id that PurchaseResultEvent will carry.
            mPageIndex = bundle.getInt(BUNDLE_KEY_PAGE_INDEX, -1);
            mUniqueId = bundle.getLong("unique_id", mUniqueId);
            // Apply PN treatment if any
            final long notifId = bundle
                    .getLong("notif_id", -1L);
            if (notifId != -1L) {
                HelpUtils.treatPushNotification(notifId);
                bundle.putLong("notif_id", -1L);
            }
        }

        // getBillingProcessListener() is overridable, so subclasses can replace the default
        // waiting-popup and toast behaviour.
        if (isBillingEnable()) {
            mBillingManager = new BillingManager(mUniqueId, getActivity(), getBillingProcessListener());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Each item is tinted by the first match: an action view's R.id.icon ImageView, then the
        // item icon (made fully opaque with alpha 255), then the title restyled across its full
        // length.
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getActionView() != null) {
                    View view = item.getActionView().findViewById(R.id.icon);
                    if (view != null) {
                        ((ImageView) view).setColorFilter(
                                ContextCompat.getColor(getContext(), R.color.toolbar_icon), PorterDuff.Mode.SRC_ATOP);
                    }
                } else if (item.getIcon() != null) {
                    item.getIcon().setColorFilter(
                            ContextCompat.getColor(getContext(), R.color.toolbar_icon), PorterDuff.Mode.SRC_ATOP);
                    item.getIcon().setAlpha(255);
                } else if (item.getTitle() != null) {
                    String title = item.getTitle().toString();
                    Spannable spannableText = new SpannableString(title);
                    spannableText.setSpan(new TextAppearanceSpan(getContext(), R.style.ItemMenuTextAppearance),
                            0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    item.setTitle(spannableText);
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Start the data loading process
     */
    protected void startDataLoading() {
        // To be overridden
    }

    protected BillingManager.BillingProcessListener getBillingProcessListener() {
        return mBillingProcessListener;
    }

    protected boolean isBillingEnable() {
        return false;
    }

    /**
     * Events for other fragments are ignored by the unique id check; for a match, the current
     * dialog is dismissed first, whatever the outcome.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseJob.PurchaseResultEvent event) {
        LogUtils.LOGD(TAG, "PurchaseResultEvent received:");
        if (event.mUniqueId == mUniqueId) {
            destroyCurrentDialog();

            if (event.mIsSuccessful) {
                LogUtils.LOGD(TAG, "PurchaseResultEvent() successful SKU#" + event.mSkuId);
                onPurchaseSuccessful(event.mSkuId);

                // Consume the item if required
                if (markPurchasedItemAsConsumed() && mBillingManager != null) {
                    mBillingManager.consumeAsync(event.mPurchaseToken);
                }
                return;
            }

            LogUtils.LOGE(TAG, "PurchaseResultEvent() failed SKU#" + event.mSkuId);
            // An empty or null error message shows nothing, because showTipMessage skips empty
            // text.
            showTipMessage(event.mErrorMessage);
        }
    }

    /**
     * Switches an item's favourite state (workouts, programs, recipes, trainings) and sends it to the server.
     */
    protected void switchFavorite(GenericItem item) {
        // The local flag is flipped before the background job is queued, so the job receives the
        // item already in its new state; GenericItem types not listed here are left unchanged.
        if (item instanceof WorkoutPreview) {
            WorkoutPreview workout = (WorkoutPreview) item;
            workout.isFavorite = !workout.isFavorite;
            MyApplication.getInstance().getJobManager().addJobInBackground(WorkoutJob.setFavoriteWorkout(workout));
        } else if (item instanceof ProgramPreview) {
            ProgramPreview program = (ProgramPreview) item;
            program.isFavorite = !program.isFavorite;
            MyApplication.getInstance().getJobManager().addJobInBackground(ProgramJob.setFavoriteProgram(program));
        } else if (item instanceof RecipePreview) {
            RecipePreview recipe = (RecipePreview) item;
            recipe.isFavorite = !recipe.isFavorite;
            MyApplication.getInstance().getJobManager().addJobInBackground(RecipeJob.setFavoriteRecipe(recipe));
        } else if (item instanceof TrainingPreview) {
            // Trainings are gated on the logged user's canSetFavorite; without it the state is
            // left as is and the unlock prompt is shown instead.
            if (User.getLoggedUser().canSetFavorite) {
                TrainingPreview training = (TrainingPreview) item;
                training.isFavorite = !training.isFavorite;
                MyApplication.getInstance().getJobManager().addJobInBackground(TrainingJob.setFavoriteTraining(training, User.getLoggedUser().id));
            } else {
                unlockFeature(getString(R.string.unlock_feature_favorite_training));
            }
        }
    }

    /**
     * Unlock the given feature with the default unlock message
     */
    protected void unlockFeature(String featureId) {
        unlockFeature(getString(R.string.unlock_feature), featureId);
    }

    protected void unlockFeature(String message, String featureId) {
        // Does nothing when the fragment is detached or the host is not a BaseActivity.
        if (getActivity() instanceof BaseActivity && isAdded()) {
            ((BaseActivity) getActivity()).unlockFeature(message, featureId);
        }
    }

    /**
     * Default true: successful purchases are consumed through mBillingManager.
     */
    protected boolean markPurchasedItemAsConsumed() {
        return true;
    }

    protected void onPurchaseSuccessful(String sku) {
        // To be overriden
    }

    /**
     * Enable to add one, two or more action items such as map, etc..
     */
    protected void setNavigationActionToolbar(Toolbar toolbar, final int menuRes) {
        // Passes this fragment's getToolbarIconColor(), so subclasses that override the color get
        // their own tint.
        BaseActivity.setNavigationActionToolbar(toolbar, menuRes, getToolbarIconColor());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs the same dispatch as the delayed variant, but with the orientation of the new
        // configuration.
        applyCurrentOrientation(newConfig.orientation);
    }

    protected void applyCurrentOrientation() {
        // Goes to the UI thread first, so the inner Handler binds to the main Looper; the
        // orientation is read 50 ms later. Nothing happens if the fragment is detached when this
        // is called.
        runOnUiThread(() -> {
            new Handler().postDelayed(() ->
                    applyCurrentOrientation(getResources().getConfiguration().orientation), 50);
        });

    }

    /**
     * Only landscape and portrait are dispatched; any other orientation value calls neither hook.
     */
    private void applyCurrentOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchToLandscape();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchToPortrait();
        }
    }

    protected void switchToLandscape() {
        // To be overriden
    }

    protected void switchToPortrait() {
        // To be overriden
    }

    /**
     * Reset the toolbar as support action bar when the fragment is selected again from the main bottom navigation
     *
     * @param autoNavigated if true, then the fragment is still selected and has not been navigated away.
     */
    @Override
    public void onSelectedFromMainBottomNavigation(boolean autoNavigated) {
        // Another bottom-navigation fragment may have installed its own toolbar, so this one is
        // set as the support action bar again.
        if (mToolbar != null && getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        }
    }

    @Override
    public void onUnSelectedFromMainBottomNavigation() {
        // To be overriden
    }

    @Override
    public boolean onBackPressed(boolean isFromHardwareButton) {
        // To be overriden (default implementation = do not override current behaviour)
        return false;
    }

    /**
     * All network access in this class goes through the application-wide data holder's module.
     */
    protected WebServicesModule getWebServicesModule() {
        return MyApplication.getInstance().getDataHolder().getWebServicesModule();
    }

    public boolean onKeyDown(int keyCode) {
        // To be overriden
        return false;
    }

    public boolean notifyDispatchTouchEvent(MotionEvent ev) {
        // To be overriden
        return false;
    }

    /**
     * @return the layout resource which holds all the view supply to this fragment
     */
    protected abstract int getLayoutResource();

    /**
     * Null when detached; a host that is not a BaseActivity makes the cast throw.
     */
    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * The runnable is dropped without notice when the fragment is detached.
     */
    protected void runOnUiThread(Runnable runnable) {
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * -1 means "no custom background"; subclasses return a drawable resource id.
     */
    protected int getDropshadowBackground() {
        return -1;
    }

    /**
     * Hide or show drop shadow in lead to a nice effect when scrolling the parent view
     */
    protected void setDropshadowVisibility(boolean visible) {
        if (mDropshadowView != null) {
            mDropshadowView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Define if the current view available actions that could be displayed in a 'filter menu item list'
     */
    protected void dispatchFiltersAvailability(boolean hasFilters, DataList dataList) {
        // To be overriden
    }

    protected int getGenericFilterId() {
        return -1;
    }

    protected void startDataLoadingHandler() {
        // Default delay of 450 ms before startDataLoading.
        startDataLoadingHandler(450);
    }

    protected void startDataLoadingHandler(int mills) {
        // Each call enqueues the runnable again, so two calls run startDataLoading twice;
        // onDestroyView removes every pending copy.
        mStartDataLoadingHandler.postDelayed(mStartDataLoadingRunnable, mills);
    }

    public void showTipMessage(String message) {
        showTipMessage(message, Toast.LENGTH_SHORT);
    }

    public void showTipMessage(String platformMessage, String localeMessage) {
        // The platform message wins whenever it is non-empty; for example, ("", "Retry") shows
        // "Retry".
        showTipMessage(TextUtils.isEmpty(platformMessage) ? localeMessage : platformMessage,
                Toast.LENGTH_SHORT);
    }

    protected void showTipMessage(String message, int toastLength) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastWrapper.showToast(getActivity(), message, toastLength);
        }
    }

    protected void showBillingUserCanceledMessage() {
        // To be overriden if needed
    }

    public void showTipMessage(GenericException e, String fallbackMessage) {
        // Falls back when the exception is null or has an empty message.
        showTipMessage(e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : fallbackMessage, Toast.LENGTH_SHORT);
    }

    /**
     * When the training timer service reports inactivity, the tracked dialog is dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrainingTimersService.InactivityTrainingEvent event) {
        LogUtils.LOGD(TAG, "InactivityTrainingEvent received");
        // Dismiss the current dialog only
        destroyCurrentDialog();
    }

    protected void showErrorMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            // The created dialog is stored as the current dialog so the destroyCurrentDialog paths
            // can dismiss it later; empty messages create nothing.
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            mCurrentDialogFragment = new WeakReference<>(builder.setContent(message)
                    .setTitle(getString(R.string.oups)).setPositiveButtonText(getString(R.string.ok)).create());
        }
    }

    protected boolean isFromMainActivity() {
        return getActivity() instanceof MainActivity;
    }

    public void exit() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).exit();
        }
    }

    /**
     * Prefers the fragment's own toolbar, then the activity's when attached to a BaseActivity;
     * otherwise returns null.
     */
    protected Toolbar getActionBarToolbar() {
        if (mToolbar != null) {
            return mToolbar;
        }
        if (isAdded() &&
                getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getActionBarToolbar();
        }
        return null;
    }

    /**
     * Hides this fragment's toolbar if it has one; otherwise asks the BaseActivity to hide its
     * own.
     */
    protected void hideToolbar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        } else if (isAdded() &&
                getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideToolbar(true);
        }
    }

    /**
     * Done fragment basis since we manage toolbar on fragment basis also
     */
    protected int getToolbarIconColor() {
        return R.color.toolbar_icon;
    }

    /**
     * Updates the fragment toolbar and, when attached, the activity title as well.
     */
    protected void setTitle(String title) {
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
        if (isAdded()) {
            getActivity().setTitle(title);
        }
    }

    String getTitle() {
        // Expects getActionBarToolbar() to return a toolbar whose title is a String.
        return (String) getActionBarToolbar().getTitle();
    }

    protected void setSubtitle(String subtitle) {
        if (mToolbar != null) {
            mToolbar.setSubtitle(subtitle);
        } else if (isAdded() &&
                getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setSubtitle(subtitle);
        }
    }

    protected void addFragment(Fragment fragment, String tag) {
        // Defaults to the R.id.fragment_container view inside this fragment's layout.
        addFragment(fragment, tag, R.id.fragment_container);
    }

    /**
     * Uses the child fragment manager without the back stack; commitAllowingStateLoss lets it
     * commit after state is saved, at the cost of losing the transaction if state is restored.
     */
    protected void addFragment(Fragment fragment, String tag, int containerResId) {
        if (isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .add(containerResId, fragment, tag)
                    .disallowAddToBackStack()
                    .commitAllowingStateLoss();
        }
    }

    protected Fragment getFragment(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Enable to remove all the fragments associated with the specified tag
     */
    protected boolean removeFragment(final String tag) {
        return removeFragment(tag, true);
    }

    /**
     * Every child fragment with a matching tag is removed in its own commit, and each match also
     * pops the back stack once when allowBackStack is true. For example, two fragments tagged "x"
     * give two removals and two pops.
     */
    private boolean removeFragment(final String tag, final boolean allowBackStack) {
        boolean removed = false;
        final FragmentManager fragmentManager = getChildFragmentManager();
        final List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            final int size = fragments.size();
            for (int i = 0; i < size; i++) {
                final Fragment fragment = fragments.get(i);
                if (fragment != null &&
                        fragment.getTag() != null &&
                        fragment.getTag().equals(tag)) {
                    fragmentManager
                            .beginTransaction()
                            .remove(fragment)
                            .commitAllowingStateLoss();
                    if (allowBackStack) {
                        fragmentManager.popBackStack();
                    }
                    removed = true;
                }
            }
            if (removed) {
                // Ensure pending transactions are all performed
                fragmentManager.executePendingTransactions();
            }
        }
        return removed;
    }

    /**
     * Added to the back stack, so a back pop restores the replaced fragment.
     */
    protected void replaceFragment(Fragment fragment, String tag) {
        if (isAdded()) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment, tag)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The animated variant is not added to the back stack, so the replaced fragment cannot be
     * restored by popping.
     */
    protected void replaceFragment(Fragment fragment, String tag, int enterAnim, int exitAnim) {
        if (isAdded()) {
            getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(enterAnim, exitAnim)
                    .replace(R.id.fragment_container, fragment, tag)
                    .disallowAddToBackStack()
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A plain tag lookup in the child fragment manager, the same as getFragment.
     */
    protected Fragment getFragmentFromBackStack(String id) {
        return getChildFragmentManager().findFragmentByTag(id);
    }

    /**
     * Teardown order: cancel the scheduled load, dismiss the dialog, cancel the tagged request,
     * clear the Glide memory cache and destroy billing, then call super; the leak watch is
     * registered last, after the view is gone.
     */
    @Override
    public void onDestroyView() {
        // Remove all pending runnable
        mStartDataLoadingHandler.removeCallbacks(mStartDataLoadingRunnable);
        destroyCurrentDialog(true);
        // Cancel all pending Network request
        cancelPendingGetRequest();
        GlideApp.get(getContext()).clearMemory();
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        super.onDestroyView();
        MemoryLeakWrapper.watch(this);
    }

    @Override
    public void onLowMemory() {
        // Only Glide's in-memory image cache is cleared here.
        super.onLowMemory();
        // Clear the image memory cache
        GlideApp.get(getContext()).clearMemory();
    }

    /**
     * View pager page selected
     */
    @Subscribe
    public void onEvent(ViewPagerPageSelectedEvent event) {
        // Every selection is recorded; onFocusPage runs only when the selected index equals this
        // fragment's mPageIndex.
        mCurrentPageIndexSelected = event.mPageIndex;
        if (mCurrentPageIndexSelected == mPageIndex) {
            onFocusPage();
        }
    }

    /**
     * Called when this page is selected
     */
    private void onFocusPage() {
    }

    protected void cancelPendingGetRequest() {
        // Cancels only the request tagged by mNetworkPendingGetRequest, and only when the rest
        // core exists.
        if (getWebServicesModule().provideRestCore() != null &&
                mNetworkPendingGetRequest != null) {
            getWebServicesModule().provideRestCore().cancelPendingRequests(mNetworkPendingGetRequest);
        }
    }

    protected void cancelAllPendingGetRequests() {
        // Unlike cancelPendingGetRequest, this cancels every pending GET in the shared rest core,
        // not only this fragment's.
        if (getWebServicesModule().provideRestCore() != null) {
            getWebServicesModule().provideRestCore().cancelAllPendingGetRequests();
        }
    }

    /**
     * Delegates to the activity only while attached.
     */
    protected void clearAllMenu() {
        if (isAdded() &&
                getBaseActivity() != null) {
            getBaseActivity().clearAllMenu();
        }
    }

    /**
     * Each doAccess*Treatment hook receives true when access is available, either directly from a
     * checkAccess*Perms call or after the permission result callback re-reads the state.
     */
    protected void doAccessStorageTreatment(boolean isEnable) {
        // To be overriden
    }

    protected void doAccessContactsTreatment(boolean isEnable) {
        // To be overriden
    }

    protected void doAccessRecognitionTreatment(boolean isEnable) {
        // To be overriden
    }

    protected void doAccessBluetoothTreatment(boolean isEnable) {
        // To be overriden
    }

    protected void doAccessLocationTreatment(boolean isEnable) {
        // To be overriden
    }

    protected void doAccessCameraTreatment(boolean isEnable) {
        // To be overriden
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dialogs are dismissed on every pause; mDestroyCurrentDialog is not set here.
        destroyCurrentDialog(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries a dismissal requested by destroyCurrentDialog() that found no attached dialog at
        // the time.
        if (mDestroyCurrentDialog) {
            destroyCurrentDialog();
        }
        // Lets the billing manager refresh its state after the fragment comes back to the
        // foreground.
        if (mBillingManager != null) {
            mBillingManager.resume();
        }
    }

    /**
     * Marks the dismissal as pending, then tries it at once; the flag is cleared only if a dialog
     * was actually dismissed.
     */
    protected void destroyCurrentDialog() {
        mDestroyCurrentDialog = true;
        destroyCurrentDialog(false);
    }

    private void destroyCurrentDialog(boolean destroy) {
        // Always passes true for destroyDialog, so any successful dismissal clears the pending
        // flag.
        destroyCurrentDialog(mCurrentDialogFragment, true);
    }

    private void destroyCurrentDialog(WeakReference<AppCompatDialogFragment> weakDialog, boolean destroyDialog) {
        // A null reference, a collected dialog or a dialog that is not added all mean nothing to
        // dismiss, and the pending flag stays as it is.
        if (weakDialog != null &&
                weakDialog.get() != null &&
                weakDialog.get().isAdded()) {
            if (dismissCurrentDialogFragment()) {
                if (destroyDialog) {
                    mDestroyCurrentDialog = false;
                }
                // dismissAllowingStateLoss works after state is saved; clearing the reference
                // afterwards keeps a later call from dismissing the same dialog again.
                weakDialog.get().dismissAllowingStateLoss();
                weakDialog.clear();
            }
        }
    }

    private boolean dismissCurrentDialogFragment() {
        // Always true, so any attached tracked dialog is dismissed.
        return true;
    }

    protected void checkAccessCameraPerms() {
        // By default the camera flow also requires storage access.
        checkAccessCameraPerms(true);
    }

    protected void checkAccessCameraPerms(boolean needStorage) {
        // Skips the request when everything needed is already granted; otherwise the launcher's
        // callback later calls doAccessCameraTreatment with canAccessCamera() alone.
        if (BaseActivity.canAccessCamera() && (!needStorage || BaseActivity.canAccessStorage())) {
            doAccessCameraTreatment(true);
        } else {
            // Chooses between the camera-only and camera-plus-storage permission sets defined in
            // BaseActivity.
            mPermissionResult.launch(needStorage ? BaseActivity.CAMERA_PERMS_WITH_STORAGE: BaseActivity.CAMERA_PERMS);
        }
    }

    protected void checkAccessBluetoothPerms() {
        // The Bluetooth, recognition, contacts and storage checks share one pattern: call the hook
        // with true if already granted, otherwise launch the matching BaseActivity permission set.
        if (BaseActivity.canAccessBluetooth()) {
            doAccessBluetoothTreatment(true);
        } else {
            mPermissionResult.launch(BaseActivity.BLUETOOTH_PERMS);
        }
    }

    protected void checkAccessRecognitionPerms() {
        if (BaseActivity.canAccessRecognition()) {
            doAccessRecognitionTreatment(true);
        } else {
            mPermissionResult.launch(BaseActivity.RECOGNITION_PERMS);
        }
    }

    protected void checkAccessContactsPerms() {
        if (BaseActivity.canAccessContacts()) {
            doAccessContactsTreatment(true);
        } else {
            mPermissionResult.launch(BaseActivity.CONTACTS_PERMS);
        }
    }

    protected void checkAccessStoragePerms() {
        if (BaseActivity.canAccessStorage()) {
            doAccessStorageTreatment(true);
        } else {
            mPermissionResult.launch(BaseActivity.STORAGE_PERMS);
        }
    }

    protected void checkAccessLocationPerms() {
        checkAccessLocationPerms(true);
    }

    /**
     * With requestIfDenied false, a denied permission calls neither the launcher nor
     * doAccessLocationTreatment.
     */
    protected void checkAccessLocationPerms(boolean requestIfDenied) {
        if (BaseActivity.canAccessLocation()) {
            doAccessLocationTreatment(true);
        } else {
            if (requestIfDenied) {
                mPermissionResult.launch(BaseActivity.LOCATION_PERMS);
            }
        }
    }

    @Subscribe
    public void onEvent(LocationPermissionEvent event) {
        LogUtils.LOGD(TAG, "LocationPermissionEvent received");
        // Location results can also arrive as an event; only the one carrying this fragment's
        // unique id reaches doAccessLocationTreatment.
        if (event.mUniqueId == mUniqueId) {
            doAccessLocationTreatment(event.mIsPermissionSuccess);
        }
    }

    protected void showWaitingPopup() {
        // Tracked as the current dialog, so the purchase result or inactivity event can dismiss
        // it.
        WaitingDialogFragment.Builder builder = new WaitingDialogFragment.Builder(getActivity());
        mCurrentDialogFragment = new WeakReference<>(builder.create());
    }

    protected boolean isPermissionPresentation() {
        return false;
    }

}
