/*
 * Shows the bookings for a single day of a club's schedule as one page of a paged schedule. The
 * day, club, coach and class-type flag mostly arrive through EventBus events; the only argument is
 * an optional coach marshalled into the bundle. Each relevant event stores what it carries and
 * calls refreshData, which cancels any pending request, clears the list and reloads. sendRequest
 * calls the booking API only once initialisation is flagged done and both a date and a club with a
 * positive id are known. Results go to treatResponse and failures to showLoadingDataFailed, and
 * the empty-state button either opens the club's class types or simply reloads.
 */
package com.nornetia.ui.booking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.booking.BookingJob;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.booking.BookingCoach;
import com.nornetia.model.booking.BookingPreview;
import com.nornetia.model.booking.IBookingsList;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.filter.FilterItemsBuilder;
import com.nornetia.model.user.UserCompact;
import com.nornetia.model.user.UserPreview;
import com.nornetia.network.RestApiBooking;
import com.nornetia.network.UrlParameter;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.adapter.ItemBookingAdapter;
import com.nornetia.ui.event.RefreshAppBarBookingLayout;
import com.nornetia.ui.event.RefreshBookingDayEvent;
import com.nornetia.ui.event.RefreshBookingsEvent;
import com.nornetia.ui.event.ShowBookingErrorEvent;
import com.nornetia.ui.event.ViewPagerBookingSchedulePageSelectedEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.widget.list.decoration.VSpacesItemDecoration;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.UIUtils;

