/*
 * Builds the dashboard screen: a generic item list filled from the server's dashboard endpoint and
 * filtered by a filter id kept in the application's data holder and by a filter type from the
 * arguments or a reload URL. sendRequest throttles repeated dashboard calls and hands each result
 * to preTreatData, which adds extra ads entries and a Google Fit connector card before the base
 * list shows the sections. Item, item-button and section-button clicks are routed by item type and
 * button id to other screens, dialogs or background jobs. Job results and app events arrive
 * through EventBus and mostly end in loadDataBySwipe, which reloads the list through sendRequest.
 */
package com.nornetia.ui.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.booking.BookingJob;
import com.nornetia.jobs.form.FormJob;
import com.nornetia.jobs.nutrition.NutritionJob;
import com.nornetia.jobs.training.TrainingJob;
import com.nornetia.jobs.user.UserJob;
import com.nornetia.jobs.util.ConnectorJob;
import com.nornetia.jobs.util.FindUserLocationJob;
import com.nornetia.model.ContentState;
import com.nornetia.model.DataList;
import com.nornetia.model.Image;
import com.nornetia.model.ImageLabel;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.activity.ActivityType;
import com.nornetia.model.club.Club;
import com.nornetia.model.club.ClubAds;
import com.nornetia.model.club.ClubAdsType;
import com.nornetia.model.club.ClubMembership;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.filter.Filter;
import com.nornetia.model.generic.AbstractItemContext;
import com.nornetia.model.generic.ConnectorType;
import com.nornetia.model.generic.FreeTrainingType;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.model.generic.GenericItemsList;
import com.nornetia.model.generic.ItemClub;
import com.nornetia.model.generic.ItemCodeAttachment;
import com.nornetia.model.generic.ItemConnector;
import com.nornetia.model.generic.ItemFreeTrainingAction;
import com.nornetia.model.generic.ItemUserData;
import com.nornetia.model.generic.Section;
import com.nornetia.model.generic.SectionType;
import com.nornetia.model.partner.PartnerOfferPreview;
import com.nornetia.model.statistic.ActivityTrendList;
import com.nornetia.model.team.TeamPreview;
import com.nornetia.model.training.AddTrainingRequestParams;
import com.nornetia.model.user.User;
import com.nornetia.network.Pagination;
import com.nornetia.network.RestApiBrowse;
import com.nornetia.network.UrlParameter;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.activity.wizard.ActivityWizardActivity;
import com.nornetia.ui.ads.AdsForm;
import com.nornetia.ui.author.club.ClubForm;
import com.nornetia.ui.author.club.partner.ClubPartnersListFragment;
import com.nornetia.ui.author.club.presentation.ClubPresentationFragment;
import com.nornetia.ui.author.user.body.BodyDataListFragment;
import com.nornetia.ui.calendar.CalendarFragment;
import com.nornetia.ui.connector.ConnectorForm;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.TrainingNameInputFilter;
import com.nornetia.ui.dialog.TrainingTextDialogFragment;
import com.nornetia.ui.event.ChangeAppModeEvent;
import com.nornetia.ui.event.ConnectorGoogleFitEvent;
import com.nornetia.ui.event.ConnectorsDataUpdatedEvent;
import com.nornetia.ui.event.ConnectorsUpdatedEvent;
import com.nornetia.ui.event.RefreshBodyEvent;
import com.nornetia.ui.event.RefreshBookingStateEvent;
import com.nornetia.ui.event.RefreshBookingUpdatedEvent;
import com.nornetia.ui.event.RefreshDiaryDieteticEvent;
import com.nornetia.ui.event.RefreshDiaryTrainingEvent;
import com.nornetia.ui.event.RefreshLiveUpdatedEvent;
import com.nornetia.ui.event.RefreshNotificationsCountEvent;
import com.nornetia.ui.event.RefreshTeamEvent;
import com.nornetia.ui.event.RefreshUserEvent;
import com.nornetia.ui.event.RefreshUserLoggedEvent;
import com.nornetia.ui.event.SelectMainNavItemEvent;
import com.nornetia.ui.event.ShowToastMessageEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.ui.notifications.NotificationsListFragment;
import com.nornetia.ui.nutrition.param.DietParamsActivity;
import com.nornetia.ui.partner.PartnerForm;
import com.nornetia.ui.partner.PartnerOffersListFragment;
import com.nornetia.ui.plus.PlusFragment;
import com.nornetia.ui.premium.PremiumFragment;
import com.nornetia.ui.ranking.RankingActivity;
import com.nornetia.ui.sponsorship.SponsorshipFragment;
import com.nornetia.ui.team.TeamForm;
import com.nornetia.ui.training.TrainingForm;
import com.nornetia.ui.training.TrainingRunnerActivity;
import com.nornetia.ui.util.MultiWSCallsFilter;
import com.nornetia.ui.webview.WebViewFragment;
import com.nornetia.ui.widget.avatar.AvatarView;
import com.nornetia.ui.wizard.plan.PlanWizardActivity;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.StringUtils;
import com.nornetia.util.UIUtils;
import com.nornetia.util.connector.device.gfit.GoogleFit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import static com.nornetia.util.LogUtils.LOGD;
import static com.nornetia.util.LogUtils.LOGE;

/**
 * Dashboard page
 */
public class DashboardListFragment extends GenericItemsListFragment {

    /**
     * Log tag built from the class, used by every LOGD and LOGE call in this fragment.
     */
    public static final String TAG = LogUtils.makeLogTag(DashboardListFragment.class);

    /**
     * Request id mixed into the throttle key in sendRequest, together with the current filter id
     * and filter type.
     */
    private static final int GET_DASHBOARD_CALL = 1;

    public static final String BUNDLE_KEY_FILTER_TYPE = "filter_type";

    /**
     * Filter type sent with each dashboard request and checked by the title, toolbar, menu and
     * empty-state code; it is set from the arguments in onViewCreated and replaced in reloadData.
     * The mShownCall field below holds the throttle key of the request whose sections the list
     * currently shows.
     */
    private String mFilterType = null;

    /** The dashboard call (filter) whose sections the list shows. */
    private int mShownCall;

    /**
     * The three bound toolbar views are null-checked before each use, so a layout that lacks one
     * of them only skips that view's setup.
     */
    @BindView(R.id.item_premium_imageview)
    protected ImageView mPremiumView;

    @BindView(R.id.user_avatar_view)
    protected AvatarView mAvatarView;

    @BindView(R.id.item_notifications_imageview)
    protected ImageView mNotificationsView;

    /**
     * Stays null until onCreateOptionsMenu runs, so refreshItemsMenu checks it before changing the
     * search item's visibility.
     */
    private MenuItem mItemMenuSearch;

    /**
     * Name typed in the free-training dialog; it is kept here because the plan wizard's result
     * comes back later in onActivityResult, and planFreeTraining reads it when it queues the job.
     */
    private String mTrainingName;

    /**
     * Creates the arguments bundle of this fragment.
     *
     * @return The arguments bundle holding the filter type.
     */
    public static Bundle createBundle(String filterType) {
        // A null filter type is stored as is; onViewCreated reads it back with a null default.
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_FILTER_TYPE, filterType);

