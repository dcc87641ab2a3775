/*
 * Runs the app's main screen. A splash overlay covers a non-swiping pager of fragments, and a
 * bottom navigation bar drives that pager. Long if-else chains choose the pages, their order and
 * the badge item for each white label. onCreate wires the views and starts the remote config and
 * messaging token fetches, then startInitProcess either sends a logged-out user to the welcome
 * screen or queues an init job. finishInitProcess hides the splash, treats notification extras,
 * builds the pages and selects one. Bar ids become pager indexes through the per-label
 * pageIdToPageIndex methods, which must match the order in which the matching prepareFragments
 * method adds pages, while EventBus events from jobs and other screens select pages, refresh the
 * badge and finish init.
 */
package com.nornetia.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.shop.ShopJob;
import com.nornetia.jobs.training.TrainingJob;
import com.nornetia.jobs.user.UserJob;
import com.nornetia.jobs.util.FcmJob;
import com.nornetia.jobs.util.InitJob;
import com.nornetia.model.Image;
import com.nornetia.model.ImageLabel;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.meal.MealType;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserPreview;
import com.nornetia.network.retrofit.RestApiShopRetrofit;
import com.nornetia.service.notification.SendAthleteTrainingNotification;
import com.nornetia.service.notification.SendBadgeNotification;
import com.nornetia.service.notification.SendBodyMeasurementNotification;
import com.nornetia.service.notification.SendChatMessageNotification;
import com.nornetia.service.notification.SendClubNewsFeedNotification;
import com.nornetia.service.notification.SendClubNotification;
import com.nornetia.service.notification.SendFormNotification;
import com.nornetia.service.notification.SendJoinTeamNotification;
import com.nornetia.service.notification.SendNewContentCustomerNotification;
import com.nornetia.service.notification.SendNewMemberTeamNotification;
import com.nornetia.service.notification.SendNewTrainingNotification;
import com.nornetia.service.notification.SendProgramFinishedNotification;
import com.nornetia.service.notification.SendPushMessageNotification;
import com.nornetia.service.notification.SendRewardNotification;
import com.nornetia.service.notification.SendSponsorshipNotification;
import com.nornetia.service.notification.SendTrainingNotification;
import com.nornetia.service.notification.SendUpdateProgramNotification;
import com.nornetia.service.notification.SendUserNewsFeedNotification;
import com.nornetia.service.notification.SendUserNotification;
import com.nornetia.ui.alert.AlertPresentationFragment;
import com.nornetia.ui.author.user.UserForm;
import com.nornetia.ui.author.user.body.BodyDataCategoriesFragment;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.booking.BookingScheduleFragment;
import com.nornetia.ui.calendar.CalendarFragment;
import com.nornetia.ui.chat.ChatUIKitSettings;
import com.nornetia.ui.codereader.CodeReaderActivity;
import com.nornetia.ui.dashboard.DashboardListFragment;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.ListDialogFragment;
import com.nornetia.ui.diary.DiaryFragment;
import com.nornetia.ui.event.ClearChatNotificationsCountEvent;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.event.OnParentActivityResumeEvent;
import com.nornetia.ui.event.OpenUrlEvent;
import com.nornetia.ui.event.RefreshChatNotificationsCountEvent;
import com.nornetia.ui.event.RefreshNotificationsCountEvent;
import com.nornetia.ui.event.RefreshUnitsEvent;
import com.nornetia.ui.event.SelectDiaryDayEvent;
import com.nornetia.ui.event.SelectFeedChatTabEvent;
import com.nornetia.ui.event.SelectMainNavItemEvent;
import com.nornetia.ui.form.FormActivity;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.ui.intro.WelcomeActivity;
import com.nornetia.ui.intro.login.LoginActivity;
import com.nornetia.ui.intro.onboarding.OnBoardingActivity;
import com.nornetia.ui.intro.signup.SignupActivity;
import com.nornetia.ui.intro.tour.TourActivity;
import com.nornetia.ui.newsfeed.NewsFeedChatFragment;
import com.nornetia.ui.newsfeed.NewsFeedDetailsActivity;
import com.nornetia.ui.notifications.NotificationsListFragment;
import com.nornetia.ui.plus.PlusFragment;
import com.nornetia.ui.presentation.SoonFeatureFragment;
import com.nornetia.ui.shop.ShopTabFragment;
import com.nornetia.ui.training.TrainingRunnerActivity;
import com.nornetia.ui.webview.WebViewFragment;
import com.nornetia.ui.widget.NoSwipePager;
import com.nornetia.util.Defines;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.UIUtils;
import com.nornetia.util.connector.device.gfit.GoogleFit;
import com.nornetia.util.connector.signup.ConnectUtils;
import com.cometchat.pro.uikit.events.ClearChatMessageEvent;
import com.cometchat.pro.uikit.events.ShowUserProfileEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import static com.nornetia.util.LogUtils.LOGD;
import static com.nornetia.util.LogUtils.LOGE;

public class MainActivity extends BaseActivity {

    /**
     * Shared by every log call in this class, including those in BottomBarAdapter.
     */
    private static final String TAG = LogUtils.makeLogTag(MainActivity.class);
    /**
     * Public screen name of the same kind as the names this class passes in CloseActivitiesEvent
     * for the intro screens.
     */
    public static final String NAME = "MainActivity";

    /**
     * createBundle writes these extras keys, and treatMainNavItemFromNotification and
     * treatPendingNotification read them back. The time extra uses the literal "current_ms"
     * instead of a constant, so renaming it means editing createBundle, onCreate and
     * treatMainNavItemFromNotification together.
     */
    private static final String BUNDLE_KEY_DEFAULT_NAVIGATION_ITEM = "default_navigation_item";
    private static final String BUNDLE_KEY_DEFAULT_DIARY_VIEW = "default_diary_view";
    private static final String BUNDLE_KEY_DEFAULT_FEEDCHAT_VIEW = "default_feedchat_view";
    private static final String BUNDLE_KEY_NOTIFICATION_BUNDLE = "notification_bundle";
    private static final String BUNDLE_KEY_NOTIFICATION_NAME = "notification_name";
    private static final String BUNDLE_KEY_SHOW_NOTIFICATIONS_LIST = "show_notifications_list";
    private static final String BUNDLE_KEY_URL = "url";

    /**
     * Read in treatFirebaseRemoteConfigValues after each successful fetch. Its in-app default
     * comes from the remote_config_defaults XML set in setupFirebaseRemoteConfig.
     */
    private static final String REMOTE_CONFIG_VIDEO_CLASSES_ACTIVATION = "video_classes_activation";

    /**
     * These constants are menu resource ids, not pager indexes. Each label's pageIdToPageIndex
     * method turns them into indexes. NAV_ITEM_DEFAULT is also the starting mLastPageIdSelected
     * and the fallback when saved state has no entry.
     */
    public static final int NAV_ITEM_DEFAULT = R.id.navigation_dashboard;
    /**
     * Sentinel meaning leave the page as it is. selectPage ignores it, getDefaultPageId returns it
     * for most labels, and treatMainNavItemFromNotification uses it as the default when the extra
     * is absent.
     */
    public static final int NAV_ITEM_NO_CHANGE = -1;
    public static final int NAV_ITEM_CLUBS = R.id.navigation_clubs;
    public static final int NAV_ITEM_DASHBOARD = R.id.navigation_dashboard;
    public static final int NAV_ITEM_COACHES = R.id.navigation_coaches;
    public static final int NAV_ITEM_DIARY = R.id.navigation_diary;
    public static final int NAV_ITEM_EXCHANGE = R.id.navigation_exchange;
    public static final int NAV_ITEM_PLUS = R.id.navigation_plus;
    public static final int NAV_ITEM_WEB_SITE = R.id.navigation_open_website;

    /**
     * Milliseconds between preparing the pages on a first load and starting the splash cross-fade
     * in finishInitProcess.
     */
    private static final int DELAY_TO_PREPARE_FRAGMENTS = 250;
    /**
     * Milliseconds passed to UIUtils.fadeInAndShowView for the splash logo.
     */
    private static final int DELAY_LOGO_VISIBILITY = 150;

    /**
     * Holds the pager and the bottom bar. It stays hidden behind the splash until
     * finishInitProcess shows it, and it serves as a post target so that work runs after the pages
     * have been laid out.
     */
    @BindView(R.id.container)
    View mContainerView;

    /**
     * Splash overlay. Back presses are ignored while it is VISIBLE, and its postDelayed hosts the
     * delayed init steps and the nominal-mode timer.
     */
    @BindView(R.id.splash)
    View mSplashView;

    @BindView(R.id.logo)
    View mLogoView;

    @BindView(R.id.bottom_navigation)
    BottomNavigationView mBottomNavigation;

    @BindView(R.id.view_pager)
    NoSwipePager mViewPager;

    /**
     * Diary day in epoch milliseconds, read from the launch extra "current_ms". It is -1 when the
     * extra is absent, and it is passed unchanged into every DiaryFragment bundle built by the
     * prepare methods.
     */
    private long           mCurrentMs        = -1;
    /**
     * Created in onCreate but filled only by prepareFragments. Until then getCount() returns 0,
     * and selectPage returns early after logging an error.
     */
    private BottomBarAdapter mPagerAdapter;
    /**
     * Bottom bar id of the last page the user opened. onSaveInstanceState saves it, and a
     * non-first init reselects it 800 ms after building the pages. selectPage records new values
     * only once mSetupTreatmentDone is true.
     */
    private int mLastPageIdSelected = NAV_ITEM_DEFAULT;

    /**
     * Handler of the repeating remote config fetch. It is null when no timer is pending, which is
     * how killFirebaseRemoteConfigCycleTimer knows there is nothing to cancel.
     */
    private Handler mFirebaseRemoteConfigCycleTimerHandler;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * True when onCreate had no saved state, or forced true by startInitProcess when a new app
     * version is found. It makes finishInitProcess take the splash cross-fade path instead of the
     * immediate one.
     */
    private boolean mIsFirstLoading;

    /**
     * Set to true inside the post queued by treatNotificationsAndPrepareFragments, and never reset
     * afterwards.
     */
    private boolean mSetupTreatmentDone = false;