import java.net.HttpURLConnection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class BookingDayListFragment extends BookingBaseListFragment<BookingPreview>{
    private static final String TAG = LogUtils.makeLogTag(BookingDayListFragment.class);
    public static final String NAME = "BookingDayListFragment";

    /**
     * Date string of the day this page shows; it is set only when a page-selected event targets
     * this page's index.
     */
    private String mDateOfThisDay;
    private ClubPreview mClub;
    private BookingCoach mCoach;
    /**
     * Time in milliseconds of the last reload triggered by a page-selected event, used for the
     * 5000 ms throttle; the initial 0 lets the first event through.
     */
    private long mLastRefreshDataBySwipe = 0;
    /**
     * Stays false until an event reports the schedule as initialised; until then sendRequest
     * neither calls the API nor logs a warning.
     */
    private boolean mIsInitDone = false;
    private boolean mIsClassTypesEnable = false;
    /**
     * Recomputed on every request, it is true when the date is empty or TimeUnits reports it as
     * past, and it hides the class-type action in the empty state.
     */
    private boolean mIsPast;

    /**
     * Adds the coach to the page-index bundle under "user", converted to UserCompact and
     * marshalled to bytes; a null coach leaves the key out.
     */
    public static Bundle createBundle(UserPreview coach, int pageIndex) {
        Bundle bundle = createBundle(pageIndex);
        if (coach != null) {
            bundle.putByteArray("user", ParcelableUtils.marshall(new UserCompact(coach)));
        }
        return bundle;
    }

    public static BookingDayListFragment newInstance(Bundle args) {
        BookingDayListFragment fragment = new BookingDayListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null && args.containsKey("user")) {
            // The bytes written from a UserCompact in createBundle are read back with
            // BookingCoach.CREATOR.
            mCoach = ParcelableUtils.unmarshall(args.getByteArray("user"), BookingCoach.CREATOR);
        }

        setDropshadowVisibility(false);
    }

    @Override
    protected void createAdapterAndSetupList() {
        mItemBookingAdapter = new ItemBookingAdapter(mUniqueId, getContext(), mDataList, this);
        // Bottom padding is the bottom bar height plus 8 dp, so a 56 dp bar gives 64 dp below the
        // last item.
        setupList(new VSpacesItemDecoration(UIUtils.getDpAsPixels(8)), UIUtils.getDpAsPixels(8),
                ((int) getResources().getDimension(R.dimen.bottom_bar_buttons_height))
                        + UIUtils.getDpAsPixels(8), UIUtils.getDpAsPixels(8), true);
        mListView.setAdapter(mItemBookingAdapter);
    }


    @Override
    protected void sendRequest(String pageKey, String pagingKey,
                               List<UrlParameter> urlParameters) {
        mIsPast = TextUtils.isEmpty(mDateOfThisDay) || TimeUnits.isPast(mDateOfThisDay);

        // When initialisation is done but the date is empty, the club is null or its id is zero or
        // less, no request is made and only a warning is logged.
        if (mIsInitDone && !TextUtils.isEmpty(mDateOfThisDay) && mClub != null && mClub.id > 0) {

            mNetworkPendingGetRequest
                    = getWebServicesModule().provideRestApiBooking().getBookingsList(
                    new RestApiBooking.OnGetBookingsListListener() {
                        @Override
                        public void onResult(IBookingsList bookingsList) {
                            // Responses that arrive after the fragment is no longer added are
                            // dropped.
                            if (isAdded()) {
                                LogUtils.LOGD(TAG, "Successful to getBookingsList() #" + mClub.id);
                                treatResponse(null, bookingsList.toDataList());
                            }
                        }

                        @Override
                        public void onFailure(GenericException e) {
                            if (isAdded()) {
                                LogUtils.LOGE(TAG,
                                        "Failed to getBookingsList() #" + mClub.id + " "
                                                + e.toString(), e);

                                // Under one white-label configuration a 403 response also posts
                                // ShowBookingErrorEvent with the club; the generic failure display
                                // still runs afterwards.
                                if (HelpUtils.isWellnessPlusWhiteLabel()) {
                                    if (e.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                                        EventBus.getDefault()
                                                .post(new ShowBookingErrorEvent(e.getStatusCode(), mClub));
                                    }
                                }

                                showLoadingDataFailed(e);
                            }
                        }
                    },
                    mClub.id,
                    ClubPreview.convertBookingTypeIdsToUrlParameter(mClub.id),
                    mDateOfThisDay,
                    FilterItemsBuilder.getUrlParameters(getGenericFilterId()),
                    MyApplication.getInstance().getDataHolder().getCurrentUserLocation(),
                    mCoach != null ? mCoach.id : -1);
        } else if (mIsInitDone) {
            LogUtils.LOGW(TAG,
                    "Failed to start loadDataList() because date of this day=" + mDateOfThisDay
                            + " mClubId=" + (mClub != null ? mClub.id : "?") + " mBookingTypes="
                            + (mClub != null
                                    ? ClubPreview.convertBookingTypeIdsToUrlParameter(mClub.id)
                                    : "-"));
        }
    }

    @Override
    public void showLoadingDataFailed() {
        // Both failure overloads post RefreshAppBarBookingLayout(true) before the base handling,
        // so the app bar is refreshed whichever overload the failure path takes.
        EventBus.getDefault().post(new RefreshAppBarBookingLayout(true));
        super.showLoadingDataFailed();
    }

    @Override
    public void showLoadingDataFailed(GenericException e) {
        EventBus.getDefault().post(new RefreshAppBarBookingLayout(true));
        super.showLoadingDataFailed(e);
    }

    /**
     * Replaces the element in the adapter's data list in place; the position must lie within that
     * list.
     */
    @Override
    protected void setBookingToPosition(int position, BookingPreview bookingPreview) {
        ((ItemBookingAdapter)mItemBookingAdapter).getData().set(position, bookingPreview);
    }

    @Override
    protected BookingPreview getBookingFromPosition(int position) {
        return ((ItemBookingAdapter)mItemBookingAdapter).getData().get(position);
    }


    @Subscribe
    public void onEvent(RefreshBookingDayEvent event) {
        LogUtils.LOGD(TAG, "RefreshBookingDayEvent: ");

        // The coach is taken from the event unless one white-label check in HelpUtils holds, in
        // which case the current coach, possibly from the arguments, is kept.
        mIsInitDone = event.mIsInitDone;
        mClub = event.mClub;
        if (!HelpUtils.isUjaiWhiteLabel()) {
            mCoach = event.mCoach;
        }
        // This event carries the class-type flag directly, while the page-selected event derives
        // it from the club's booking types.
        mIsClassTypesEnable = event.mIsClassTypesEnable;
        refreshData();
    }

    @Subscribe
    public void onEvent(RefreshBookingsEvent event) {
        LogUtils.LOGD(TAG, "RefreshBookingsEvent: ");

        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookingJob.LoginBookingEventJob bookingEvent) {
        LogUtils.LOGD(TAG, "LoginBookingEventJob received");
        if (bookingEvent.mIsSuccessful) {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookingJob.SignupBookingEventJob bookingEvent) {
        LogUtils.LOGD(TAG, "SignupBookingEventJob received");
        if (bookingEvent.mIsSuccessful) {
            refreshData();
        }
    }

    private void refreshData() {
        // Order matters: cancel the pending request, clear the list, then load from the start with
        // null page keys.
        cancelPendingGetRequest();

        clearList();

        loadDataList(null, null, false, true, false, false);
    }

    /*************************************************************************
     ******************************** NO DATA ********************************
     *************************************************************************/

    @Override
    protected String getNoResultTitle() {
        return getString(R.string.no_booking_on_day_title);
    }

    @Override
    protected String getNoResultSubTitle() {
        return getString(R.string.no_booking_on_day_subtitle);
    }

    @Override
    protected View.OnClickListener getNoDataAvailableActionListener() {
        return v -> {
            // Class types open only when they are enabled, the white-label check fails and the day
            // is not past; otherwise the button reloads. getNoDataAvailableActionTitle tests the
            // same condition, so the label matches the action.
            if (mIsClassTypesEnable && !HelpUtils.isUjaiWhiteLabel() && !mIsPast) {
                UIUtils.startActivityBottomToTop(getActivity(),
                        GenericActivity.newInstance(GenericActivity.GenericType.BOOKING_TYPE,
                                BookingTypesListFragment
                                        .createBundle(mClub, mCoach, false),
                                getString(R.string.club_class_types), null));
            } else {
                loadDataList();
            }
        };
    }

    @Override
    protected String getNoDataAvailableActionTitle() {
        return getString(
                mIsClassTypesEnable && !HelpUtils.isUjaiWhiteLabel() && !mIsPast ? R.string.no_booking_on_day_action
                        : R.string.refresh);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewPagerBookingSchedulePageSelectedEvent event) {
        LogUtils.LOGD(TAG, "ViewPagerBookingSchedulePageSelectedEvent: ");

        mIsInitDone = event.mIsInitDone;
        // Every page receives this event and stores the shared club and coach, but only the page
        // whose mPageIndex equals the selected index takes the date and may reload.
        mCurrentPageIndexSelected = event.mPageIndex;
        mClub = event.mClub;
        if (!HelpUtils.isUjaiWhiteLabel()) {
            mCoach = event.mCoach;
        }
        // Class types count as enabled when the club has at least one booking type.
        mIsClassTypesEnable = mClub != null && mClub.bookingTypes != null && mClub.bookingTypes.size() > 0;

        if (mCurrentPageIndexSelected == mPageIndex) {
            mDateOfThisDay = event.mDate;

            // To do the refresh after only a delay of 5 seconds for avoid refresh booking after
            // several refresh booking event
            if ((DateTime.now().getMillis() - mLastRefreshDataBySwipe) > 5000) {
                mLastRefreshDataBySwipe = DateTime.now().getMillis();
                refreshData();
            }
        }

    }


    /*************************************************************************
     ********************************* FILTER ********************************
     *************************************************************************/

    @Override
    protected int getGenericFilterId() {
        // Passed to FilterItemsBuilder.getUrlParameters in sendRequest to build the filter
        // parameters for this list.
        return 120;
    }

    /*************************************************************************
     ***************************** LOGGED USER *******************************
     *************************************************************************/

    @Override
    protected boolean isLoggedUserBookings() {
        // Marks this list as a club's day schedule rather than the logged user's bookings.
        return false;
    }
}