        return args;
    }

    /**
     * Sets the arguments before the fragment is attached, so getArguments() in onViewCreated is
     * not null for fragments built by these factories.
     */
    public static DashboardListFragment newInstance(Bundle args) {
        DashboardListFragment fragment = new DashboardListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Produces an empty bundle, so mFilterType stays null and the request is sent without a filter
     * type.
     */
    public static DashboardListFragment newInstance() {
        Bundle args = new Bundle();

        return newInstance(args);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_dashboard_list;
    }

    @Override
    protected boolean genericMenuEnabled() {
        // Turns off the base list's generic menu; this fragment inflates its own menu in
        // onCreateOptionsMenu.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before super.onViewCreated, so any base-class setup in that call that reaches
        // sendRequest or the empty-state getters already sees the filter type.
        mFilterType = getArguments().getString(BUNDLE_KEY_FILTER_TYPE, null);

        super.onViewCreated(view, savedInstanceState);

        // Avatar
        if (mAvatarView != null) {
            // Avatar size is given in dp and turned into pixels, so the view keeps the same
            // physical size on every screen density.
            mAvatarView.setSize(UIUtils.getDpAsPixels(35));
        }

        // Only two white labels change the title here: one titles the "you" filter, the other
        // titles the "clubs" filter and uses the app name for any other filter;
        // refreshUserToolbarElements, called next, may still set the welcome title.
        if (HelpUtils.isWellnessPlusWhiteLabel()) {
            if (StringUtils.equals(mFilterType, "you")) {
                setTitle(getString(R.string.main_menu_item_training));
            }
        } else if (HelpUtils.isAppartFitnessWhiteLabel()) {
            if (StringUtils.equals(mFilterType, "clubs")) {
                setTitle(getString(R.string.club));
            } else {
                setTitle(getString(R.string.application_name));
            }
        }

        // Runs after the title is chosen because it can replace it with the welcome text and
        // decides which toolbar icons stay visible.
        refreshUserToolbarElements();

        if (mAvatarView != null) {
            // The avatar opens the user screen, except in the four listed white labels, which open
            // the plus screen instead.
            mAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mMultiClicksFilter drops repeated taps, so a double tap does not start the
                    // same screen twice.
                    if (mMultiClicksFilter.isClickEnable()) {
                        if (!HelpUtils.isElevateWhiteLabel() && !HelpUtils.isBodyHitWhiteLabel() &&
                                !HelpUtils.isLipoNextWhiteLabel() && !HelpUtils.isBeFancyFitWhiteLabel()) {
                            UIUtils.startActivityFade(getActivity(),
                                    GenericActivity.newInstance(GenericActivity.GenericType.USER, null));
                        } else {
                            UIUtils.startActivityFade(getActivity(),
                                    GenericActivity.newInstance(GenericActivity.GenericType.PLUS, PlusFragment.createBundle()));
                        }
                    }
                }
            });
        }

        if (mPremiumView != null) {
            // The icon is tinted with the toolbar colour; refreshNotificationsCounter later
            // overrides the tint of the notifications icon, but not this one.
            mPremiumView.setColorFilter(ContextCompat.getColor(getContext(), R.color.toolbar_icon), PorterDuff.Mode.SRC_ATOP);
            mPremiumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMultiClicksFilter.isClickEnable()) {
                        UIUtils.startActivityBottomToTop(getActivity(),
                                GenericActivity.newInstance(GenericActivity.GenericType.PREMIUM, PremiumFragment.createBundle(-1L)));
                    }
                }
            });
        }

        if (mNotificationsView != null) {
            mNotificationsView.setColorFilter(ContextCompat.getColor(getContext(), R.color.toolbar_icon), PorterDuff.Mode.SRC_ATOP);
            mNotificationsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMultiClicksFilter.isClickEnable()) {
                        // Show notifications list in a new activity
                        UIUtils.startActivityBottomToTop(DashboardListFragment.this,
                                GenericActivity.newInstance(GenericActivity.GenericType.NOTIFICATIONS, NotificationsListFragment.createBundle(null)));
                    }
                }
            });
        }
    }

    @Override
    protected MultiWSCallsFilter createMultiWSCallsFilter() {
        // Throttle used by sendRequest to decide whether a repeated dashboard call is sent again
        // or answered from the list already shown.
        return new MultiWSCallsFilter(2500);
    }

    @Override
    protected boolean withOptionsMenu() {
        // The options menu is enabled only for these white labels; for any other,
        // onCreateOptionsMenu and the search item are not used.
        return HelpUtils.isAppartFitnessWhiteLabel()
                || HelpUtils.isMovidaWhiteLabel()
                || HelpUtils.isFgCoachingWhiteLabel()
                || HelpUtils.isTwinsFitWhiteLabel()
                || HelpUtils.isBodyHitWhiteLabel()
                || HelpUtils.isBeFancyFitWhiteLabel()
                || HelpUtils.isAppartDrPedritoWhiteLabel();
    }

    @Override
    public void onResume() {
        // The unseen-notifications tint is refreshed on each resume, because the count may have
        // changed while another screen was shown.
        super.onResume();

        // Notifications
        refreshNotificationsCounter();
    }

    @Override
    protected int getGenericFilterId() {
        // Only the dashboard hosted by the main activity uses its own generic filter id; others
        // keep the base class value.
        return isFromMainActivity() ? 220 : super.getGenericFilterId();
    }

    @Override
    protected void selectFilterView(Filter filter) {
        // Update value in dataHolder
        if (isFromMainActivity()) {
            // The chosen filter id goes into the shared data holder, which sendRequest reads for
            // both the throttle key and the request parameter.
            MyApplication.getInstance().getDataHolder().setDashboardFilterId(filter.id);
        }
    }

    @Override
    protected void removeFiltersView() {
        // Update value in dataHolder
        if (isFromMainActivity()) {
            // Removing the filters stores null as the dashboard filter id.
            MyApplication.getInstance().getDataHolder().setDashboardFilterId(null);
        }
    }

    @Override
    protected void resetFiltersView() {
        // Update value in dataHolder
        if (isFromMainActivity()) {
            // Resetting stores an empty id rather than null, so reset and remove leave different
            // values in the data holder and thus give different throttle keys in sendRequest.
            MyApplication.getInstance().getDataHolder().setDashboardFilterId("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(RefreshLiveUpdatedEvent event) {
        // Reloads only while attached, because loadDataBySwipe works on the fragment's views and
        // list.
        LOGD(TAG, "RefreshLiveUpdatedEvent received");
        // Update
        if (isAdded()) {
            // Reload data
            loadDataBySwipe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(RefreshBookingUpdatedEvent event) {
        LOGD(TAG, "RefreshBookingUpdatedEvent received");
        // Update
        if (isAdded()) {
            // Reload data
            loadDataBySwipe();
        }
    }

    @Override
    protected void reloadData(String url) {
        // Nothing happens for an empty URL or a detached fragment, so the stored filter and filter
        // type are kept.
        if (isAdded() && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // A parameter missing from the URL gives null, so both the stored filter id and
            // mFilterType are cleared. For example "dashboard?filter_id=5&filter_type=clubs"
            // stores id "5" and type "clubs".
            String filterId = uri.getQueryParameter("filter_id");

            // Update System values (User selection)
            MyApplication.getInstance().getDataHolder().setDashboardFilterId(filterId);

            // Replaces the filter type from the arguments; the reload that follows builds its
            // throttle key from the new type, so it is not answered from the old list.
            mFilterType = uri.getQueryParameter("filter_type");

            // Reload data
            loadDataBySwipe();
        }
    }

    @Override
    protected void sendRequest(final String ordering, final String fields, final List<UrlParameter> filters) {
        // Repeated dashboard calls are throttled per call id and filter by the filter created in
        // createMultiWSCallsFilter; a throttled call ends the refresh with the list as it is, so
        // only a call for the filter shown is throttled (| records the call in the throttle either way).
        int call = Objects.hash(GET_DASHBOARD_CALL, MyApplication.getInstance().getDataHolder().getDashboardFilterId(), mFilterType);
        // Example: a call with filter id "5" is sent and recorded as shown; the same call repeated
        // inside the throttle window fails isCallEnable but equals mShownCall, so the list is
        // reused; switching to filter "7" inside the window gives a different key and is sent.
        if (mMultiWSCallsFilter.isCallEnable(call) | call != mShownCall) {
            // Records the key before the response arrives, so a repeat of this call during the
            // throttle window reuses the list even while this request is still in flight.
            mShownCall = call;

            // GeoLocation
            getCurrentUserLocation();

            // The pending request is kept in mNetworkPendingGetRequest; the location sent with it
            // is whatever the data holder holds now, not the result of the location job just
            // started.
            mNetworkPendingGetRequest = getWebServicesModule()
                    .provideRestApiBrowse()
                    .getGenericItemsList(new RestApiBrowse.OnGetGenericItemsListListener() {
                        @Override
                        public void onResult(Pagination pagination, GenericItemsList genericItemsList) {
                            if (isAdded()) {
                                LOGD(TAG, "Successful to getDashboard()");
                                // The response goes through preTreatResponseData before
                                // treatResponse, which is where preTreatData adds the ads
                                // duplicates and the Google Fit card.
                                treatResponse(null, preTreatResponseData(genericItemsList));
                            }
                        }

                        @Override
                        public void onFailure(GenericException exception) {
                            if (isAdded()) {
                                LOGE(TAG, "Failed to getDashboard() " + exception.toString(), exception);
                                // Callbacks arriving after the fragment is detached are dropped,
                                // both on success and on failure.
                                showLoadingDataFailed(exception);
                            }
                        }
                    },
                            NetworkUtils.getBaseServerUrl("dashboard"),
                            MyApplication.getInstance().getDataHolder().getCurrentUserLocation(),
                            MyApplication.getInstance().getDataHolder().getDashboardFilterId(),
                            mFilterType, false);
        } else {
            // Wraps a copy of the adapter's current items so treatResponse can end the refresh
            // without a network call and without sharing the adapter's own list.
            treatResponse(null, new DataList<GenericItem>(new ArrayList<GenericItem>(mItemAdapter.getData())));
        }
    }

    @Override
    protected ArrayList<GenericItem> preTreatData(ArrayList<GenericItem> items) {
        // The base class pre-treatment runs first; the changes below work on its result.
        items = super.preTreatData(items);

        // Adds second ads choice
        for (int i = 0; i < items.size(); i++) {
            // Only the first ADS section is looked at: the break below ends the loop after it
            // whether or not anything was added.
            if (items.get(i) instanceof Section) {
                Section section = (Section) items.get(i);
                if (section.type == SectionType.ADS) {
                    // The section items are cast to Club, so an ADS section is expected to hold a
                    // single club with more than one ad.
                    if (section.items != null && section.items.size() == 1 &&
                            ((Club) section.items.get(0)).ads != null && ((Club) section.items.get(0)).ads.size() > 1) {
                        // The first DISCOUNT ad is covered by the existing item; each later
                        // DISCOUNT ad adds one more entry. Example: four ads with three DISCOUNT
                        // give two additions, three entries in all.
                        boolean isFirstDiscount = true;
                        for (int j = 0; j < ((Club) section.items.get(0)).ads.size(); j++) {
                            if (((Club) section.items.get(0)).ads.get(j).type == ClubAdsType.DISCOUNT) {
                                if (isFirstDiscount) {
                                    isFirstDiscount = false;
                                } else {
                                    // Adds the same Club reference again, not a copy, so every
                                    // entry shows the same club object.
                                    section.items.add(section.items.get(0));
                                }
                            }
                        }
                    }
                    // Stops at the first ADS section, matched or not.
                    break;
                }
            }
        }

        // In Google Fit mode a connector card is added unless a connectors section already holds a
        // GFIT connector.
        if (HelpUtils.isGFitMode()) {
            // Add GFIT connector

            // Initialize new GFIT connector
            ItemConnector gfitConnector = new ItemConnector();
            gfitConnector.type = ConnectorType.GFIT;
            // Builds the card locally with fixed name, description and images, so it is shown even
            // though the server did not return it.
            gfitConnector.name = "Google Fit";
            gfitConnector.description = "Directly sync your data from Google Fit to your " + MyApplication.getInstance().getString(R.string.application_name) + " App account and then benefit from complete monitoring of your physical activities and your calories.";
            gfitConnector.logos = new ArrayList<>();
            Image logo = new Image();
            logo.label = ImageLabel.SMALL;
            logo.url = "https://cdn-staging.example/mixed/small/googlefit.jpg";
            gfitConnector.logos.add(logo);
            gfitConnector.images = new ArrayList<>();
            Image image = new Image();
            image.label = ImageLabel.LARGE;
            image.url = "https://cdn-staging.example/mixed/large/googlefit.jpg";
            gfitConnector.images.add(image);

            // add stays true until the card is put into an existing section; gfitConnected becomes
            // true once any connectors section already has GFIT.
            boolean add = true;
            boolean gfitConnected = false;
            for (int i = 0; i < items.size(); i++) { // Loop over sections
                if (items.get(i) instanceof Section) {
                    Section section = (Section) items.get(i);
                    if (section.type == SectionType.CONNECTORS && section.items != null) {
                        for (int j = 0; j < section.items.size(); j++) { // Loop over connectors
                            // The inner break ends only the connector scan; once gfitConnected is
                            // true, later connectors sections are still visited but none of them
                            // gets the card.
                            if (section.items.get(j) instanceof ItemConnector && ((ItemConnector) section.items.get(j)).type == ConnectorType.GFIT) {
                                gfitConnected = true;
                                break;
                            }
                        }
                        // The card goes into the first connectors section that lacks GFIT, then
                        // the outer loop ends.
                        if (!gfitConnected) {
                            section.items.add(gfitConnector);
                            add = false;
                            break;
                        }
                    }
                }
            }
            // A new "Auto tracking" section is created only when no connectors section exists and
            // no GFIT connector was found.
            if (add && !gfitConnected) {
                // The Connectors section do not exist yet, add new one
                Section gfitSectionConnection = new Section();
                gfitSectionConnection.name = "Auto tracking";
                gfitSectionConnection.type = SectionType.CONNECTORS;
                gfitSectionConnection.items = new ArrayList<>();
                gfitSectionConnection.items.add(gfitConnector);
                // Inserted at index min(3, size): with ten items it becomes the fourth, with two
                // items it goes at the end, with an empty list it is the only item.
                items.add(Math.min(3, items.size()), gfitSectionConnection);
            }
        }

        return items;
    }

    private void getCurrentUserLocation() {
        // Checks location permission without asking for it (false argument);
        // doAccessLocationTreatment receives the outcome.
        checkAccessLocationPerms(false);
    }

    @Override
    protected void doAccessLocationTreatment(boolean hasAccess) {
        // With access, a new location job starts only if no update was ever stored (value 0 or
        // less) or the last one is more than 15 minutes old (15 × 60 × 1000 = 900000 ms).
        if (hasAccess) {
            // Get last location update value
            long lastLocationUpdateValue = MyApplication.getInstance().getDataHolder().getLastUserLocationUpdate();
            // More than 15 minutes
            if ((lastLocationUpdateValue <= 0) || (DateTime.now().getMillis() - lastLocationUpdateValue > (15 * 60 * 1000L))) {
                // Find user's current geolocation
                MyApplication.getInstance().getJobManager().addJobInBackground(FindUserLocationJob.findLocation());
            }
        }
    }

    @Override
    protected boolean extendClickItem(GenericItem genericItem, Object data, int position) {
        // Returns true when the click was handled here; false lets the base class handle the item.
        if (genericItem instanceof TeamPreview) {
            UIUtils.startActivityFade(this,
                    GenericActivity.newInstance(GenericActivity.GenericType.TEAM, TeamForm.createBundle((TeamPreview) genericItem)));
            return true;

        } else if (genericItem instanceof PartnerOfferPreview) {
            UIUtils.startActivityFade(this,
                    GenericActivity.newInstance(GenericActivity.GenericType.PARTNER_OFFER, PartnerForm.createBundle((PartnerOfferPreview) genericItem)));
            return true;

        } else if (genericItem instanceof ActivityTrendList) {
            // Show calendar fragment
            UIUtils.startActivityFade(this,
                    GenericActivity.newInstance(GenericActivity.GenericType.CALENDAR, CalendarFragment.createBundle(DateTime.now().getMillis(), User.getLoggedUser())));
            return true;

        } else if (genericItem instanceof ItemCodeAttachment) {
            // Show enterprise login presentation
            UIUtils.startActivityBottomToTop(this,
                    GenericActivity.newInstance(GenericActivity.GenericType.CLUB_PRESENTATION, ClubPresentationFragment.createBundle(ClubPresentationFragment.Type.LOGIN_ENTERPRISE)));
            return true;

        } else if (genericItem instanceof ItemFreeTrainingAction) {
            ItemFreeTrainingAction freeTrainingActionItem = (ItemFreeTrainingAction) genericItem;
            // Other action values are still reported as handled, with nothing started.
            if (freeTrainingActionItem.action == FreeTrainingType.ACTIVITY) {
                addNewActivity();
            } else if (freeTrainingActionItem.action == FreeTrainingType.TRAINING) {
                addFreeTraining();
            }
            return true;

        } else if (genericItem instanceof ItemUserData) {
            ItemUserData itemUserData = (ItemUserData) genericItem;

            // Only these five monthly statistics open the calendar; any other user-data card is
            // consumed with no action.
            if (itemUserData.object.equals("month_calories_burned") ||
                    itemUserData.object.equals("month_distance") ||
                    itemUserData.object.equals("month_duration") ||
                    itemUserData.object.equals("month_training_count") ||
                    itemUserData.object.equals("month_weight")) {
                // Open calendar activity
                UIUtils.startActivityFade(this,
                        GenericActivity.newInstance(GenericActivity.GenericType.CALENDAR, CalendarFragment.createBundle(DateTime.now().getMillis(), User.getLoggedUser())));
            }

            return true;

        } else if (genericItem instanceof ItemConnector) {
            ItemConnector itemConnector = (ItemConnector) genericItem;

            // A connected connector with ebiody() opens its URL, externally or in the in-app web
            // view; every other connector opens the connector form.
            if (itemConnector.connected && itemConnector.ebiody()) {
                if (itemConnector.isExternalLink) {
                    HelpUtils.openUrl(this, itemConnector.url);
                } else {
                    UIUtils.startActivityFade(this,
                            GenericActivity.newInstance(GenericActivity.GenericType.WEB_VIEW, WebViewFragment.createBundle(itemConnector.url, false, mUniqueId)));
                }
            } else {
                // The SCALE_CHIPSEA type has its own form type; all other connector types share
                // the generic connector form.
                UIUtils.startActivityFade(this,
                        GenericActivity.newInstance(
                                (itemConnector.type == ConnectorType.SCALE_CHIPSEA ?
                                        GenericActivity.GenericType.CHIPSEA_SCALE_CONNECTOR :
                                        GenericActivity.GenericType.CONNECTOR),
                                ConnectorForm.createBundle(itemConnector)
                        )
                );
            }

            return true;

        } else if ((genericItem instanceof Club) && (data instanceof ClubAds)) {
            // Show the club page on ads selected
            UIUtils.startActivityFade(this,
                    GenericActivity.newInstance(GenericActivity.GenericType.ADS, AdsForm.createBundle((Club) genericItem, position)));
            // A club is routed to the ads form only when the clicked data is a ClubAds; the click
            // position is passed with it.
            return true;
        }

        return false;
    }

    @Override
    protected boolean extendClickItemButton(final GenericItem genericItem, int buttonId) {
        // Club buttons are told apart by numeric id; an ItemClub with an id not listed falls
        // through and returns false.
        if (genericItem instanceof ItemClub) {
            // The contact fields are passed through to HelpUtils as they are, without any empty
            // check here.
            if (buttonId == 1) {
                // Call club
                HelpUtils.openDial(this, ((ItemClub) genericItem).club.contacts.phone);
                return true;
            } else if (buttonId == 2) {
                // Open mail app to send an email to this club
                HelpUtils.sendEmail(this, ((ItemClub) genericItem).club.contacts.email);
                return true;
            } else if (buttonId == 6) {
                // Show club on map with the external map app
                HelpUtils.openLocation(this, ((ItemClub) genericItem).club.formattedAddress);
                return true;
            } else if (buttonId == 8) {
                // Open url's club in a web browser
                HelpUtils.openUrl(this, ((ItemClub) genericItem).club.contacts.website);
                return true;
            } else if (buttonId == 9) {
                // Open page in Facebook
                HelpUtils.openUrl(this, ((ItemClub) genericItem).club.contacts.facebook);
                return true;
            } else if (buttonId == 13) {
                // Open page in Instagram
                HelpUtils.openUrl(this, ((ItemClub) genericItem).club.contacts.instagram);
                return true;

            } else if (buttonId == 10) {
                // Open page in Youtube
                HelpUtils.openUrl(this, ((ItemClub) genericItem).club.contacts.youtube);
                return true;

            } else if (buttonId == 11) {
                // Open page in Tiktok
                HelpUtils.openTiktokLink(getActivity(), ((ItemClub) genericItem).club.contacts.tiktok);
                return true;

            } else if (buttonId == 12) {
                if (HelpUtils.isAppartFitnessWhiteLabel()) {
                    // Booking link --> webview
                    UIUtils.startActivityFade(this,
                            GenericActivity.newInstance(GenericActivity.GenericType.WEB_VIEW, WebViewFragment.createBundle(((ItemClub) genericItem).club.bookingUrl, false, mUniqueId)));
                } else {
                    // Booking link
                    HelpUtils.openUrl(this, ((ItemClub) genericItem).club.bookingUrl);
                }

                return true;

            } else if (buttonId == 14) {
                // Buttons 14 and 3 both open the same club form.
                UIUtils.startActivityFade(this,
                        GenericActivity.newInstance(GenericActivity.GenericType.CLUB, ClubForm.createBundle(((ItemClub) genericItem).club)));
                return true;

            } else if (buttonId == 3) {
                UIUtils.startActivityFade(this,
                        GenericActivity.newInstance(GenericActivity.GenericType.CLUB, ClubForm.createBundle(((ItemClub) genericItem).club)));
                return true;

            } else if (buttonId == 4) {
                ClubPreview club = ((ItemClub) genericItem).club;
                // A club without sponsorship shows "not available"; with sponsorship, a club that
                // has a manager opens the sponsorship presentation and one without a manager opens
                // the club presentation page.
                if (club.getSponsorshipClub() == null) {
                    // Sponsorship not enabled
                    showTipMessage(getString(R.string.not_available));
                } else {
                    if (club.hasManager) {
                        UIUtils.startActivityBottomToTop(this,
                                GenericActivity.newInstance(GenericActivity.GenericType.SPONSORSHIP_PRESENTATION, SponsorshipFragment.createBundle(SponsorshipFragment.Type.CLUB_SPONSORSHIP, club)));
                    } else {
                        // Show club presentation page
                        UIUtils.startActivityBottomToTop(this,
                                GenericActivity.newInstance(GenericActivity.GenericType.CLUB_PRESENTATION, ClubPresentationFragment.createBundle(
                                        club,
                                        ClubPresentationFragment.Type.PRESENTATION_WITHOUT_CONNECTION
                                )));
                    }
                }

                return true;

            } else if (buttonId == 15) {
                // Show right action popup
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
                // The dialog is kept through a WeakReference in mCurrentDialogFragment, so
                // destroyCurrentDialog can close it later without this fragment keeping it alive.
                // Buttons 15 and 16 differ only in taking the right or the left action's popup.
                mCurrentDialogFragment = new WeakReference<>(
                        builder.setContent(((ItemClub) genericItem).rightAction.popup.content)
                                .setTitle(((ItemClub) genericItem).rightAction.popup.title)
                                .setPositiveButtonText(((ItemClub) genericItem).rightAction.popup.button)
                                .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        // Open the popup url
                                        if (!TextUtils.isEmpty(((ItemClub) genericItem).rightAction.popup.url)) {
                                            HelpUtils.openUrl(DashboardListFragment.this, ((ItemClub) genericItem).rightAction.popup.url);
                                        }
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onNegativeClick() {
                                        // Do nothing
                                    }
                                })
                                .create()
                );

                return true;

            } else if (buttonId == 16) {
                // Show left action popup
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
                mCurrentDialogFragment = new WeakReference<>(
                        builder.setContent(((ItemClub) genericItem).leftAction.popup.content)
                                .setTitle(((ItemClub) genericItem).leftAction.popup.title)
                                .setPositiveButtonText(((ItemClub) genericItem).leftAction.popup.button)
                                .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        // Open the popup url
                                        if (!TextUtils.isEmpty(((ItemClub) genericItem).leftAction.popup.url)) {
                                            HelpUtils.openUrl(DashboardListFragment.this, ((ItemClub) genericItem).leftAction.popup.url);
                                        }
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onNegativeClick() {
                                        // Do nothing
                                    }
                                })
                                .create()
                );

                return true;
            } else if (buttonId == 5) {
                ClubPreview club = ((ItemClub) genericItem).club;
                // Coaches, managers and users whose membership is not SUCCESS get "not available";
                // members of a club without a manager get no feedback at all.
                if (club.isCoach || club.isManager || club.getUserLoggedMemberShip() != ClubMembership.SUCCESS) {
                    // Users not involved
                    showTipMessage(getString(R.string.not_available));
                } else {
                    if (club.hasManager) {
                        // Show club partners
                        UIUtils.startActivityFade(this,
                                GenericActivity.newInstance(GenericActivity.GenericType.CLUB_PARTNERS,
                                        ClubPartnersListFragment.createBundle(club.id, club.name)));
                    }
                }

                return true;

            } else if (buttonId == 17) {
                // Show clubs list
                UIUtils.startActivityFade(getActivity(),
                        GenericActivity.newInstance(GenericActivity.GenericType.CLUBS_LIST, null, getString(R.string.clubs), null)
                );
                return true;
            }

        } else if (genericItem instanceof ItemUserData) {
            ItemUserData itemUserData = (ItemUserData) genericItem;
            // Weight, energy and activity cards handle their own buttons; every ItemUserData click
            // returns true even when the object or button id matches nothing.
            if (itemUserData.object.equals("weight")) {
                if (buttonId == 0) {
                    // Show weight trend
                    UIUtils.startActivityFade(this,
                            GenericActivity.newInstance(GenericActivity.GenericType.BODY_DATA, BodyDataListFragment.createBundle(User.getLoggedUser().id, BodyDataListFragment.BodyDataType.MEASUREMENTS), User.getLoggedUser().getAuthorFullName(), null));
                }

            } else if (itemUserData.object.equals("energy")) {
                // Selecting the main navigation goes through EventBus, so the hosting activity
                // rather than this fragment switches to the diary tab.
                if (buttonId == 0) {
                    // Show diary food tab
                    EventBus.getDefault().post(new SelectMainNavItemEvent(R.id.navigation_diary, DateTime.now().getMillis(), 0, 2));
                } else if (buttonId == 1) {
                    UIUtils.startActivityBottomToTop(this, DietParamsActivity.newInstance(DietParamsActivity.createBundle(false)));
                }

            } else if (itemUserData.object.equals("activity")) {
                if (buttonId == 1) {
                    // Open activity diary
                    EventBus.getDefault().post(new SelectMainNavItemEvent(R.id.navigation_diary, DateTime.now().getMillis(), 1, 2));
                }

            }

            // Marks user-data button clicks as handled even when no branch matched.
            return true;

        } else if ((genericItem instanceof ItemConnector) && (buttonId == 100)) {
            // Show confirmation message to disconnect connector
            disconnectConnector((ItemConnector) genericItem);
            return true;
        }
        return false;
    }

    private void disconnectConnector(final ItemConnector itemConnector) {
        // Asks for confirmation before disconnecting; cancel and negative do nothing.
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        mCurrentDialogFragment = new WeakReference<>(
                builder.setContent(getString(R.string.disconnection_confirmation, itemConnector.name))
                        .setTitle(getString(R.string.disconnection))
                        .setNegativeButtonText(getString(R.string.cancel))
                        .setPositiveButtonTextColor(ContextCompat.getColor(getContext(), R.color.red))
                        .setPositiveButtonText(getString(R.string.disconnect))
                        .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                            // The job is queued only with connectivity; its result comes back as
                            // DisconnectResultEvent, which closes the waiting popup and reloads
                            // the list.
                            @Override
                            public void onPositiveClick() {
                                // Disconnect this connector
                                if (NetworkUtils.isConnectivityAvailable()) {
                                    // Show loading
                                    showWaitingPopup();
                                    // Disconnect connector
                                    MyApplication.getInstance().getJobManager().addJobInBackground(ConnectorJob.disconnect(mUniqueId, itemConnector.id, itemConnector.type));
                                } else {
                                    showErrorMessage(getString(R.string.no_internet_connection_subtitle));
                                }

                                // The Google Fit sign-out runs after the network branch in both
                                // cases, so it happens even when the server disconnect was not
                                // sent.
                                if (itemConnector.gfit()) {
                                    // Disconnect connected accounts from existing Google account
                                    GoogleFit.getInstance(getContext()).disconnect(getActivity(), false);
                                }
                            }

                            @Override
                            public void onCancelClick() {
                                // Nothing
                            }

                            @Override
                            public void onNegativeClick() {
                                // Nothing
                            }
                        })
                        .create()
        );
    }

    /**
     * Ties a club to its section and to its section and item indexes in the adapter list.
     */
    private class ClubItemContext extends AbstractItemContext<Club> {

        public ClubItemContext(int parentIndex, int childrenIndex, Section section, Club club) {
            super(parentIndex, childrenIndex, section, club);
        }
    }

    /**
     * Retrieve a club, its section and its indexes within a club list
     */
    private ClubItemContext getClubContext(long id) {

        // Content
        Section currentSection;

        // Return data
        int parentIndex, childrenIndex;
        // Returns the first club whose id matches, or null when no section contains it.
        int dataSize = mItemAdapter.getData().size();
        // Scans sections in adapter order and, inside each, items in order; sections with null
        // items are skipped.
        for (parentIndex = 0; parentIndex < dataSize; parentIndex++) {
            currentSection = mItemAdapter.getData().get(parentIndex);
            if (currentSection.items != null) {
                int currentSectionSize = currentSection.items.size();

                for (childrenIndex = 0; childrenIndex < currentSectionSize; childrenIndex++) {
                    if (currentSection.items.get(childrenIndex) instanceof Club) {
                        Club club = (Club) currentSection.items.get(childrenIndex);
                        // Matches on the id alone, so when the same club appears twice (as with
                        // the ads duplicates) the first entry wins.
                        if (club.id == id) {
                            return new ClubItemContext(parentIndex, childrenIndex, currentSection, club);
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    protected boolean extendClickSectionButton(Section section) {
        // Section types are tested in this order and the first match handles the click; false lets
        // the base class handle it.
        if (section.type == SectionType.PARTNER_OFFERS) {
            // Show all partner offers
            UIUtils.startActivityFade(getActivity(), GenericActivity.newInstance(GenericActivity.GenericType.PARTNERS_OFFERS,
                    PartnerOffersListFragment.createBundle(section.url), getString(R.string.partner_offers), null
            ));
            return true;

        } else if (section.type == SectionType.RECENT_ACTIVITIES) {
            // Show calendar fragment
            UIUtils.startActivityFade(this,
                    GenericActivity.newInstance(GenericActivity.GenericType.CALENDAR,
                            CalendarFragment.createBundle(DateTime.now().getMillis(), User.getLoggedUser())));
            return true;

        } else if (section.type == SectionType.TEAMS) {
            // Show teams ranking
            UIUtils.startActivityFade(getActivity(), RankingActivity.newInstance(RankingActivity.createBundle(
                    RankingActivity.Type.POINT,
                    getString(R.string.ranking),
                    getString(R.string.stats_points_title),
                    -1L,
                    true
            )));
            return true;

        } else if (!TextUtils.isEmpty(section.url) && section.url.equals("/calendar")) {
            // The "/calendar" URL is checked before USER_DATA and CLUBS, so a section of those
            // types with that URL opens the calendar instead.
            UIUtils.startActivityFade(this,
                    GenericActivity.newInstance(GenericActivity.GenericType.CALENDAR,
                            CalendarFragment.createBundle(DateTime.now().getMillis(), User.getLoggedUser())));
            return true;

        } else if (section.type == SectionType.USER_DATA) {
            // Show body data
            UIUtils.startActivityFade(getActivity(),
                    GenericActivity.newInstance(GenericActivity.GenericType.BODY_DATA, BodyDataListFragment.createBundle(User.getLoggedUser().id, BodyDataListFragment.BodyDataType.MEASUREMENTS), User.getLoggedUser().getAuthorFullName(), null));
            return true;

        } else if (section.type == SectionType.CLUBS) {
            // "See notifications": the notifications list, as the toolbar's icon opens it
            HelpUtils.openUrl(this, "/notifications");
            // A CLUBS section's button opens the "/notifications" path through HelpUtils.openUrl.
            return true;
        }

        return false;
    }

    private void refreshUserToolbarElements() {
        // Avatar view
        if (mAvatarView != null) {
            // The avatar and welcome title are shown only on the main-activity dashboard, for the
            // listed white labels or filter types; any other case hides the avatar, and the
            // premium and notifications icons depend on that visibility.
            if (isFromMainActivity() && (
                    HelpUtils.isBodyHitWhiteLabel() ||
                            HelpUtils.isBeFancyFitWhiteLabel() ||
                            (HelpUtils.isAppartFitnessWhiteLabel() && !StringUtils.equals(mFilterType, "clubs")) ||
                            ((!HelpUtils.isWellnessPlusWhiteLabel() && !HelpUtils.isAppartFitnessWhiteLabel()) ||
                                    (StringUtils.equals(mFilterType, "other"))))) {

                // Replaces any title set in onViewCreated with the welcome text holding the user's
                // first name.
                setTitle(getString(R.string.welcome_dashboard, User.getLoggedUser().firstname));

                // While an avatar upload is in progress the URL is null, so the gender's default
                // avatar is shown instead of a picture that may be outdated.
                mAvatarView.setAvatar(
                        MyApplication.getInstance().getDataHolder().isUserAvatarInProgress() ? null : UIUtils.getSmallImageUrl(User.getLoggedUser().picture),
                        User.getLoggedUser().getGender().getDefaultSmallAvatarResId()
                );
                mAvatarView.setBackgroundColor(User.getLoggedUser().getAvatarColorId());

                // Coaching by Cath specific
                if (HelpUtils.isCoachingByCathWhiteLabel()) {
                    mAvatarView.setVisibility(View.GONE);
                }
            } else {
                mAvatarView.setVisibility(View.GONE);
            }
        }

        // Premium
        if (mPremiumView != null) {
            // The premium icon appears only for freemium users outside MinutesFit and only when
            // the avatar is visible, or always in the CoachingByCath white label, which hides the
            // avatar itself.
            mPremiumView.setVisibility(User.getLoggedUser().isFreemium() &&
                    !HelpUtils.isMinutesFitWhiteLabel() &&
                    (mAvatarView.getVisibility() == View.VISIBLE || HelpUtils.isCoachingByCathWhiteLabel()
                    ) ? View.VISIBLE : View.GONE
            );
        }

        // Notifications
        if (mNotificationsView != null) {
            // The notifications icon needs both one of the listed white labels and a visible
            // avatar, so hiding the avatar also hides it.
            mNotificationsView.setVisibility(
                    (HelpUtils.isAppartFitnessWhiteLabel() ||
                            HelpUtils.isMovidaWhiteLabel() ||
                            HelpUtils.isAcademieMouvementWhiteLabel() ||
                            HelpUtils.isFgCoachingWhiteLabel() ||
                            HelpUtils.isTwinsFitWhiteLabel() ||
                            HelpUtils.isBeFancyFitWhiteLabel() ||
                            HelpUtils.isBodyHitWhiteLabel() ||
                            HelpUtils.isAppartDrPedritoWhiteLabel()) &&
                                    mAvatarView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    private String getCurrentDate() {
        // Today's date in the server's date format, used as the date for new activities and free
        // trainings.
        return TimeUnits.dateTimeToDateServer(DateTime.now());
    }

    private void addNewActivity() {
        // The activity wizard receives mUniqueId so its result events can be matched to this
        // fragment.
        UIUtils.startActivityFade(this,
                ActivityWizardActivity.newInstance(ActivityWizardActivity.createBundle(mUniqueId, getCurrentDate())));
    }

    private void addFreeTraining() {
        // The date is taken when the dialog opens, not when it is confirmed, so a dialog confirmed
        // after midnight still plans the day it was opened.
        final String originalPlanDate = getCurrentDate();

        TrainingTextDialogFragment.Builder builder = new TrainingTextDialogFragment.Builder(getActivity());
        // The training name must be 3 to 60 characters, filtered by TrainingNameInputFilter; too
        // short a name shows the set error.
        mCurrentDialogFragment = new WeakReference<>(
                builder.setTitle(getString(R.string.training_name))
                        .setTextHint(getString(R.string.training_name_hint))
                        .setMaxChars(60)
                        .setMinChars(3)
                        .setFormatInputFilter(new TrainingNameInputFilter())
                        .setErrorMinCharsResId(R.string.error_training_name_too_short)
                        .setOnActionDialogSelectedListener(new TrainingTextDialogFragment.OnActionDialogSelectedListener() {
                            @Override
                            public void onPositiveClick(String trainingName, String remark) {
                                // Plan the training for the specified date

                                mTrainingName = trainingName;
                                // The keyboard is hidden before the plan wizard opens, since the
                                // dialog's text field may still hold focus.
                                UIUtils.hideKeyboard(getActivity());

                                // Opens the plan wizard
                                planTraining(remark, originalPlanDate);
                            }

                            @Override
                            public void onPositiveClick(String field) {

                            }

                            @Override
                            public void onCancelClick() {
                                // Do nothing
                            }

                            @Override
                            public void onNegativeClick() {
                                // Do nothing
                            }
                        })
                        .create()
        );

    }

    /**
     * The request code given here must match the case in onActivityResult, or the wizard's result
     * is ignored.
     */
    private void planTraining(String remark, String date) {
        // Plan the training for the specified date
        UIUtils.startActivityForResultFade(
                this,
                PlanWizardActivity.newInstance(
                        2,
                        date,
                        null,
                        false,
                        remark
                ),
                67037
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result is handled; a cancelled wizard leaves nothing planned, and
        // every result is still passed to the base class afterwards.
        if (isAdded() && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 67037:
                    // The result holds the chosen date, time and activity type; the name comes
                    // from mTrainingName, set earlier in the dialog.
                    planFreeTraining((AddTrainingRequestParams) data.getParcelableExtra("plan_result"));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void planFreeTraining(AddTrainingRequestParams params) {
        if (ActivityType.isCrossTraining(params.getActivityTypeId())) {
            // Special treatment if it is a cross training
            if (TimeUnits.isNow(params.datetime, params.date)) {
                // Specific message only present for the cross training
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
                mCurrentDialogFragment = new WeakReference<>(
                        builder.setContent(getString(R.string.training_finish_confirmation))
                                .setPositiveButtonText(getString(R.string.training_finalized))
                                .setPositiveButtonTextColor(ContextCompat.getColor(getActivity(), R.color.red))
                                .setNegativeButtonText(getString(R.string.content_todo))
                                .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        // User finished its training
                                        planFreeTraining(params, ContentState.FINISHED);
                                    }

                                    @Override
                                    public void onNegativeClick() {
                                        // User just wants to do his training
                                        planFreeTraining(params, ContentState.TODO);
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        // Do nothing -> user stay in current fragment
                                    }
                                })
                                .create()
                );
            } else {
                if (TimeUnits.isPastFromNow(params.datetime, params.date)) {
                    planFreeTraining(params, ContentState.FINISHED);
                } else {
                    planFreeTraining(params, ContentState.TODO);
                }
            }
        } else {
            planFreeTraining(params, ContentState.TODO);
        }
    }

    private void planFreeTraining(AddTrainingRequestParams params, ContentState contentState) {
        // The waiting popup shown here is closed by destroyCurrentDialog when AddTrainingEvent
        // arrives.
        if (NetworkUtils.isConnectivityAvailable()) {
            // Show the loader
            showWaitingPopup();

            // Add training in background
            MyApplication.getInstance().getJobManager().addJobInBackground(TrainingJob.addFreeTraining(mUniqueId, params.datetime, params.date, mTrainingName, params.activityTypeId, contentState));
        } else {
            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(TrainingJob.AddTrainingEvent event) {
        // The dialog is closed for every AddTrainingEvent, including events that came from another
        // fragment's request.
        destroyCurrentDialog();
        // Only a successful job started by this fragment (same mUniqueId) opens a screen.
        if (event.mIsSuccessful && (event.mUniqueId == this.mUniqueId)) {
            String trainingDate;
            // Uses the full date-time when the event has one, otherwise the date string it already
            // carries.
            if (event.mTrainingDateTime != null) {
                trainingDate = TimeUnits.dateTimeToDateServer(event.mTrainingDateTime);
            } else {
                trainingDate = event.mTrainingDate;
            }

            LOGD(TAG, "AddTrainingEventJob received #" + trainingDate);

            // Directly show the appended cross or body building training
            if (event.mTraining.isCrossTraining() || event.mTraining.isBodyBuildingTraining()) {
                // A cross or body-building training planned in the future opens its form; one for
                // now or the past starts the training runner, told whether its date is today.
                if (TimeUnits.isFutureFromNow(event.mTrainingDateTime, event.mTrainingDate)) {
                    // Show form if planned in future
                    UIUtils.startActivityFade(
                            this,
                            GenericActivity.newInstance(GenericActivity.GenericType.TRAINING,
                                    TrainingForm.createBundle(event.mTraining.getId(), event.mTraining.getName())
                            )
                    );
                } else {
                    // Repeats the outer condition, so the runner is started for every training
                    // that reaches this point.
                    if (event.mTraining.isBodyBuildingTraining() || event.mTraining.isCrossTraining()) {
                        // Launch training runner
                        TrainingRunnerActivity.startTrainingRunner(
                                getActivity(),
                                event.mTraining.getId(),
                                event.mTraining.getName(),
                                TimeUnits.dateServerToDateTime(trainingDate).getMillis(),
                                TimeUnits.isToday(trainingDate),
                                event.isForceEditMode()
                        );
                    } else {
                        // Show form otherwise
                        UIUtils.startActivityFade(
                                this,
                                GenericActivity.newInstance(GenericActivity.GenericType.TRAINING,
                                        TrainingForm.createBundle(event.mTraining.getId(), event.mTraining.getName())
                                )
                        );
                    }

                }
            }
        }
    }

    private void refreshNotificationsCounter() {
        if (mNotificationsView != null) {
            // Red tint when there is at least one unseen notification, toolbar colour when the
            // count is zero.
            mNotificationsView.setColorFilter(ContextCompat.getColor(getContext(),
                    (MyApplication.getInstance().getDataHolder().getNbUnseenNotifs() > 0 ? R.color.red : R.color.toolbar_icon)), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    protected String getNoResultTitle() {
        // The four empty-state overrides share this condition: only the main-activity dashboard of
        // this white label with the "clubs" filter gets the clubs-specific texts and search
        // action.
        if ((HelpUtils.isAppartFitnessWhiteLabel() && isFromMainActivity() && StringUtils.equals(mFilterType, "clubs"))) {
            return getString(R.string.user_profile_no_clubs_result_title);
        }

        return super.getNoResultTitle();
    }

    @Override
    protected String getNoResultSubTitle() {
        if ((HelpUtils.isAppartFitnessWhiteLabel() && isFromMainActivity() && StringUtils.equals(mFilterType, "clubs"))) {
            return getString(R.string.user_profile_no_clubs_result_subtitle);
        }

        return super.getNoResultSubTitle();
    }

    @Override
    protected String getNoDataAvailableActionTitle() {
        if ((HelpUtils.isAppartFitnessWhiteLabel() && isFromMainActivity() && StringUtils.equals(mFilterType, "clubs"))) {
            return getString(R.string.search);
        }

        return super.getNoDataAvailableActionTitle();
    }

    @Override
    protected View.OnClickListener getNoDataAvailableActionListener() {
        if ((HelpUtils.isAppartFitnessWhiteLabel() && isFromMainActivity() && StringUtils.equals(mFilterType, "clubs"))) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show clubs list
                    UIUtils.startActivityFade(getActivity(),
                            GenericActivity.newInstance(GenericActivity.GenericType.CLUBS_LIST, null, getString(R.string.clubs), null)
                    );
                }
            };
        }

        return super.getNoDataAvailableActionListener();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_dashboard, menu);

        // The search item is looked up after inflating so refreshItemsMenu can set its visibility.
        mItemMenuSearch = menu.findItem(R.id.menu_search);

        // By default, refresh items menu
        refreshItemsMenu();

        // The base class's menu code runs after this fragment's items are in place.
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Refresh menu items visibility
     */
    private void refreshItemsMenu() {
        // Search is visible only on the main-activity "clubs" dashboard of that white label.
        if (mItemMenuSearch != null) {
            // Show search menu item
            mItemMenuSearch.setVisible(HelpUtils.isAppartFitnessWhiteLabel() && isFromMainActivity() && StringUtils.equals(mFilterType, "clubs"));
        }

        // Notifications
        refreshNotificationsCounter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // On search click
        if (id == R.id.menu_search) {

            if (mMultiClicksFilter.isClickEnable()) {
                // Show clubs list
                UIUtils.startActivityFade(getActivity(),
                        GenericActivity.newInstance(GenericActivity.GenericType.CLUBS_LIST, null, getString(R.string.clubs), null));
            }

            // Returns false even after handling the search click.
            return false;
        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshNotificationsCountEvent event) {
        LOGD(TAG, "RefreshNotificationsCountEvent received");
        // Show new count notifications
        refreshNotificationsCounter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(RefreshUserLoggedEvent event) {
        LOGD(TAG, "RefreshUserLoggedEvent received:");

        // The base class handles the user refresh first; the toolbar is then rebuilt from the
        // refreshed logged user.
        super.onEvent(event);

        refreshUserToolbarElements();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeAppModeEvent event) {
        LOGD(TAG, "ChangeAppModeEvent received");

        // Reload data
        loadDataBySwipe();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(RefreshUserEvent event) {
        LOGD(TAG, "RefreshUserEvent received:");

        super.onEvent(event);

        // Only an update of the logged user changes the toolbar; events about other users are left
        // to the base class.
        if (event.mUser.id == User.getLoggedUser().id) {
            refreshUserToolbarElements();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(FormJob.UpdateFormEvent event) {
        LOGD(TAG, "UpdateFormEvent received:");
        if (event.mIsSuccessful) {
            // Reload list
            loadDataBySwipe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(FormJob.DeleteFormEvent event) {
        LOGD(TAG, "DeleteFormEvent received:");
        if (event.mIsSuccessful) {
            // Reload list
            loadDataBySwipe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshTeamEvent event) {
        LOGD(TAG, "RefreshTeamEvent received:");
        // Update
        loadDataBySwipe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserJob.SetSettingEvent event) {
        if (event.mIsSuccessful) {
            // Reload list
            loadDataBySwipe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserJob.SetUserEventJob event) {
        LOGD(TAG, "SetUserEventJob received");
        // Reloads only when the update came from another fragment (different mUniqueId).
        if (event.mIsSuccessful && event.mUniqueId != mUniqueId) {
            // Reload list
            loadDataBySwipe();
        }
    }

    /**
     * Without a thread mode EventBus delivers on the posting thread, so this reload runs on
     * whichever thread posted the event.
     */
    @Subscribe
    public void onEvent(RefreshBodyEvent event) {
        LOGD(TAG, "RefreshBodyEvent() received");
        // Reload data
        loadDataBySwipe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDiaryDieteticEvent event) {
        // Reloads only when the changed diary date equals today's server date, compared without
        // case; an empty date is ignored.
        LOGD(TAG, "RefreshDiaryDieteticEvent() received");
        // Reload data if today's diary changed
        if (!TextUtils.isEmpty(event.mDate) &&
                (TimeUnits.dateTimeToDateServer(DateTime.now())).equalsIgnoreCase(event.mDate)) {
            loadDataBySwipe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NutritionJob.RefreshDayNutrientsEvent event) {
        LOGD(TAG, "RefreshDayNutrientsEvent received:");

        // Same today check as the dietetic event, and the job must have succeeded.
        if (event.mIsSuccessful &&
                !TextUtils.isEmpty(event.mDate) &&
                (TimeUnits.dateTimeToDateServer(DateTime.now())).equalsIgnoreCase(event.mDate)
        ) {
            loadDataBySwipe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectorsUpdatedEvent event) {
        LOGD(TAG, "ConnectorsUpdatedEvent() received");
        // Reload data
        loadDataBySwipe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowToastMessageEvent event) {
        LOGD(TAG, "ShowToastMessageEvent received:");

        // Show message
        showTipMessage(event.mMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectorJob.ConnectResultEvent event) {
        LOGD(TAG, "ConnectResultEvent received #");

        // Success shows a fixed message for any fragment's connection; a failure shows its error
        // only to the fragment that started it, and null otherwise.
        destroyCurrentDialog();

        // Show tip message
        showTipMessage((event.mIsSuccessful) ? getString(R.string.connection_successful) : ((event.mUniqueId == mUniqueId) ? event.mErrorMessage : null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectorJob.DisconnectResultEvent event) {
        LOGD(TAG, "DisconnectResultEvent received #");
        // Closes the waiting popup opened in disconnectConnector; a failure from this fragment
        // with no message falls back to the generic failure text.
        destroyCurrentDialog();

        // Show tip message
        showTipMessage((event.mIsSuccessful) ? getString(R.string.disconnection_successful) : ((event.mUniqueId == mUniqueId) ? (TextUtils.isEmpty(event.mErrorMessage) ? getString(R.string.disconnection_failed) : event.mErrorMessage) : null));
        // Reload, so the card shows the connector as the server has it
        loadDataBySwipe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDiaryTrainingEvent event) {
        LOGD(TAG, "RefreshDiaryTrainingEvent received:");
        loadDataBySwipe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshBookingStateEvent event) {
        LOGD(TAG, "RefreshBookingStateEvent received:");
        // Reload data
        loadDataBySwipe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookingJob.SubscribeEventJob event) {
        LOGD(TAG, "SubscribeEventJob received:");
        if (event.mIsSuccessful) {
            // Reload data
            loadDataBySwipe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookingJob.UnsubscribeEventJob event) {
        LOGD(TAG, "UnsubscribeEventJob received:");
        if (event.mIsSuccessful) {
            // Reload data
            loadDataBySwipe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectorsDataUpdatedEvent event) {
        LOGD(TAG, "ConnectorsDataUpdatedEvent received:");
        // Update
        loadDataBySwipe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectorGoogleFitEvent event) {
        LOGD(TAG, "ConnectorGoogleFitEvent() received");
        // Reloads only when the Google Fit flow returned RESULT_OK; other result codes leave the
        // list as it is.
        if (event.mResultCode == Activity.RESULT_OK) {
            // Reload data
            loadDataBySwipe();
        }
    }
}