    /**
     * Every bar tap goes through selectPage as a user action. Returning true lets the bar show the
     * tapped item as selected; for action-only items, selectPage then restores the previous
     * selection itself.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = item -> {
        selectPage(item.getItemId(), true);
        return true;
    };

    /**
     * Builds the extras for newInstance. The notification bundle is stored only when non-null and
     * the name only when non-empty, and treatPendingNotification tests just the bundle key.
     * Example: createBundle(NAV_ITEM_DIARY, ms, 2, 2, null, null, false, null) stores no
     * notification keys. treatPendingNotification then finds a null url and returns false, and the
     * diary item is selected through treatMainNavItemFromNotification.
     */
    public static Bundle createBundle(int defaultNavigationItem, long currentMs, int defaultDiaryView, int defaultFeedChatView, String notificationName, Bundle bundle, boolean showNotificationsList, String url) {
        Bundle arguments = new Bundle();
        arguments.putInt(BUNDLE_KEY_DEFAULT_NAVIGATION_ITEM, defaultNavigationItem);
        arguments.putInt(BUNDLE_KEY_DEFAULT_DIARY_VIEW, defaultDiaryView);
        arguments.putInt(BUNDLE_KEY_DEFAULT_FEEDCHAT_VIEW, defaultFeedChatView);
        arguments.putLong("current_ms", currentMs);
        arguments.putBoolean(BUNDLE_KEY_SHOW_NOTIFICATIONS_LIST, showNotificationsList);
        arguments.putString(BUNDLE_KEY_URL, url);

        if (bundle != null) {
            arguments.putBundle(BUNDLE_KEY_NOTIFICATION_BUNDLE, bundle);
        }

        if (!TextUtils.isEmpty(notificationName)) {
            arguments.putString(BUNDLE_KEY_NOTIFICATION_NAME, notificationName);
        }

        return arguments;
    }

    /**
     * Empty extras. treatMainNavItemFromNotification then reads -1, -1, 2 and 2, which posts no
     * events and selects no page.
     */
    public static Bundle createBundle() {
        return new Bundle();
    }

    /**
     * Builds the intent on the application context. With CLEAR_TOP plus SINGLE_TOP, an instance
     * already in the task is kept, activities above it are finished, and the new extras arrive
     * through onNewIntent instead of a new onCreate.
     */
    public static Intent newInstance(Bundle arguments) {
        Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (arguments != null) {
            intent.putExtras(arguments);
        }
        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("mLastPageIdSelected", mLastPageIdSelected);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The @BindView fields are used from here on, so they must already be bound when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);

        // Installs the androidx launch splash. The in-layout mSplashView overlay is separate and
        // stays up until finishInitProcess removes it.
        SplashScreen.installSplashScreen(this);

        if (mLogoView != null && !HelpUtils.isInBodyWhiteLabel()) {
            // Makes the logo a square half the screen width. Example: 1080 px gives
            // Math.round(540.0f) = 540 px per side. One white label keeps the size from the layout
            // instead.
            int logoSize = Math.round(UIUtils.getScreenWidth() / 2.0f);
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(logoSize, logoSize);
            mLogoView.setLayoutParams(params);
        }

        // Both calls start asynchronous work that completes on its own listeners. Neither waits
        // for login or for the init job.
        setupFirebaseRemoteConfig();
        getFirebaseFcmToken();

        // Saved state means the activity is being recreated. In that case finishInitProcess skips
        // the cross-fade and reselects the saved page, unless startInitProcess later forces a
        // first load.
        mIsFirstLoading = (savedInstanceState == null);

        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            mCurrentMs = arguments.getLong("current_ms", -1);
        }

        if (savedInstanceState != null) {
            // A missing key falls back to the dashboard item.
            mLastPageIdSelected = savedInstanceState.getInt("mLastPageIdSelected", NAV_ITEM_DEFAULT);
        }

        mBottomNavigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Fullscreen lasts while the splash shows. Each path of finishInitProcess clears it once
        // the pages become visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (mLogoView != null && !HelpUtils.isAppartFitnessWhiteLabel() && !HelpUtils.isInBodyWhiteLabel()) {
            // The logo fade-in is skipped for two white labels.
            UIUtils.fadeInAndShowView(mLogoView, DELAY_LOGO_VISIBILITY);
        }

        // Keeps four pages on each side of the current one. The prepare methods add at most five
        // pages (indexes 0 to 4), so every page stays attached whichever one is shown.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setIsPagingEnabled(false);
        // The adapter starts empty and is attached to the pager only at the end of
        // prepareFragments.
        mPagerAdapter = new BottomBarAdapter(getSupportFragmentManager());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the newly shown page contributes items to the options menu.
                invalidateOptionsMenu(position);
            }
        });

        // Adds the custom count view to the bar item that carries the notifications badge, with
        // its count layout INVISIBLE. It needs only the bar's menu views, not the pages.
        createBadgeCounter(getPageIdForNotificationsCount());

        // Runs last because it may launch the welcome screen and exit, or queue the init job whose
        // event completes the start-up.
        startInitProcess();
    }

    /**
     * Finds the bar item by using pageIdToPageIndex(pageId) as the item's position in the menu
     * view, which is correct only when the label's menu order matches its pager order. Example:
     * the standard mapping sends NAV_ITEM_EXCHANGE to 1, so the count view goes into the second
     * item.
     */
    private void createBadgeCounter(int pageId) {
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) mBottomNavigation.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(pageIdToPageIndex(pageId));
        View badge = LayoutInflater.from(this).inflate(R.layout.notification_indication_count, bottomNavigationMenuView, false);
        badge.findViewById(R.id.count_layout).setVisibility(View.INVISIBLE);
        itemView.addView(badge);
    }

    @Override
    protected void onDestroy() {
        // Cancels the remote config cycle first, so the pending Handler task stops rescheduling
        // fetches once the activity is destroyed.
        killFirebaseRemoteConfigCycleTimer();
        super.onDestroy();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Has two paths. From the bar (isFromUser): an action-only id runs doSimpleAction and the old
     * selection is restored, while any other id switches the pager without animation, notifies the
     * new and the previous page, records the id, then tries the review flow and
     * AlertPresentationFragment. From code: the bar item view is clicked, which calls back into
     * this method with isFromUser true, so the bar and the pager stay in step.
     */
    private void selectPage(int pageId, boolean isFromUser) {
        if (mPagerAdapter != null && mViewPager != null) {
            if (mPagerAdapter.getCount() <= 0) {
                LOGE(TAG, "selectPage() failed because adapter is empty (no fragments inside)");
                return;
            }

            if (pageId != NAV_ITEM_NO_CHANGE) {
                if (isFromUser) {
                    if (!doSimpleAction(pageId)) {
                        // Both indexes are clamped to the last page. Example with four pages: an
                        // id mapped to 4 becomes Math.min(3, 4) = 3, and an id a mapping does not
                        // list resolves to 0.
                        int pageIndex = Math.min(mPagerAdapter.getCount() - 1, pageIdToPageIndex(pageId));
                        int currentPageIndex = Math.min(mPagerAdapter.getCount() - 1, pageIdToPageIndex(mLastPageIdSelected));

                        mViewPager.setCurrentItem(pageIndex, false);

                        ((OnBottomNavigationFragmentListener) mPagerAdapter.getItem(pageIndex)).onSelectedFromMainBottomNavigation(pageIndex != currentPageIndex);

                        ((OnBottomNavigationFragmentListener) mPagerAdapter.getItem(currentPageIndex)).onUnSelectedFromMainBottomNavigation();

                        // Selections made during the first notification treatment are not
                        // recorded; see treatNotificationsAndPrepareFragments.
                        if (mSetupTreatmentDone) {
                            mLastPageIdSelected = pageId;
                        }

                        // Runs on every bar selection that shows a page. The Play review API
                        // decides whether a review dialog actually appears.
                        ratingAppFlow();
                        AlertPresentationFragment.build(this);
                    } else { // restore selection
                        // setSelectedItemId goes back through the selection listener, so this
                        // re-enters selectPage with the last id and switches the pager back to it
                        // as well.
                        mBottomNavigation.setSelectedItemId(mLastPageIdSelected);
                    }
                } else {
                    // Clicking the item view is how a programmatic selection reaches the listener.
                    // A missing view means the current label's menu has no item with that id, and
                    // the selection is only logged.
                    final View toView = mBottomNavigation.findViewById(pageId);
                    if (toView != null) {
                        toView.performClick();
                    } else {
                        LOGE(TAG, "Impossible to find page #" + pageId + " into bottom navigation view!");
                    }
                }
            }
        }
    }

    /**
     * Requests a ReviewInfo asynchronously and, on success, launches the review flow on this
     * activity. The completion log runs whenever the flow ends, because the API reports the same
     * completion whether or not a dialog was shown. A failed request is only logged.
     */
    private void ratingAppFlow() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    LOGD(TAG, "launchReviewFlow() success");
                });
            } else {
                LOGE(TAG, "requestReviewFlow() failed");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectMainNavItemEvent event) {
        LOGD(TAG, "SelectMainNavItemEvent received");
        if (event.mCurrentMs != -1 || event.mDefaultDiaryView != 2) {
            EventBus.getDefault().post(new SelectDiaryDayEvent(new DateTime(event.mCurrentMs), event.mDefaultDiaryView));
        }
        if (event.mDefaultFeedChatView != 2) {
            EventBus.getDefault().post(new SelectFeedChatTabEvent(event.mDefaultFeedChatView));
        }
        selectPage(event.mItem, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrainingJob.TrainingInProgressAvailableEvent event) {
        LOGD(TAG, "TrainingInProgressAvailableEventJob received #" + event.mTrainingId);

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        mCurrentDialogFragment = new WeakReference<>(builder.setContent(getString(R.string.training_in_progress_start_app, event.mTrainingName))
                .setPositiveButtonText(getString(R.string.resume))
                .setNegativeButtonText(getString(R.string.not_now))
                .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {

                    @Override
                    public void onPositiveClick() {
                        restartTrainingInProgress(false);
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

    @Override
    public void exit() {
        exitApplication();
    }

    @Override
    public void onBackPressed() {
        if (mSplashView.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come first: treatPendingNotification and treatMainNavItemFromNotification read
        // getIntent(), which would otherwise still return the intent that launched the activity.
        setIntent(intent);

        handleDeepLink(intent);

        treatPendingNotification();
        // Unlike the first-load path, the nav item is selected here directly, without a post on
        // the container.
        treatMainNavItemFromNotification();
    }

    /**
     * Consumes a link saved by startInitProcess when the app was opened from a link while logged
     * out. The stored value is cleared before the link is treated, so it is used at most once. It
     * is called only from the setup-finished branch of finishInitProcess.
     */
    private void handleReferrer() {
        String referrer = MyApplication.getInstance().getDataHolder().getReferrer();

        if (!TextUtils.isEmpty(referrer)) {
            MyApplication.getInstance().getDataHolder().setReferrer(null);
            mLinkManager.treatDeepLink(referrer);
        }
    }

    /**
     * Turns the intent extras into a SelectMainNavItemEvent and handles it directly rather than
     * through the bus. Missing keys default to -1, -1, 2 and 2, which onEvent reads as no change.
     * An intent without these keys therefore selects nothing.
     */
    private void treatMainNavItemFromNotification() {
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            onEvent(new SelectMainNavItemEvent(arguments.getInt(BUNDLE_KEY_DEFAULT_NAVIGATION_ITEM, -1),
                    arguments.getLong("current_ms", -1L),
                    arguments.getInt(BUNDLE_KEY_DEFAULT_DIARY_VIEW, 2),
                    arguments.getInt(BUNDLE_KEY_DEFAULT_FEEDCHAT_VIEW, 2)));
        }
    }

    /**
     * Handles at most one of three cases, in this priority: a notification payload, the
     * show-notifications-list flag, then a url. It returns true when one of them applied, even
     * when the notification name matches no branch. finishInitProcess uses that result to shorten
     * the cross-fade and to skip the unfinished-training check. Any open dialog is dismissed
     * before another screen starts.
     */
    private boolean treatPendingNotification() {
        boolean treated = false;

        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            if (arguments.containsKey(BUNDLE_KEY_NOTIFICATION_BUNDLE)) {
                Bundle notificationArguments = arguments.getBundle(BUNDLE_KEY_NOTIFICATION_BUNDLE);
                String name = arguments.getString(BUNDLE_KEY_NOTIFICATION_NAME, "");

                destroyCurrentDialog();

                if (name.equals(SendPushMessageNotification.NAME)) {
                    UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.PUSH_MESSAGE, notificationArguments));
                } else if (name.equals(SendUserNewsFeedNotification.NAME) || name.equals(SendClubNewsFeedNotification.NAME)) {
                    UIUtils.startActivityFade(this, NewsFeedDetailsActivity.newInstance(notificationArguments));
                } else if (name.equals(SendAthleteTrainingNotification.NAME)) {
                    UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.TRAINING, notificationArguments));
                } else if (name.equals(SendBadgeNotification.NAME)) {
                    UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.BADGE_DETAILS, notificationArguments));
                } else if (name.equals(SendJoinTeamNotification.NAME)) {
                    UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.TEAM, notificationArguments));
                } else if (name.equals(SendFormNotification.NAME)) {
                    UIUtils.startActivityFade(this, FormActivity.newInstance(notificationArguments));
                } else if (name.equals(SendBodyMeasurementNotification.NAME)) {
                    // The body data screen also receives the logged user's author full name as its
                    // title argument.
                    UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.BODY_DATA, notificationArguments, User.getLoggedUser().getAuthorFullName(), null));
                } else if (name.equals(SendNewContentCustomerNotification.NAME) || name.equals(SendNewTrainingNotification.NAME)) {
                    // New content and new training share one branch keyed on the payload's
                    // content_type. A missing or unlisted type opens no screen, yet the case still
                    // counts as treated.
                    String contentType = notificationArguments.getString("content_type", null);

                    if ("program".equals(contentType)) {
                        UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.PROGRAM, notificationArguments));
                    } else if ("workout".equals(contentType)) {
                        UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.WORKOUT, notificationArguments));
                    } else if ("nutrition_plan".equals(contentType)) {
                        UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.NUTRITION_PLAN, notificationArguments));
                    } else if ("exercise".equals(contentType)) {
                        UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.EXERCISE, notificationArguments));
                    }
                } else if (name.equals(SendProgramFinishedNotification.NAME)) {
                    // Program-finished and sponsorship screens slide up from the bottom; the other
                    // notification screens fade in.
                    UIUtils.startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.PROGRAM_RESUME, notificationArguments));
                } else if (name.equals(SendRewardNotification.NAME)) {
                    UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.REWARD_DETAILS, notificationArguments));
                } else if (name.equals(SendSponsorshipNotification.NAME)) {
                    UIUtils.startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.SPONSORSHIP_PRESENTATION, notificationArguments));
                } else if (name.equals(SendTrainingNotification.NAME)) {
                    UIUtils.startActivityFade(this, TrainingRunnerActivity.newInstance(notificationArguments));
                } else if (name.equals(SendChatMessageNotification.NAME)) {
                    // A chat push opens no screen here; only the stored chat push is cleared.
                    MyApplication.getInstance().getDataHolder().clearChatMessagePush();
                } else if (name.equals(SendUserNotification.NAME) || name.equals(SendNewMemberTeamNotification.NAME)) {
                    UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.USER, notificationArguments));
                } else if (name.equals(SendClubNotification.NAME)) {
                    UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.CLUB, notificationArguments));
                } else if (name.equals(SendUpdateProgramNotification.NAME)) {
                    UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.PROGRAM, notificationArguments));
                }

                treated = true;
            } else if (arguments.getBoolean(BUNDLE_KEY_SHOW_NOTIFICATIONS_LIST, false)) {
                destroyCurrentDialog();
                if (!HelpUtils.isAppartFitnessWhiteLabel()) {
                    // Unseen chat items take precedence over other unseen notifications. The event
                    // leaves the date and diary view unchanged (-1 and 2) and asks for feed/chat
                    // view 1.
                    // Posted on the container: on a first load it runs once the pages are laid out.
                    if (MyApplication.getInstance().getDataHolder().getNbUnseenChatNotifs() > 0) {
                        mContainerView.post(() -> onEvent(new SelectMainNavItemEvent(getPageIdForNotificationsCount(), -1L, 2, 1)));
                    } else if (MyApplication.getInstance().getDataHolder().getNbUnseenNotifs() > 0) {
                        UIUtils.startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.NOTIFICATIONS, NotificationsListFragment.createBundle(null)));
                    }
                }
                treated = true;
            } else {
                // Reached only when there is neither a notification payload nor the list flag. An
                // empty or missing url leaves treated false.
                String url = arguments.getString(BUNDLE_KEY_URL, null);

                if (!TextUtils.isEmpty(url)) {
                    destroyCurrentDialog();
                    HelpUtils.openUrl(this, arguments.getString(BUNDLE_KEY_URL));
                    treated = true;
                }
            }
        }

        return treated;
    }

    @Override
    protected void onResume() {
        // Each resume posts this activity's unique id to listeners and recomputes the badge from
        // the data holder, because the counts may have changed while another screen was on top.
        super.onResume();

        EventBus.getDefault().post(new OnParentActivityResumeEvent(getUniqueId()));

        //check for new notifications
        refreshNotificationsCounter();

        // Only the white label whose pages include the shop tab refreshes its cart count on
        // resume.
        if (HelpUtils.isBodyHitWhiteLabel()) {
            refreshShopCartItemsCount();
        }
    }

    /**
     * Requires a positive shop club id; with 0 or less no job is queued. The id is sent as a
     * decimal string, and the result arrives later from the job.
     */
    private void refreshShopCartItemsCount() {
        if (MyApplication.getInstance().getDataHolder().getShopClubId() > 0) {
            // update shop cart items count
            MyApplication.getInstance().getJobManager().addJobInBackground(ShopJob.getCartItemsCount(Long.toString(MyApplication.getInstance().getDataHolder().getShopClubId())));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshNotificationsCountEvent event) {
        LOGD(TAG, "RefreshNotificationsCountEvent received");
        refreshNotificationsCounter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshChatNotificationsCountEvent event) {
        LOGD(TAG, "RefreshChatNotificationsCountEvent received");
        refreshNotificationsCounter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClearChatNotificationsCountEvent event) {
        // The flag tells the data holder whether the user is currently on the page that carries
        // the notifications badge.
        LOGD(TAG, "ClearChatNotificationsCountEvent received");
        MyApplication.getInstance().getDataHolder().clearUnseenChatNotifs(mViewPager.getCurrentItem() == pageIdToPageIndex(getPageIdForNotificationsCount()));
        refreshNotificationsCounter();
    }

    /**
     * The badge shows unseen notifications plus unseen chat messages, e.g. 3 + 2 = 5.
     */
    private void refreshNotificationsCounter() {
        if (mBottomNavigation != null && getPageIdForNotificationsCount() > -1) {
            setBadgeCounter(getPageIdForNotificationsCount(), MyApplication.getInstance().getDataHolder().getNbUnseenNotifs() + MyApplication.getInstance().getDataHolder().getNbUnseenChatNotifs());
        }
    }

    /**
     * Uses the material BadgeDrawable on the menu item, which is separate from the custom count
     * view added by createBadgeCounter. A value of 0 or less hides it.
     */
    private void setBadgeCounter(int pageId, int value) {
        BadgeDrawable badge = mBottomNavigation.getOrCreateBadge(pageId);
        badge.setNumber(value);
        badge.setVisible(value > 0);
    }

    /**
     * A non-empty access token counts as logged in. A new app version triggers a full init, and
     * the screen waits for its InitAppEvent before finishing. Otherwise a partial or light init is
     * queued and the screen finishes at once without waiting. A logged-out user is sent to the
     * welcome screen and this activity exits.
     */
    private void startInitProcess() {
        if (!TextUtils.isEmpty(MyApplication.getInstance().getDataHolder().getUserAccessToken())) {
            boolean hasNewAppVersion = hasNewAppVersion();
            boolean hasNewLocaleApp = HelpUtils.hasNewLocaleApp();

            if (hasNewAppVersion) {
                // Forces the cross-fade path even on a recreation, because this init replaces the
                // screen's state from scratch.
                mIsFirstLoading = true;
                // An upgrade also disconnects the GoogleFit connector before the full init is
                // queued.
                GoogleFit.getInstance(this).disconnect(this, true);
                MyApplication.getInstance().getJobManager().addJobInBackground(InitJob.init(InitJob.Action.FULL_INIT));
            } else {
                // A locale change gives a partial init, which later refreshes the menu and units
                // through its event; otherwise the init is light.
                MyApplication.getInstance().getJobManager().addJobInBackground(InitJob.init(hasNewLocaleApp ? InitJob.Action.PARTIAL_INIT : InitJob.Action.LIGHT_INIT));
                finishInitProcess(false);
            }
        } else {
            // A link that opened the app is kept as the referrer for handleReferrer after login,
            // and the user is told it could not open yet.
            Intent intent = getIntent();
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null && !TextUtils.isEmpty(data.toString())) {
                    showTipMessage(getString(R.string.deep_link_opening_failed_user_connection));
                    MyApplication.getInstance().getDataHolder().setReferrer(data.toString());
                }
            }
            UIUtils.startActivityFade(this, WelcomeActivity.newInstance(false, false));
            exit();
        }
    }

    /**
     * Wraps HelpUtils.hasNewAppVersion(true). When it reports a new version, the current version
     * name is also stored in the data holder.
     */
    private boolean hasNewAppVersion() {
        boolean value = false;

        if (HelpUtils.hasNewAppVersion(true)) {
            value = true;
            MyApplication.getInstance().getDataHolder().setAppVersion(HelpUtils.getApplicationVersionName());
        }

        return value;
    }

    @Subscribe
    public void onEvent(OpenUrlEvent event) {
        LOGD(TAG, "OpenUrlEvent received:");
        if (event.mIsExternalLink) {
            HelpUtils.openUrl(this, event.mUrl);
        } else {
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.WEB_VIEW, WebViewFragment.createBundle(event.mUrl, false, mUniqueId)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitJob.InitAppEvent event) {
        LOGD(TAG, "InitAppEvent received:");
        // Every init reads the unseen notifications count, after this screen resumed.
        if (event.mIsSuccessful) {
            refreshNotificationsCounter();
        }
        // FULL_INIT success finishes the start-up and closes the intro, tour, login and signup
        // screens still in the stack. Failure shows a long toast and logs out. LIGHT_INIT gets
        // nothing beyond the badge refresh above.
        if (event.mAction == InitJob.Action.FULL_INIT) {
            if (event.mIsSuccessful) {
                finishInitProcess(false);
                EventBus.getDefault().post(new CloseActivitiesEvent(new String[]{WelcomeActivity.NAME, TourActivity.NAME, LoginActivity.NAME, SignupActivity.NAME}));
            } else {
                showTipMessage(getString(R.string.init_process_failed), Toast.LENGTH_LONG);
                logout();
            }
        } else if (event.mAction == InitJob.Action.PARTIAL_INIT) {
            if (event.mIsSuccessful) {
                // PARTIAL_INIT success rebuilds the current page's menu and posts
                // RefreshUnitsEvent. Failure only shows the toast.
                invalidateOptionsMenu(mViewPager.getCurrentItem());
                EventBus.getDefault().post(new RefreshUnitsEvent());
            } else {
                showTipMessage(getString(R.string.init_process_failed), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * A logged-in user is logged out of the connected platform, if any, then through ConnectUtils.
     * A user not marked as logged in is sent to the welcome screen, and this activity finishes.
     */
    private void logout() {
        if (MyApplication.getInstance().getDataHolder().isUserLogged()) {
            if (MyApplication.getInstance().getDataHolder().getPlateformConnect() != null) {
                MyApplication.getInstance().getDataHolder().getPlateformConnect().logout();
            }
            MyApplication.getInstance().getDataHolder().setUserLogged(false);

            ConnectUtils.logout(null, false, true);
        } else {
            UIUtils.startActivityFade(this, WelcomeActivity.newInstance(true, false));
            finishActivity();
        }
    }

    /**
     * Opens the validation screen only when the data holder asks for it and UIUtils reports the
     * view as enabled.
     */
    private void checkClubAthleteValidation() {
        if (MyApplication.getInstance().getDataHolder().getClubAthleteValidation() && UIUtils.isClubAthleteValidationViewEnable()) {
            UIUtils.startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.CLUB_ATHLETE_VALIDATION));
        }
    }

    /**
     * Takes false once init may proceed, and true when the user has just completed setup. With
     * false on a recreation, the splash is dropped, pages are built and the saved page is
     * reselected 800 ms later. With false on a first load, onboarding opens if setup is not done,
     * and the splash cross-fades to the pages after DELAY_TO_PREPARE_FRAGMENTS. The end of that
     * fade treats the deep link, may check for an unfinished training, and re-enters with true
     * when setup is done. ChatUIKitSettings.setup runs on every call.
     */
    private void finishInitProcess(boolean isSetDoneStep) {
        if (!isSetDoneStep) {
            if (!mIsFirstLoading) {
                checkClubAthleteValidation();

                mSplashView.setVisibility(View.GONE);
                mContainerView.setVisibility(View.VISIBLE);
                treatNotificationsAndPrepareFragments();

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // 800 ms after the pages exist, the saved id goes through the bar click path, so
                // the bar and the pager both show it.
                mSplashView.postDelayed(() -> selectPage(mLastPageIdSelected, false), 800L);
            } else { // first init
                // Notification screens start before onboarding, so when both open, onboarding is
                // the one started last.
                boolean hasNotifications = treatNotificationsAndPrepareFragments();

                if (!User.getLoggedUser().iSetupDone) {
                    UIUtils.startActivityFade(this, OnBoardingActivity.newInstance());
                } else {
                    checkClubAthleteValidation();
                }

                // A notification screen that was started shortens the delay passed to the
                // cross-fade: 50 ms instead of 150 ms.
                int delay = hasNotifications ? 50 : 150;
                mSplashView.postDelayed(() ->
                        UIUtils.crossFadeViews(mSplashView, mContainerView, () -> {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            handleDeepLink(getIntent());
                            if (!hasNotifications) {
                                // The unfinished-training check runs only when no notification
                                // screen opened, so its resume dialog does not appear over that
                                // screen.
                                MyApplication.getInstance().getJobManager().addJobInBackground(TrainingJob.isATrainingInProgress());
                            }
                            // Users still in onboarding reach this step later, through
                            // onEvent(SetUserEventJob) when their setup flag changes.
                            if (User.getLoggedUser().iSetupDone) {
                                finishInitProcess(true);
                            }
                        }, delay), DELAY_TO_PREPARE_FRAGMENTS);
            }

            // Scheduled on both false paths. The setup-finished path schedules it from the
            // SetUserEventJob handler instead.
            setAppOnNominalMode();
        } else { // user has just finished the setup
            checkClubAthleteValidation();
            handleReferrer();
        }

        ChatUIKitSettings.setup();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserJob.SetUserEventJob job) {
        // Overrides the base handler without calling it. It acts only on a successful update that
        // changed the setup-done flag, then runs the setup-finished path.
        LOGD(TAG, "SetUserEventJob received");
        if (job.mIsSuccessful && job.mIsSetupDoneChanged) {
            setAppOnNominalMode();
            finishInitProcess(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowUserProfileEvent event) {
        LOGD(TAG, "ShowUserProfileEvent received");

        UserPreview userPreview = new UserPreview();
        userPreview.id = HelpUtils.toLong(event.id);
        userPreview.firstname = event.name;
        userPreview.picture = new ArrayList<>();

        Image avatar = new Image();
        avatar.label = ImageLabel.SMALL;
        avatar.url = event.avatarUrl;
        userPreview.picture.add(avatar);

        // show user profile page
        UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.USER, UserForm.createBundle(userPreview)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClearChatMessageEvent event) {
        LOGD(TAG, "ClearChatMessageEvent received");
        // Matches the chat-push branch of treatPendingNotification; no count is refreshed here.
        MyApplication.getInstance().getDataHolder().clearChatMessagePush();
    }

    private void setAppOnNominalMode() {
        // Posting on the splash view runs it on the main thread, and each call schedules a new
        // post.
        mSplashView.postDelayed(() -> MyApplication.getInstance().getDataHolder().setAppOnNominalMode(true), DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Returns null when the pager position is past the list, for example before prepareFragments
     * runs, when getCount() is 0 and the position is 0.
     */
    private Fragment getCurrentFragment() {
        int currentPosition = mViewPager.getCurrentItem();
        if (currentPosition < mPagerAdapter.getCount()) {
            return mPagerAdapter.getItem(currentPosition);
        } else {
            return null;
        }
    }

    /**
     * Turns the options menu on for the page at position and off for every other page, then
     * rebuilds the activity's menu.
     */
    private void invalidateOptionsMenu(int position) {
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            Fragment fragment = mPagerAdapter.getItem(i);
            fragment.setHasOptionsMenu(i == position);
        }
        invalidateOptionsMenu();
    }

    /**
     * Order matters. A notification screen is started before the pages exist, and the nav item
     * from the intent can only be selected once they are laid out (their day, diary view and tab
     * events need them), hence the post. mSetupTreatmentDone is set last, so selectPage() does not
     * record the selections made in here.
     */
    private boolean treatNotificationsAndPrepareFragments() {
        boolean hasNotifications = treatPendingNotification();
        prepareFragments();
        mContainerView.post(() -> {
            treatMainNavItemFromNotification();
            mSetupTreatmentDone = true;
        });

        return hasNotifications;
    }

    /**
     * Keeps a single pending timer by cancelling any earlier one before posting the next. The
     * interval constant is in seconds, hence the conversion to milliseconds.
     */
    private void startFirebaseRemoteConfigCycleTimer() {
        killFirebaseRemoteConfigCycleTimer();

        // Handler() binds to the calling thread's looper. Here that is the main thread, since the
        // first call comes from onCreate and each later one comes from this handler's own task.
        mFirebaseRemoteConfigCycleTimerHandler = new Handler();
        mFirebaseRemoteConfigCycleTimerHandler.postDelayed(new FirebaseRemoteConfigCycleTimerTask(), Defines.FIREBASE_REMOTE_CONFIG_FETCH_INTERVAL * DateUtils.SECOND_IN_MILLIS);
    }

    private void killFirebaseRemoteConfigCycleTimer() {
        if (mFirebaseRemoteConfigCycleTimerHandler != null) {
            mFirebaseRemoteConfigCycleTimerHandler.removeCallbacksAndMessages(null);
            mFirebaseRemoteConfigCycleTimerHandler = null;
        }
    }

    /**
     * Reschedules before fetching, so the cycle continues whatever the fetch result is.
     */
    private class FirebaseRemoteConfigCycleTimerTask implements Runnable {

        @Override
        public void run() {
            startFirebaseRemoteConfigCycleTimer();

            fetchFirebaseRemoteConfig();
        }
    }

    /**
     * Asks Firebase messaging for the current token on every onCreate. A failed task is dropped
     * silently; otherwise the token goes to FcmJob.sendFcmToken.
     */
    private void getFirebaseFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {

            @Override
            public void onComplete(@NonNull com.google.android.gms.tasks.Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                FcmJob.sendFcmToken(token);
            }
        });
    }

    /**
     * Applies the minimum fetch interval and the in-app defaults, fetches once right away, then
     * starts the repeating timer. The settings and defaults calls are asynchronous and are not
     * awaited before the first fetch.
     */
    private void setupFirebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Set the minimum fetch interval.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(Defines.FIREBASE_REMOTE_CONFIG_MINIMUM_FETCH)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        fetchFirebaseRemoteConfig();

        startFirebaseRemoteConfigCycleTimer();
    }

    /**
     * The completion listener is scoped to this activity, so the Tasks API removes it when the
     * activity stops. A fetch that completes after that is still activated, but
     * treatFirebaseRemoteConfigValues is not called for it.
     */
    private void fetchFirebaseRemoteConfig() {
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {

                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            treatFirebaseRemoteConfigValues();
                        } else {
                            LOGE(TAG, "Firebase remote config fetch and activate failed!");
                        }
                    }
                });
    }

    private void treatFirebaseRemoteConfigValues() {
        // video classes activation
        mFirebaseRemoteConfig.getBoolean(REMOTE_CONFIG_VIDEO_CLASSES_ACTIVATION);
    }

    /* WHITE LABEL */
    public static int getPageIdForNotificationsCount() {
        // Static, so it needs no instance. Several labels resolve to the dashboard item, one to
        // coaches, one to feed, one to notifications, and every label not listed gets the exchange
        // item. createBadgeCounter, the badge refresh and the chat redirect in
        // treatPendingNotification all use this id.
        int value;

        if (HelpUtils.isAppartFitnessWhiteLabel()) {
            value = NAV_ITEM_DEFAULT;
        } else if (HelpUtils.isTwinsFitWhiteLabel()) {
            value = NAV_ITEM_DEFAULT;
        } else if (HelpUtils.isMovidaWhiteLabel()) {
            value = NAV_ITEM_COACHES;
        } else if (HelpUtils.isAcademieMouvementWhiteLabel()) {
            value = NAV_ITEM_DEFAULT;
        } else if (HelpUtils.isFgCoachingWhiteLabel()) {
            value = NAV_ITEM_DEFAULT;
        } else if (HelpUtils.isAppartDrPedritoWhiteLabel()) {
            value = NAV_ITEM_DEFAULT;
        } else if (HelpUtils.isBodyHitWhiteLabel()) {
            value = NAV_ITEM_DEFAULT;
        } else if (HelpUtils.isBeFancyFitWhiteLabel()) {
            value = R.id.navigation_dashboard;
        } else if (HelpUtils.isWarriorMomWhiteLabel()) {
            value = R.id.navigation_feed;
        } else if (HelpUtils.isGymnasiaWhiteLabel()) {
            value = R.id.navigation_notifications;
        } else {
            value = NAV_ITEM_EXCHANGE;
        }

        return value;
    }

    /**
     * Every prepare method fills the slots in order. For each one it reuses what
     * UIUtils.getFragmentFromViewPager finds at that pager position, such as pages the fragment
     * manager restored after recreation, and creates a new page only when that returns null. The
     * add order becomes the pager index, and each page must be a BaseFragment. This set is the
     * main dashboard, a dashboard built with "clubs", and a coming-soon page for the coach
     * feature.
     */
    private void prepareFragmentsAppartFitness() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance(DashboardListFragment.createBundle("clubs")) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? SoonFeatureFragment.newInstance(SoonFeatureFragment.createBundle(getString(R.string.soon_feature_coach_title, getString(R.string.application_name)), getString(R.string.soon_feature_coach_desc), getString(R.string.alert_me), R.drawable.soon_feature_coach)) : fragment);
    }

    /**
     * Dashboard, notifications list, diary and workouts list at 0 to 3, matching notifications 1,
     * nutrition 2 and training 3 in its mapping. The plus item has no page; doSimpleActionElevate
     * handles it.
     */
    private void prepareFragmentsElevate() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? NotificationsListFragment.newInstance(NotificationsListFragment.createBundle(null)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? GenericItemsListFragment.newInstance(GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("workouts"), getString(R.string.main_menu_item_workout), true)) : fragment);
    }

    /**
     * Dashboard, notifications list, diary, on-demand classes (workout_type=vod) and plus at 0 to
     * 4, matching notifications 1, nutrition 2, training 3 and plus 4.
     */
    private void prepareFragmentsBeauty() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? NotificationsListFragment.newInstance(NotificationsListFragment.createBundle(null)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? GenericItemsListFragment.newInstance(GenericItemsListFragment.createBundle(NetworkUtils.formatUrlParameters(NetworkUtils.getBaseServerUrl("workouts", "classes"), "workout_type", "vod"), getString(R.string.main_menu_item_workout), true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, diary, news feed/chat and plus at 0 to 3, matching diary 1, exchange 2 and plus
     * 3. The training item has no page; doSimpleActionDiago handles it.
     */
    private void prepareFragmentsDiago() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, recipes list, diary and plus at 0 to 3, matching nutrition 1, diary 2 and plus 3.
     */
    private void prepareFragmentsFgCoaching() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? GenericItemsListFragment.newInstance(GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("nutritions", "recipes"), getString(R.string.recipes), true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, body data categories for the logged user, workouts list, diary and a fixed web
     * page at 0 to 4, matching stats 1, workouts 2, diary 3 and shop 4.
     */
    private void prepareFragmentsDrPedrito() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? BodyDataCategoriesFragment.newInstance(BodyDataCategoriesFragment.createBundle(User.getLoggedUser())) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? GenericItemsListFragment.newInstance(GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("workouts"), getString(R.string.workouts), true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? WebViewFragment.newInstance(WebViewFragment.createBundle("https://fitpass.vendor.example", false, mUniqueId)) : fragment);
    }

    /**
     * Two dashboards built with "other" and "you", then diary, news feed/chat and plus. The
     * mapping sends training to the "you" dashboard at 1, nutrition to the diary at 2, exchange to
     * 3 and plus to 4.
     */
    private void prepareFragmentsWellnessPlus() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance(DashboardListFragment.createBundle("other")) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance(DashboardListFragment.createBundle("you")) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, two diary pages built with flags (true, false) and (false, true), and the logged
     * user's form. In every label, the (true, false) diary sits where the mapping puts
     * navigation_training and the (false, true) one where it puts navigation_nutrition. Here that
     * is 1 and 2, with profile at 3.
     */
    private void prepareFragmentsTwinsFit() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, true, false)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, false, true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? UserForm.newInstance(UserForm.createBundle(User.getLoggedUser())) : fragment);
    }

    /**
     * Dashboard, the (false, true) diary, the (true, false) diary, a coming-soon page without
     * texts, and the shop tab opened on RestApiShopRetrofit's categories address. They match
     * nutrition 1, training 2, programs 3 and open_website 4.
     */
    private void prepareFragmentsBodyHit() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, false, true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, true, false)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? SoonFeatureFragment.newInstance(SoonFeatureFragment.createBundle(null, null, null, R.drawable.soon_feature_coach)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? ShopTabFragment.newInstance(ShopTabFragment.createBundle(RestApiShopRetrofit.getCategoriesUrl(), false, true)) : fragment);
    }

    /**
     * Dashboard, a calendar that starts today for the logged user (not mCurrentMs), the (false,
     * true) diary and a fixed web page. They match training 1, nutrition 2 and open_website 3.
     */
    private void prepareFragmentsBeFancyFit() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? CalendarFragment.newInstance(CalendarFragment.createBundle(DateTime.now().getMillis(), User.getLoggedUser())) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, false, true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? WebViewFragment.newInstance(WebViewFragment.createBundle("https://vendor.example", false, mUniqueId)) : fragment);
    }

    /**
     * Dashboard, the (false, true) diary, the (true, false) diary, tutorial classes titled with
     * the mindset string, and news feed/chat at 0 to 4. They match nutrition 1, training 2,
     * mindset 3 and exchange 4.
     */
    private void prepareFragmentsLipoNext() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, false, true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, true, false)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? GenericItemsListFragment.newInstance(GenericItemsListFragment.createBundle(NetworkUtils.formatUrlParameters(NetworkUtils.getBaseServerUrl("workouts", "classes"), "workout_type", "tutorial"), getString(R.string.main_menu_item_mindset), true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);
    }

    /**
     * Dashboard, news feed/chat, diary, a workouts list with workout_type=wod and then type=club
     * appended, and plus. They match exchange 1, diary 2, wod 3 and plus 4. The list title is a
     * literal string rather than a resource.
     */
    private void prepareFragmentsOlympe() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? GenericItemsListFragment.newInstance(GenericItemsListFragment.createBundle(NetworkUtils.formatUrlParameters(NetworkUtils.formatUrlParameters(NetworkUtils.getBaseServerUrl("workouts"), "workout_type", "wod"), "type", "club"), "Club WOD", true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, diary, a fixed web page, news feed/chat and plus, matching diary 1, open_website
     * 2, exchange 3 and plus 4. Here the website item is a page, not an action.
     */
    private void prepareFragmentsMazalis() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? WebViewFragment.newInstance(WebViewFragment.createBundle("https://fitpass.vendor.example", false, mUniqueId)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, news feed/chat, a fixed web page, diary and plus, matching exchange 1,
     * open_website 2, diary 3 and plus 4.
     */
    private void prepareFragmentsMusculation() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? WebViewFragment.newInstance(WebViewFragment.createBundle("https://fitpass.vendor.example", false, mUniqueId)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, news feed/chat built with (true, false), diary and plus, matching feed 1, diary 2
     * and plus 3. The feed item also carries this label's badge.
     */
    private void prepareFragmentsWarriorMom() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance(true, false) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, the (false, true) diary, the (true, false) diary, news feed/chat built with
     * (true, false) and plus. They match nutrition 1, training 2, exchange 3 and plus 4.
     */
    private void prepareFragmentsDietDeDingue() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, false, true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, true, false)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance(true, false) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * The same four pages as the standard set. The website item has no page;
     * doSimpleActionSoinMinceur opens it through HelpUtils.openUrl.
     */
    private void prepareFragmentsSoinMinceur() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * The same four pages as the standard set, with diary 2, exchange 1 and plus 3. The website
     * item is an action in doSimpleActionInBody.
     */
    private void prepareFragmentsInBody() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, news feed/chat, diary and a fixed web page, matching exchange 1, diary 2 and shop
     * 3. The EMS item is an action in doSimpleActionMinutesFit.
     */
    private void prepareFragmentsMinutesFit() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? WebViewFragment.newInstance(WebViewFragment.createBundle("https://fitpass.vendor.example", false, mUniqueId)) : fragment);
    }

    /**
     * Dashboard, the (true, false) diary, the (false, true) diary and plus, matching training 1,
     * nutrition 2 and plus 3. Its badge item, navigation_coaches, is not in the mapping, so the
     * badge lands on index 0.
     */
    private void prepareFragmentsMovida() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, true, false)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, false, true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * On-demand classes titled with the advices string at 0, then news feed/chat, dashboard, diary
     * and plus. The mapping puts coaches at 2, and getDefaultPosition uses that, so this label
     * opens on the dashboard rather than at index 0.
     */
    private void prepareFragmentsGymBulk() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? GenericItemsListFragment.newInstance(GenericItemsListFragment.createBundle(NetworkUtils.formatUrlParameters(NetworkUtils.getBaseServerUrl("workouts", "classes"), "workout_type", "vod"), getString(R.string.main_menu_item_advices), true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, news feed/chat, diary, a fixed web page and plus, matching exchange 1, diary 2,
     * education 3 and plus 4.
     */
    private void prepareFragmentsDietCoaching() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? WebViewFragment.newInstance(WebViewFragment.createBundle("https://vendor.example", false, mUniqueId)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, news feed/chat, diary, live classes (workout_type=live) and plus, matching
     * exchange 1, diary 2, live 3 and plus 4.
     */
    private void prepareFragmentsMove() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? GenericItemsListFragment.newInstance(GenericItemsListFragment.createBundle(NetworkUtils.formatUrlParameters(NetworkUtils.getBaseServerUrl("workouts", "classes"), "workout_type", "live"), getString(R.string.main_menu_item_live), true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, the (true, false) diary, the (false, true) diary, news feed/chat and plus,
     * matching training 1, nutrition 2, exchange 3 and plus 4.
     */
    private void prepareFragmentsAgitaform() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, true, false)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, false, true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, notifications list, the (true, false) diary, the (false, true) diary and plus,
     * matching notifications 1, training 2, nutrition 3 and plus 4. The notifications item also
     * carries the badge.
     */
    private void prepareFragmentsGymnasia() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? NotificationsListFragment.newInstance(NotificationsListFragment.createBundle(null)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, true, false)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, false, true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, booking schedule, the (false, true) diary and plus, matching booking 1, nutrition
     * 2 and plus 3. The website item is an action.
     */
    private void prepareFragmentsAcademieMouvement() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? BookingScheduleFragment.newInstance(BookingScheduleFragment.createBundle()) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, false, true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, the (true, false) diary, the (false, true) diary, news feed/chat and the logged
     * user's form, matching training 1, nutrition 2, exchange 3 and profile 4.
     */
    private void prepareFragmentsCoachingByCath() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, true, false)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, false, true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? UserForm.newInstance(UserForm.createBundle(User.getLoggedUser())) : fragment);
    }

    /**
     * Dashboard, news feed/chat built with (false, true), the (false, true) diary and plus.
     * Exchange maps to 1 and nutrition to 2, and the scan item is an action that opens a meal
     * picker.
     */
    private void prepareFragmentsEbiody() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance(false, true) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, false, true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, body data categories, the (false, true) diary, the (true, false) diary and news
     * feed/chat, matching stats 1, nutrition 2, training 3 and exchange 4.
     */
    private void prepareFragmentsTrainEat() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? BodyDataCategoriesFragment.newInstance(BodyDataCategoriesFragment.createBundle(User.getLoggedUser())) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, false, true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs, true, false)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);
    }

    /**
     * On-demand classes titled with the videos string at 0, then dashboard, news feed/chat, diary
     * and plus, matching coaches 1, exchange 2, diary 3 and plus 4.
     */
    private void prepareFragmentsBoxeAndChange() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? GenericItemsListFragment.newInstance(GenericItemsListFragment.createBundle(NetworkUtils.formatUrlParameters(NetworkUtils.getBaseServerUrl("workouts", "classes"), "workout_type", "vod"), getString(R.string.main_menu_item_videos), true)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 4);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Dashboard, diary, news feed/chat and plus, matching diary 1, exchange 2 and plus 3.
     */
    private void prepareFragmentsPhysicaloading() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Fallback set for any label not listed in prepareFragments: dashboard, news feed/chat, diary
     * and plus at 0 to 3, matching exchange 1, diary 2 and plus 3. The badge item, exchange, is
     * the feed/chat page.
     */
    private void prepareFragmentsStd() {
        BaseFragment fragment;

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 0);
        mPagerAdapter.addFragments((fragment == null) ? DashboardListFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 1);
        mPagerAdapter.addFragments((fragment == null) ? NewsFeedChatFragment.newInstance() : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 2);
        mPagerAdapter.addFragments((fragment == null) ? DiaryFragment.newInstance(DiaryFragment.createBundle(mCurrentMs)) : fragment);

        fragment = (BaseFragment) UIUtils.getFragmentFromViewPager(getSupportFragmentManager(), mViewPager, 3);
        mPagerAdapter.addFragments((fragment == null) ? PlusFragment.newInstance(PlusFragment.createBundle()) : fragment);
    }

    /**
     * Chooses one page set by white label, then attaches the adapter, moves to the default
     * position and tells that page it was selected (false: not a change of page). A label's pages
     * and its index mapping come from two separate if-else chains, so any new label needs a branch
     * in both, plus in getPageIdForNotificationsCount if its badge item differs.
     */
    private void prepareFragments() {
        if (HelpUtils.isAppartFitnessWhiteLabel()) {
            prepareFragmentsAppartFitness();
        } else if (HelpUtils.isElevateWhiteLabel()) {
            prepareFragmentsElevate();
        } else if (HelpUtils.isAppartDrPedritoWhiteLabel()) {
            prepareFragmentsDrPedrito();
        } else if (HelpUtils.isInBodyWhiteLabel()) {
            prepareFragmentsInBody();
        } else if (HelpUtils.isBeautyWhiteLabel()) {
            prepareFragmentsBeauty();
        } else if (HelpUtils.isMazalisWhiteLabel()) {
            prepareFragmentsMazalis();
        } else if (HelpUtils.isMusculationWhiteLabel()) {
            prepareFragmentsMusculation();
        } else if (HelpUtils.isDietCoachingWhiteLabel()) {
            prepareFragmentsDietCoaching();
        } else if (HelpUtils.isMoveWhiteLabel()) {
            prepareFragmentsMove();
        } else if (HelpUtils.isAgitaformWhiteLabel()) {
            prepareFragmentsAgitaform();
        } else if (HelpUtils.isGymnasiaWhiteLabel()) {
            prepareFragmentsGymnasia();
        } else if (HelpUtils.isWarriorMomWhiteLabel()) {
            prepareFragmentsWarriorMom();
        } else if (HelpUtils.isDietDeDingueWhiteLabel()) {
            prepareFragmentsDietDeDingue();
        } else if (HelpUtils.isWellnessPlusWhiteLabel()) {
            prepareFragmentsWellnessPlus();
        } else if (HelpUtils.isTwinsFitWhiteLabel()) {
            prepareFragmentsTwinsFit();
        } else if (HelpUtils.isBodyHitWhiteLabel()) {
            prepareFragmentsBodyHit();
        } else if (HelpUtils.isDiagoWhiteLabel()) {
            prepareFragmentsDiago();
        } else if (HelpUtils.isSoinMinceurWhiteLabel()) {
            prepareFragmentsSoinMinceur();
        } else if (HelpUtils.isOlympeWhiteLabel()) {
            prepareFragmentsOlympe();
        } else if (HelpUtils.isBeFancyFitWhiteLabel()) {
            prepareFragmentsBeFancyFit();
        } else if (HelpUtils.isLipoNextWhiteLabel()) {
            prepareFragmentsLipoNext();
        } else if (HelpUtils.isMinutesFitWhiteLabel()) {
            prepareFragmentsMinutesFit();
        } else if (HelpUtils.isAcademieMouvementWhiteLabel()) {
            prepareFragmentsAcademieMouvement();
        } else if (HelpUtils.isCoachingByCathWhiteLabel()) {
            prepareFragmentsCoachingByCath();
        } else if (HelpUtils.isEbiodyWhiteLabel()) {
            prepareFragmentsEbiody();
        } else if (HelpUtils.isTrainEatWhiteLabel()) {
            prepareFragmentsTrainEat();
        } else if (HelpUtils.isBoxeAndChangeWhiteLabel()) {
            prepareFragmentsBoxeAndChange();
        } else if (HelpUtils.isMovidaWhiteLabel()) {
            prepareFragmentsMovida();
        } else if (HelpUtils.isFgCoachingWhiteLabel()) {
            prepareFragmentsFgCoaching();
        } else if (HelpUtils.isPhysicaloadingWhiteLabel()) {
            prepareFragmentsPhysicaloading();
        } else if (HelpUtils.isGymBulkWhiteLabel()) {
            prepareFragmentsGymBulk();
        } else {
            prepareFragmentsStd();
        }

        mViewPager.setAdapter(mPagerAdapter);

        selectDefaultPosition();

        ((OnBottomNavigationFragmentListener) mPagerAdapter.getItem(getDefaultPosition())).onSelectedFromMainBottomNavigation(false);

        // Uses the same index as the selection above, so the page shown first is the only one with
        // an options menu.
        invalidateOptionsMenu(getDefaultPosition());
    }

    /**
     * Moves the pager to the default index. A bar item is checked only when a default id exists,
     * which is the case for one white label.
     */
    private void selectDefaultPosition() {
        mViewPager.setCurrentItem(getDefaultPosition());

        if (getDefaultPageId() != NAV_ITEM_NO_CHANGE) {
            mBottomNavigation.getMenu().findItem(getDefaultPageId()).setChecked(true);
        }
    }

    /**
     * Returns 0 for every label but one. For that label it returns the index of
     * navigation_coaches, 2 in its mapping, which is the dashboard it adds third.
     */
    private int getDefaultPosition() {
        int value = 0;

        if (HelpUtils.isGymBulkWhiteLabel()) {
            value = pageIdToPageIndexGymBulk(R.id.navigation_coaches);
        }

        return value;
    }

    /**
     * Pairs with getDefaultPosition: the same label gets navigation_coaches, and all others get
     * NAV_ITEM_NO_CHANGE, so selectDefaultPosition leaves the bar's checked item alone.
     */
    private int getDefaultPageId() {
        int value = NAV_ITEM_NO_CHANGE;

        if (HelpUtils.isGymBulkWhiteLabel()) {
            value = R.id.navigation_coaches;
        }

        return value;
    }

    /**
     * Dispatches to the label's mapping. Each mapping returns 0 for any id it does not list,
     * including NAV_ITEM_DEFAULT and NAV_ITEM_NO_CHANGE. Example in the standard mapping:
     * NAV_ITEM_DIARY returns 2, and selectPage calls setCurrentItem(2, false).
     */
    private int pageIdToPageIndex(int pageId) {
        int pageIndex;

        if (HelpUtils.isAppartFitnessWhiteLabel()) {
            pageIndex = pageIdToPageIndexAppartFitness(pageId);
        } else if (HelpUtils.isElevateWhiteLabel()) {
            pageIndex = pageIdToPageIndexElevate(pageId);
        } else if (HelpUtils.isAppartDrPedritoWhiteLabel()) {
            pageIndex = pageIdToPageIndexDrPedrito(pageId);
        } else if (HelpUtils.isInBodyWhiteLabel()) {
            pageIndex = pageIdToPageIndexInBody(pageId);
        } else if (HelpUtils.isBeautyWhiteLabel()) {
            pageIndex = pageIdToPageIndexBeauty(pageId);
        } else if (HelpUtils.isMazalisWhiteLabel()) {
            pageIndex = pageIdToPageIndexMazalis(pageId);
        } else if (HelpUtils.isMusculationWhiteLabel()) {
            pageIndex = pageIdToPageIndexMusculation(pageId);
        } else if (HelpUtils.isDietCoachingWhiteLabel()) {
            pageIndex = pageIdToPageIndexDietCoaching(pageId);
        } else if (HelpUtils.isMoveWhiteLabel()) {
            pageIndex = pageIdToPageIndexMove(pageId);
        } else if (HelpUtils.isAgitaformWhiteLabel()) {
            pageIndex = pageIdToPageIndexAgitaform(pageId);
        } else if (HelpUtils.isGymnasiaWhiteLabel()) {
            pageIndex = pageIdToPageIndexGymnasia(pageId);
        } else if (HelpUtils.isWarriorMomWhiteLabel()) {
            pageIndex = pageIdToPageIndexWarriorMom(pageId);
        } else if (HelpUtils.isDietDeDingueWhiteLabel()) {
            pageIndex = pageIdToPageIndexDietDeDingue(pageId);
        } else if (HelpUtils.isWellnessPlusWhiteLabel()) {
            pageIndex = pageIdToPageIndexWellnessPlus(pageId);
        } else if (HelpUtils.isBeFancyFitWhiteLabel()) {
            pageIndex = pageIdToPageIndexBeFancyFit(pageId);
        } else if (HelpUtils.isEbiodyWhiteLabel()) {
            pageIndex = pageIdToPageIndexEbiody(pageId);
        } else if (HelpUtils.isTrainEatWhiteLabel()) {
            pageIndex = pageIdToPageIndexTrainEat(pageId);
        } else if (HelpUtils.isBoxeAndChangeWhiteLabel()) {
            pageIndex = pageIdToPageIndexBoxeAndChange(pageId);
        } else if (HelpUtils.isLipoNextWhiteLabel()) {
            pageIndex = pageIdToPageIndexLipoNext(pageId);
        } else if (HelpUtils.isBodyHitWhiteLabel()) {
            pageIndex = pageIdToPageIndexBodyHit(pageId);
        } else if (HelpUtils.isDiagoWhiteLabel()) {
            pageIndex = pageIdToPageIndexDiago(pageId);
        } else if (HelpUtils.isAcademieMouvementWhiteLabel()) {
            pageIndex = pageIdToPageIndexAcademieMouvement(pageId);
        } else if (HelpUtils.isCoachingByCathWhiteLabel()) {
            pageIndex = pageIdToPageIndexCoachingByCath(pageId);
        } else if (HelpUtils.isSoinMinceurWhiteLabel()) {
            pageIndex = pageIdToPageIndexSoinMinceur(pageId);
        } else if (HelpUtils.isOlympeWhiteLabel()) {
            pageIndex = pageIdToPageIndexOlympe(pageId);
        } else if (HelpUtils.isFgCoachingWhiteLabel()) {
            pageIndex = pageIdToPageIndexFgCoaching(pageId);
        } else if (HelpUtils.isMinutesFitWhiteLabel()) {
            pageIndex = pageIdToPageIndexMinutesFit(pageId);
        } else if (HelpUtils.isMovidaWhiteLabel()) {
            pageIndex = pageIdToPageIndexMovida(pageId);
        } else if (HelpUtils.isGymBulkWhiteLabel()) {
            pageIndex = pageIdToPageIndexGymBulk(pageId);
        } else if (HelpUtils.isTwinsFitWhiteLabel()) {
            pageIndex = pageIdToPageIndexTwinsFit(pageId);
        } else if (HelpUtils.isPhysicaloadingWhiteLabel()) {
            pageIndex = pageIdToPageIndexPhysicaloading(pageId);
        } else {
            pageIndex = pageIdToPageIndexStd(pageId);
        }

        return pageIndex;
    }

    /**
     * Returns clubs 1 and coaches 2, with the dashboard and everything else at 0, matching the
     * three pages of prepareFragmentsAppartFitness.
     */
    private int pageIdToPageIndexAppartFitness(int pageId) {
        switch (pageId) {
            case R.id.navigation_clubs:
                return 1;
            case R.id.navigation_coaches:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Returns true only for the plus item, after handing off to HelpUtils.openExternalApp. Every
     * other id is a page.
     */
    private boolean doSimpleActionElevate(int pageId) {
        boolean value = false;

        switch (pageId) {
            case R.id.navigation_plus:
                value = true;
                HelpUtils.openExternalApp("", this);
                break;
        }

        return value;
    }

    /**
     * Example: navigation_training returns 3, the workouts list added last by
     * prepareFragmentsElevate.
     */
    private int pageIdToPageIndexElevate(int pageId) {
        switch (pageId) {
            case R.id.navigation_notifications:
                return 1;
            case R.id.navigation_nutrition:
                return 2;
            case R.id.navigation_training:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Returns true only for the training item, after handing off to HelpUtils.openExternalApp.
     */
    private boolean doSimpleActionDiago(int pageId) {
        boolean value = false;

        switch (pageId) {
            case R.id.navigation_training:
                value = true;
                HelpUtils.openExternalApp("", this);
                break;
        }

        return value;
    }

    private int pageIdToPageIndexDiago(int pageId) {
        switch (pageId) {
            case R.id.navigation_diary:
                return 1;
            case R.id.navigation_exchange:
                return 2;
            case R.id.navigation_plus:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * The scan item opens a list dialog of meal types. Choosing one starts the food code reader
     * with the current server-format date and the chosen index as meal_type. It returns true as
     * soon as the dialog is shown, so selectPage restores the last page while the dialog is up.
     */
    private boolean doSimpleActionEbiody(int pageId) {
        boolean value = false;

        switch (pageId) {
            case R.id.navigation_scan:
                ListDialogFragment.Builder builder = new ListDialogFragment.Builder(this);
                mCurrentDialogFragment = new WeakReference<>(builder.setTitle(getString(R.string.meal))
                        .setItems(MealType.toStringArray(), MealType.getValues())
                        .setOnActionDialogSelectedListener(new ListDialogFragment.OnActionDialogSelectedListener() {

                            @Override
                            public void onChoiceSelected(int which) {
                                Bundle arguments = new Bundle();
                                arguments.putString("meal_date", TimeUnits.getCurrentDateServer()); // use current date only
                                arguments.putInt("meal_type", which);
                                UIUtils.startActivityFade(MainActivity.this, CodeReaderActivity.newInstance(CodeReaderActivity.createBundle(CodeReaderActivity.ScanType.FOOD_MAIN, arguments, mUniqueId)));
                            }

                            @Override
                            public void onCancelClick() {
                            }

                            @Override
                            public void onClearClick() {
                            }
                        })
                        .create());

                value = true;
                break;
        }

        return value;
    }

    /**
     * Exchange 1 and nutrition 2 point at the feed/chat page and the diary added by
     * prepareFragmentsEbiody.
     */
    private int pageIdToPageIndexEbiody(int pageId) {
        switch (pageId) {
            case R.id.navigation_exchange:
                return 1;
            case R.id.navigation_nutrition:
                return 2;
            case R.id.navigation_plus:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Booking 1, nutrition 2 and plus 3; any other id, including the website item if it ever
     * reached here, gives 0.
     */
    private int pageIdToPageIndexAcademieMouvement(int pageId) {
        switch (pageId) {
            case R.id.navigation_booking:
                return 1;
            case R.id.navigation_nutrition:
                return 2;
            case R.id.navigation_plus:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Returns true only for the website item, after handing off to HelpUtils.openExternalApp.
     */
    private boolean doSimpleActionAcademieMouvement(int pageId) {
        boolean value = false;

        switch (pageId) {
            case R.id.navigation_open_website:
                value = true;
                HelpUtils.openExternalApp("", this);
                break;
        }

        return value;
    }

    /**
     * Written without a default branch, but the trailing return gives the same 0 for unlisted ids
     * as the other mappings.
     */
    private int pageIdToPageIndexInBody(int pageId) {
        switch (pageId) {
            case R.id.navigation_diary:
                return 2;
            case R.id.navigation_exchange:
                return 1;
            case R.id.navigation_plus:
                return 3;
        }

        return 0;
    }

    /**
     * Returns true only for the website item, after handing off to HelpUtils.openExternalApp.
     */
    private boolean doSimpleActionInBody(int pageId) {
        boolean value = false;

        switch (pageId) {
            case R.id.navigation_open_website:
                value = true;
                HelpUtils.openExternalApp("", this);
                break;
        }

        return value;
    }

    /**
     * Returns true only for the website item, which opens a fixed address through
     * HelpUtils.openUrl.
     */
    private boolean doSimpleActionSoinMinceur(int pageId) {
        boolean value = false;

        if (pageId == R.id.navigation_open_website) {
            value = true;
            HelpUtils.openUrl(this, "https://fitpass.vendor.example");
        }

        return value;
    }

    private int pageIdToPageIndexSoinMinceur(int pageId) {
        switch (pageId) {
            case R.id.navigation_diary:
                return 2;
            case R.id.navigation_exchange:
                return 1;
            case R.id.navigation_plus:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Example: navigation_shop returns 3, the web page added last by prepareFragmentsMinutesFit.
     */
    private int pageIdToPageIndexMinutesFit(int pageId) {
        switch (pageId) {
            case R.id.navigation_diary:
                return 2;
            case R.id.navigation_exchange:
                return 1;
            case R.id.navigation_shop:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Returns true only for the EMS item, after calling HelpUtils.openUrl.
     */
    private boolean doSimpleActionMinutesFit(int pageId) {
        boolean value = false;

        if (pageId == R.id.navigation_ems) {
            value = true;
            HelpUtils.openUrl(this, "");
        }

        return value;
    }

    /**
     * Only seven labels have action-only items. For all other labels this returns false, and every
     * id is treated as a page.
     */
    private boolean doSimpleAction(int pageId) {
        boolean value = false;

        if (HelpUtils.isElevateWhiteLabel()) {
            value = doSimpleActionElevate(pageId);
        } else if (HelpUtils.isInBodyWhiteLabel()) {
            value = doSimpleActionInBody(pageId);
        } else if (HelpUtils.isDiagoWhiteLabel()) {
            value = doSimpleActionDiago(pageId);
        } else if (HelpUtils.isEbiodyWhiteLabel()) {
            value = doSimpleActionEbiody(pageId);
        } else if (HelpUtils.isAcademieMouvementWhiteLabel()) {
            value = doSimpleActionAcademieMouvement(pageId);
        } else if (HelpUtils.isSoinMinceurWhiteLabel()) {
            value = doSimpleActionSoinMinceur(pageId);
        } else if (HelpUtils.isMinutesFitWhiteLabel()) {
            value = doSimpleActionMinutesFit(pageId);
        }

        return value;
    }

    /**
     * Example: the badge id for this label, navigation_notifications, returns 1, so both badges
     * sit on the notifications list item.
     */
    private int pageIdToPageIndexGymnasia(int pageId) {
        switch (pageId) {
            case R.id.navigation_notifications:
                return 1;
            case R.id.navigation_training:
                return 2;
            case R.id.navigation_nutrition:
                return 3;
            case R.id.navigation_plus:
                return 4;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexFgCoaching(int pageId) {
        switch (pageId) {
            case R.id.navigation_nutrition:
                return 1;
            case R.id.navigation_diary:
                return 2;
            case R.id.navigation_plus:
                return 3;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexLipoNext(int pageId) {
        switch (pageId) {
            case R.id.navigation_mindset:
                return 3;
            case R.id.navigation_nutrition:
                return 1;
            case R.id.navigation_training:
                return 2;
            case R.id.navigation_exchange:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Besides page selection, getDefaultPosition calls this directly with navigation_coaches,
     * giving 2.
     */
    private int pageIdToPageIndexGymBulk(int pageId) {
        switch (pageId) {
            case R.id.navigation_exchange:
                return 1;
            case R.id.navigation_coaches:
                return 2;
            case R.id.navigation_diary:
                return 3;
            case R.id.navigation_plus:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * The badge id for this label, navigation_feed, returns 1, the feed/chat page.
     */
    private int pageIdToPageIndexWarriorMom(int pageId) {
        switch (pageId) {
            case R.id.navigation_feed:
                return 1;
            case R.id.navigation_diary:
                return 2;
            case R.id.navigation_plus:
                return 3;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexDietDeDingue(int pageId) {
        switch (pageId) {
            case R.id.navigation_nutrition:
                return 1;
            case R.id.navigation_training:
                return 2;
            case R.id.navigation_exchange:
                return 3;
            case R.id.navigation_plus:
                return 4;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexAgitaform(int pageId) {
        switch (pageId) {
            case R.id.navigation_training:
                return 1;
            case R.id.navigation_nutrition:
                return 2;
            case R.id.navigation_exchange:
                return 3;
            case R.id.navigation_plus:
                return 4;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexMove(int pageId) {
        switch (pageId) {
            case R.id.navigation_exchange:
                return 1;
            case R.id.navigation_diary:
                return 2;
            case R.id.navigation_live:
                return 3;
            case R.id.navigation_plus:
                return 4;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexDietCoaching(int pageId) {
        switch (pageId) {
            case R.id.navigation_exchange:
                return 1;
            case R.id.navigation_diary:
                return 2;
            case R.id.navigation_education:
                return 3;
            case R.id.navigation_plus:
                return 4;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexMusculation(int pageId) {
        switch (pageId) {
            case R.id.navigation_exchange:
                return 1;
            case R.id.navigation_open_website:
                return 2;
            case R.id.navigation_diary:
                return 3;
            case R.id.navigation_plus:
                return 4;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexMovida(int pageId) {
        switch (pageId) {
            case R.id.navigation_training:
                return 1;
            case R.id.navigation_nutrition:
                return 2;
            case R.id.navigation_plus:
                return 3;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexMazalis(int pageId) {
        switch (pageId) {
            case R.id.navigation_diary:
                return 1;
            case R.id.navigation_open_website:
                return 2;
            case R.id.navigation_exchange:
                return 3;
            case R.id.navigation_plus:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Example: the default badge id NAV_ITEM_EXCHANGE returns 1, so createBadgeCounter adds the
     * count view to the second bar item.
     */
    private int pageIdToPageIndexStd(int pageId) {
        switch (pageId) {
            case R.id.navigation_exchange:
                return 1;
            case R.id.navigation_diary:
                return 2;
            case R.id.navigation_plus:
                return 3;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexTwinsFit(int pageId) {
        switch (pageId) {
            case R.id.navigation_training:
                return 1;
            case R.id.navigation_nutrition:
                return 2;
            case R.id.navigation_profile:
                return 3;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexPhysicaloading(int pageId) {
        switch (pageId) {
            case R.id.navigation_diary:
                return 1;
            case R.id.navigation_exchange:
                return 2;
            case R.id.navigation_plus:
                return 3;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexCoachingByCath(int pageId) {
        switch (pageId) {
            case R.id.navigation_training:
                return 1;
            case R.id.navigation_exchange:
                return 3;
            case R.id.navigation_nutrition:
                return 2;
            case R.id.navigation_profile:
                return 4;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexDrPedrito(int pageId) {
        switch (pageId) {
            case R.id.navigation_stats:
                return 1;
            case R.id.navigation_workouts:
                return 2;
            case R.id.navigation_diary:
                return 3;
            case R.id.navigation_shop:
                return 4;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexBoxeAndChange(int pageId) {
        switch (pageId) {
            case R.id.navigation_coaches:
                return 1;
            case R.id.navigation_exchange:
                return 2;
            case R.id.navigation_diary:
                return 3;
            case R.id.navigation_plus:
                return 4;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexTrainEat(int pageId) {
        switch (pageId) {
            case R.id.navigation_stats:
                return 1;
            case R.id.navigation_nutrition:
                return 2;
            case R.id.navigation_exchange:
                return 4;
            case R.id.navigation_training:
                return 3;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexWellnessPlus(int pageId) {
        switch (pageId) {
            case R.id.navigation_training:
                return 1;
            case R.id.navigation_nutrition:
                return 2;
            case R.id.navigation_exchange:
                return 3;
            case R.id.navigation_plus:
                return 4;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexBeauty(int pageId) {
        switch (pageId) {
            case R.id.navigation_notifications:
                return 1;
            case R.id.navigation_nutrition:
                return 2;
            case R.id.navigation_training:
                return 3;
            case R.id.navigation_plus:
                return 4;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexBodyHit(int pageId) {
        switch (pageId) {
            case R.id.navigation_programs:
                return 3;
            case R.id.navigation_training:
                return 2;
            case R.id.navigation_nutrition:
                return 1;
            case R.id.navigation_open_website:
                return 4;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexOlympe(int pageId) {
        switch (pageId) {
            case R.id.navigation_exchange:
                return 1;
            case R.id.navigation_diary:
                return 2;
            case R.id.navigation_wod:
                return 3;
            case R.id.navigation_plus:
                return 4;
            default:
                return 0;
        }
    }

    private int pageIdToPageIndexBeFancyFit(int pageId) {
        switch (pageId) {
            case R.id.navigation_training:
                return 1;
            case R.id.navigation_nutrition:
                return 2;
            case R.id.navigation_open_website:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Gives the visible page the first chance at each key-down. The key reaches the activity only
     * when the page is not a BaseFragment, is not added, or returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof BaseFragment && fragment.isAdded() && ((BaseFragment) fragment).onKeyDown(keyCode)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every page added to BottomBarAdapter is cast to this in selectPage and prepareFragments, so
     * a page class that does not implement it fails with a ClassCastException on selection.
     */
    public interface OnBottomNavigationFragmentListener {

        /**
         * False when the user taps the item of the page already shown, and for the initial
         * selection made by prepareFragments.
         */
        void onSelectedFromMainBottomNavigation(boolean isDifferentFragment);

        void onUnSelectedFromMainBottomNavigation();
    }

    /**
     * Keeps the pages in a list whose order is the pager index, filled only through addFragments.
     */
    class BottomBarAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragments = new ArrayList<>();

        BottomBarAdapter(FragmentManager manager) {
            // Only the current page is resumed; the other attached pages stay at most started.
            super(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        void addFragments(Fragment fragment) {
            mFragments.add(fragment);

            LOGD(TAG, "BottomBarAdapter addFragments()=" + fragment.getTag());
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Throws IndexOutOfBoundsException for a position past the end of the list.
            return mFragments.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (mFragments.size() > position) {
                Fragment fragment = mFragments.remove(position);

                LOGD(TAG, "BottomBarAdapter destroyItem()=" + fragment.getTag());
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Logs the size on every call.
            LOGD(TAG, "BottomBarAdapter getCount()=" + mFragments.size());

            return mFragments.size();
        }
    }
}
