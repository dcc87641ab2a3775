/*
 * Shows a bookable schedule as a swipeable pager with one page per day, kept in step with a week
 * date picker and a header holding club, coach and activity filter buttons. Loading runs as a
 * chain: onViewCreated queues a background job for the booking clubs, its GetMappingClubsEventJob
 * fills the club list and picks a club, that club's coaches are fetched, and then its booking
 * types. The results reach the day pages as RefreshBookingDayEvent, and page changes go out as
 * ViewPagerBookingSchedulePageSelectedEvent. The chosen club and coach ids live in the
 * application's data holder, so they outlast this fragment and steer which entry is picked the
 * next time. The coaches request and the booking-types request share one pending-request slot, and
 * each cancels whatever is still in it.
 */
package com.nornetia.ui.booking;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.club.ClubJob;
import com.nornetia.jobs.user.UserJob;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.booking.BookingCoach;
import com.nornetia.model.booking.BookingCoachesList;
import com.nornetia.model.booking.BookingTypesList;
import com.nornetia.model.club.ClubMembership;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserCompact;
import com.nornetia.model.user.UserPreview;
import com.nornetia.network.RestApiBooking;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.adapter.ItemClubFilterAdapter;
import com.nornetia.ui.adapter.ItemCoachFilterAdapter;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.calendar.BaseCalendarFragment;
import com.nornetia.ui.calendar.BaseCalendarPagerAdapter;
import com.nornetia.ui.calendar.WeeklyPagerAdapter;
import com.nornetia.ui.dialog.DateTimePickerDialogFragment;
import com.nornetia.ui.dialog.RecyclerViewDialogFragment;
import com.nornetia.ui.event.OnParentActivityResumeEvent;
import com.nornetia.ui.event.RefreshAppBarBookingLayout;
import com.nornetia.ui.event.RefreshBookingDayEvent;
import com.nornetia.ui.event.RefreshBookingsEvent;
import com.nornetia.ui.event.RefreshClubRegisterEvent;
import com.nornetia.ui.event.ViewPagerBookingSchedulePageSelectedEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.settings.SettingsActivity;
import com.nornetia.ui.sponsorship.SponsorshipFragment;
import com.nornetia.ui.widget.DefaultShimmerPageView;
import com.nornetia.ui.widget.WeekDatePicker;
import com.nornetia.ui.widget.button.BottomBarButtonsView;
import com.nornetia.ui.widget.list.stickyheader.HeaderListBookingScheduleView;
import com.nornetia.util.CrashlyticsUtils;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.TimeUtils;
import com.nornetia.util.UIUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

/**
 * Calendar fragment whose pages are days; paging, anticipated-position loading and dialog tracking
 * come from BaseCalendarFragment.
 */
public class BookingScheduleFragment extends BaseCalendarFragment {

    public final static String NAME = "BookingScheduleFragment";

    /**
     * Log tag used for every LogUtils call here and as the fragment tag of the date picker dialog.
     */
    private final static String TAG = LogUtils.makeLogTag(BookingScheduleFragment.class);

    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.header_booking_list_view)
    HeaderListBookingScheduleView mBookingScheduleHeaderView;

    @BindView(R.id.bottom_bar_buttons_view)
    protected BottomBarButtonsView mBottomBarButtonsView;

    @BindView(R.id.separator)
    View mSeparatorView;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.default_view)
    DefaultShimmerPageView mDefaultView;

    private MenuItem mItemMenuSettings;

    /**
     * Current club. It is set from the "club" argument or by refreshCurrentClub, and the network
     * requests read its id, so it must be set before they run.
     */
    private ClubPreview mClub;

    /**
     * Current coach, set only by refreshCurrentCoach; it keeps its previous value when no coach
     * can be resolved.
     */
    private BookingCoach mCoach;

    /**
     * Holds the booking clubs shown in the club picker dialog; getCurrentClub and getClubFromId
     * search this list.
     */
    private ItemClubFilterAdapter mItemClubScheduleAdapter;

    /**
     * Holds the coaches of the current club for the coach picker dialog; getCurrentCoach and
     * getCoachFromId search it.
     */
    private ItemCoachFilterAdapter mItemCoachScheduleAdapter;

    /**
     * Starts false and turns true on the first successful coaches response; every page and day
     * event carries it.
     */
    private boolean mIsInitDone = false;

    /**
     * Last "show my list" flag from the clubs event, kept so the footer can be rebuilt with it
     * after a club switch.
     */
    private boolean mShowMyBookingsList;

    private static final String BUNDLE_KEY_DATE = "date";

    /**
     * Date shown in the day text view and selected in the week picker; a page change, a picker tap
     * or a week change updates it.
     */
    private DateTime mCurrentSelectedDate;

    @BindView(R.id.week_date_picker)
    WeekDatePicker mWeekDatePicker;

    @BindView(R.id.week_date_picker_day_text_view)
    AppCompatTextView mWeekDatePickerDayTextView;

    private UserPreview mUser;

    /**
     * Copied from the pager context and used only to keep the weekday offset when the week
     * changes.
     */
    private boolean mIsSundayFirstDay;

    /**
     * Number of pager positions; the date picker dialog options are built from it.
     */
    private int mScheduleRange;

    /**
     * Page selections go to onScheduleDaySelected with false, so a swipe also moves the week
     * picker to the page's day.
     */
    private final ViewPager.OnPageChangeListener mViewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            onScheduleDaySelected(position, false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Keeps the date picker from being opened twice; it is cleared when the dialog is cancelled or
     * a date is set.
     */
    private boolean mIsDateTimePickerDialogShow;

    public static Bundle createBundle() {
        // The cast picks the ClubPreview overload, so this returns a bundle with no keys, and
        // onViewCreated then uses today and no preset club.
        return createBundle((ClubPreview) null);
    }

    /**
     * The club is stored as marshalled bytes under "club", which onViewCreated reads back with
     * ClubPreview.CREATOR; a null club gives an empty bundle.
     */
    public static Bundle createBundle(ClubPreview club) {
        Bundle result = new Bundle();

        if (club != null) {
            result.putByteArray("club", ParcelableUtils.marshall(club));
        }

        return result;
    }

    /**
     * The user goes in as a marshalled UserCompact under "user"; onViewCreated reads that key back
     * with UserPreview.CREATOR and passes it to each day page.
     */
    public static Bundle createBundle(UserPreview user) {
        Bundle result = new Bundle();

        if (user != null) {
            result.putByteArray("user", ParcelableUtils.marshall(new UserCompact(user)));
        }

        return result;
    }

    /**
     * The date must be in the form TimeUnits.dateServerToDateTime parses, because onViewCreated
     * turns it into the starting page.
     */
    public static Bundle createBundle(String date) {
        Bundle result = new Bundle();

        result.putString(BUNDLE_KEY_DATE, date);

        return result;
    }

    /**
     * The arguments set here are required, because onViewCreated calls containsKey on them without
     * a null check.
     */
    public static BookingScheduleFragment newInstance(Bundle args) {
        BookingScheduleFragment fragment = new BookingScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_booking_schedule;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // The arguments must be present: each lookup below runs on them directly.
        Bundle args = getArguments();

        getBaseActivity().addBackActionToolbar(v -> exit());

        if (args.containsKey("club")) {
            // The club's id goes into the data holder too, so that getCurrentClub prefers this
            // club once the club list arrives.
            mClub = ParcelableUtils.unmarshall(args.getByteArray("club"), ClubPreview.CREATOR);
            MyApplication.getInstance().getDataHolder().setBookingClubId(mClub.id);
        }

        if (args.containsKey("user")) {
            mUser = ParcelableUtils.unmarshall(args.getByteArray("user"), UserPreview.CREATOR);
        }

        // The clubs come back asynchronously as GetMappingClubsEventJob, handled in onEvent below;
        // mClub may still be null at this point.
        MyApplication.getInstance().getJobManager().addJobInBackground(ClubJob.getBookingClubs(mClub));

        // The number of pages kept alive on each side comes from the base class's memory cache
        // size.
        mViewPager.setOffscreenPageLimit(getMaxMemCachePositions());

        // Retry restarts the chain at the coaches request, which then triggers the booking-types
        // request.
        mDefaultView.setOnClickRetryConnectionListener(v -> retrieveBookingCoaches());
        mDefaultView.setDataPageView(mViewPager);

        // Opens the booking types list for the current club and coach; the multi-click filter
        // drops repeated taps.
        mBookingScheduleHeaderView.setOnActivityClickListener(v -> {
            if (mMultiClicksFilter.isClickEnable()) {
                UIUtils.startActivityBottomToTop(BookingScheduleFragment.this
                        , GenericActivity.newInstance(GenericActivity.GenericType.BOOKING_TYPE
                                , BookingTypesListFragment.createBundle(mClub, mCoach, false)
                                , getString(R.string.club_class_types), null));
            }
        });

        // The header and the separator are hidden together for one white-label build and shown
        // otherwise.
        mBookingScheduleHeaderView.setVisibility(HelpUtils.isUjaiWhiteLabel() ? View.GONE : View.VISIBLE);

        mSeparatorView.setVisibility(HelpUtils.isUjaiWhiteLabel() ? View.GONE : View.VISIBLE);

        mBookingScheduleHeaderView.setActivityButtonVisibility(HelpUtils.isWellnessPlusWhiteLabel() ? View.GONE : View.VISIBLE);

        // Both adapters take the fragment's unique id.
        mItemClubScheduleAdapter = new ItemClubFilterAdapter(mUniqueId, getContext());
        mItemCoachScheduleAdapter = new ItemCoachFilterAdapter(mUniqueId, getContext());

        mBookingScheduleHeaderView.setOnClubClickListener(v -> {
            if (mMultiClicksFilter.isClickEnable()) {
                // Marks the stored club id as the selected row before the dialog opens.
                mItemClubScheduleAdapter.setCurrentSelectedAuthorId(MyApplication.getInstance().getDataHolder().getBookingClubId());
                RecyclerViewDialogFragment.Builder builder = new RecyclerViewDialogFragment.Builder(getActivity());
                // Only a weak reference to the dialog is kept, so it does not outlive its own
                // lifecycle through this fragment.
                mCurrentDialogFragment =
                        new WeakReference<>(builder
                                .setTitle(getString(R.string.club))
                                .setPositiveButtonText(getString(R.string.cancel))
                                .setListAdapter(mItemClubScheduleAdapter)
                                .setOnActionDialogSelectedListener(new RecyclerViewDialogFragment.OnActionDialogSelectedListener() {
                                    @Override
                                    public void onItemClick(boolean isSame, int position) {
                                        // Only a club different from the current one is stored and
                                        // applied, so picking the same row again starts no new
                                        // requests.
                                        if (mClub == null || mItemClubScheduleAdapter.getData().get(position).id != mClub.id) {
                                            MyApplication.getInstance().getDataHolder().setBookingClubId(mItemClubScheduleAdapter.getData().get(position).id);
                                            refreshCurrentClub();
                                            // The footer's appointment button follows the new club.
                                            refreshPersistentFooter(mShowMyBookingsList);
                                        }
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }

                                    @Override
                                    public void onPositiveClick() {

                                    }

                                    @Override
                                    public void onNegativeClick() {

                                    }

                                    @Override
                                    public void onActionClick() {

                                    }
                                })
                                .create());
            }
        });

        mBookingScheduleHeaderView.setOnCoachClickListener(v -> {
            if (mMultiClicksFilter.isClickEnable()) {
                // Marks the stored coach id as the selected row before the dialog opens.
                mItemCoachScheduleAdapter.setCurrentSelectedAuthorId(MyApplication.getInstance().getDataHolder().getBookingCoachId());
                RecyclerViewDialogFragment.Builder builder = new RecyclerViewDialogFragment.Builder(getActivity());
                mCurrentDialogFragment =
                        new WeakReference<>(builder
                                .setTitle(getString(R.string.coach))
                                .setPositiveButtonText(getString(R.string.cancel))
                                .setListAdapter(mItemCoachScheduleAdapter)
                                .setOnActionDialogSelectedListener(new RecyclerViewDialogFragment.OnActionDialogSelectedListener() {
                                    @Override
                                    public void onItemClick(boolean isSame, int position) {
                                        // Only a different coach is stored;
                                        // refreshCurrentCoach(true) then posts a
                                        // RefreshBookingDayEvent so the day pages reload for that
                                        // coach.
                                        if (mCoach == null || mItemCoachScheduleAdapter.getData().get(position).id != mCoach.id) {
                                            MyApplication.getInstance().getDataHolder().setBookingCoachId(mItemCoachScheduleAdapter.getData().get(position).id);
                                            refreshCurrentCoach(true);
                                        }
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }

                                    @Override
                                    public void onPositiveClick() {

                                    }

                                    @Override
                                    public void onNegativeClick() {

                                    }

                                    @Override
                                    public void onActionClick() {

                                    }
                                })
                                .create());
            }
        });

        // All three header buttons start empty and disabled; the club result, the coaches response
        // and the booking-types response enable them one by one.
        mBookingScheduleHeaderView.setClubButton(null);
        mBookingScheduleHeaderView.setCoachButton(null);
        mBookingScheduleHeaderView.setActivityButton(null);

        mBookingScheduleHeaderView.setClubButtonEnabled(false);
        mBookingScheduleHeaderView.setCoachButtonEnabled(false);
        mBookingScheduleHeaderView.setActivityButtonEnabled(false);

        // The second argument is 77 minus the days since Monday, using Joda's Monday=1 numbering:
        // on a Wednesday (day 3) it is 75, on a Monday 77.
        mCalendarPagerAdapter = new BookingTimelineAdapter(getChildFragmentManager(), mUser, WeeklyPagerAdapter.build(77,
                77 - (DateTime.now().getDayOfWeek() - 1)));

        // The position count, weekday setting and date range below are all read back from the
        // context the adapter was built with.
        mScheduleRange = mCalendarPagerAdapter.getContext().mPositionsCount;

        mIsSundayFirstDay = mCalendarPagerAdapter.getContext().mIsSundayFirstDay;
        // The picker's first weekday follows TimeUnits, while the week-change arithmetic uses the
        // pager context's flag.
        DayOfWeek firstDayOfWeek = TimeUnits.isSundayFirstDayOfWeek() ? DayOfWeek.SUNDAY : DayOfWeek.MONDAY;
        mWeekDatePicker.setFirstDayOfWeek(firstDayOfWeek.getValue());
        // Joda dates from the pager context are rebuilt field by field as threeten LocalDates,
        // limiting the picker to the pager's range.
        mWeekDatePicker.setLimits(LocalDate.of(mCalendarPagerAdapter.getContext().mFrom.getYear(),
                mCalendarPagerAdapter.getContext().mFrom.getMonthOfYear(),
                mCalendarPagerAdapter.getContext().mFrom.getDayOfMonth()),
                LocalDate.of(mCalendarPagerAdapter.getContext().mTo.getYear(),
                        mCalendarPagerAdapter.getContext().mTo.getMonthOfYear(),
                        mCalendarPagerAdapter.getContext().mTo.getDayOfMonth()));
        mWeekDatePicker.setOnDateSelectedListener((date, fromSelectDay) -> {
            mCurrentSelectedDate = TimeUtils.toDateTime(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
            refreshDayTextView();
            // Only the user's selections move the pager here; selectDay() follows the pager.
            if (!fromSelectDay) {
                refreshViewPagerContent(mCurrentSelectedDate);
            }
        });
        mWeekDatePicker.setOnWeekChangedListener(((date, fromSelectDay) -> {
            if (!fromSelectDay) {
                // The week listener gets a date in the new week; the weekday offset below is added
                // to it.
                DateTime newCurrentSelectedDate = TimeUtils.toDateTime(date.getYear(), date.getMonthValue(), date.getDayOfMonth());

                // Keeps the weekday offset when the week changes. For a Monday-first week, a
                // selected Wednesday (Joda day 3) adds 2 days to the new week's first day, landing
                // on that week's Wednesday; for a Sunday-first week a Sunday (Joda day 7) adds 0.
                mCurrentSelectedDate = newCurrentSelectedDate.plusDays(mIsSundayFirstDay ? mCurrentSelectedDate.getDayOfWeek() % 7 : mCurrentSelectedDate.getDayOfWeek() - 1);
                // Selecting the day here and then moving the pager once below keeps the picker,
                // the text and the page on the same date.
                mWeekDatePicker.selectDay(org.threeten.bp.LocalDate.of(mCurrentSelectedDate.getYear(),
                        mCurrentSelectedDate.getMonthOfYear(),
                        mCurrentSelectedDate.getDayOfMonth()));

                // An animated scroll whose onPageSelected then posts the page event for the new
                // day.
                refreshViewPagerContent(mCurrentSelectedDate);
            }
        }));

        mViewPager.addOnPageChangeListener(mViewPagerOnPageChangeListener);

        // Starting page = today's position + days from today to the given date; e.g. if today is
        // position 80 and the date is 3 days ahead, the pager opens at 83, and a past date gives a
        // smaller index.
        if (args.containsKey(BUNDLE_KEY_DATE)) {
            mCurrentSelectedDate = TimeUnits.dateServerToDateTime(args.getString(BUNDLE_KEY_DATE));
            mLastPosition = mCalendarPagerAdapter.getTodayPosition()
                    + Days.daysBetween(DateTime.now().toLocalDate(), mCurrentSelectedDate.toLocalDate()).getDays();
        } else {
            mCurrentSelectedDate = DateTime.now();
            mLastPosition = mCalendarPagerAdapter.getTodayPosition();
        }

        // The adapter must be set before setCurrentItem, or the jump has no pages to go to.
        mViewPager.setAdapter(mCalendarPagerAdapter);
        // Jumps to the starting page without animation.
        mViewPager.setCurrentItem(mLastPosition, false);

        refreshDayTextView();

        // Loading is delayed 250 ms through the base handler, which ends in startDataLoading.
        startDataLoadingHandler(250);
    }

    @Override
    protected void startDataLoading() {
        onScheduleDaySelected(mLastPosition, true);
    }

    @Subscribe
    public void onEvent(OnParentActivityResumeEvent onParentActivityResumeEvent) {
        LogUtils.LOGD(TAG, "OnParentActivityResumeEvent received");

        // Only reacts when the resumed activity is this fragment's own, matched by unique id, and
        // only while attached.
        if (isAdded() && ((BaseActivity) getActivity()).getUniqueId() == onParentActivityResumeEvent.mUniqueId) {
            adjustCurrentDay();
        }
    }

    /**
     * Called for both swipes and the initial load; the true flag means the call comes from
     * startDataLoading.
     */
    private void onScheduleDaySelected(int currentPage, boolean isFromStartDataLoading) {

        // The previous position is kept so the anticipated-positions timer knows where the pager
        // came from.
        int oldPosition = mLastPosition;

        mLastPosition = currentPage;

        // Expanding the app bar on each page change brings the header back into view.
        mAppBarLayout.setExpanded(true);

        // The second argument is false here and true in notifyViewPagerPageSelectedEvent; both
        // calls carry the page's date, the current club and coach, and the init flag.
        ViewPagerBookingSchedulePageSelectedEvent viewPagerBookingSchedulePageSelectedEvent =
                new ViewPagerBookingSchedulePageSelectedEvent(currentPage
                        , false
                        , mCalendarPagerAdapter.convertPositionToDate(currentPage)
                        , mClub
                        , mCoach
                        , mIsInitDone);

        EventBus.getDefault().post(viewPagerBookingSchedulePageSelectedEvent);

        if (!isFromStartDataLoading) {
            // The page's millisecond time becomes a Joda date and then a threeten LocalDate, which
            // the week picker takes.
            org.joda.time.DateTime currentSelectedDate = new org.joda.time.DateTime(mCalendarPagerAdapter.convertPositionToMs(currentPage));
            mWeekDatePicker.selectDay(org.threeten.bp.LocalDate.of(currentSelectedDate.getYear(),
                    currentSelectedDate.getMonthOfYear(),
                    currentSelectedDate.getDayOfMonth()));
        }

        startAnticipatedPositionsTimer(oldPosition, isFromStartDataLoading);
    }

    /**
     * The pager position comes from convertDateTimeToPosition.
     */
    private void refreshViewPagerContent(DateTime newCurrentSelectDate) {
        mViewPager.setCurrentItem(mCalendarPagerAdapter.convertDateTimeToPosition(newCurrentSelectDate), true);
    }

    @Subscribe
    public void onEvent(RefreshBookingDayEvent refreshBookingDayEvent) {
        refreshCurrentBookingTypes();
    }

    /**
     * Second link of the loading chain, called after the coaches arrive; it needs mClub.
     */
    private void retrieveBookingTypes() {
        // This cancels a coaches request still in flight, since both requests use the same slot.
        cancelPendingGetRequest();

        mBookingScheduleHeaderView.setActivityButtonEnabled(false);

        // When offline nothing is requested and the activity button stays disabled.
        if (mDefaultView.isConnectivityAvailable()) {
            mNetworkPendingGetRequest = getWebServicesModule()
                    .provideRestApiBooking()
                    .getBookingTypes(new RestApiBooking.OnGetBookingTypesListener() {
                        @Override
                        public void onResult(BookingTypesList result) {
                            if (isAdded()) {

                                LogUtils.LOGD(TAG, "Successful to getBookingTypes() #" + mClub.id);

                                // Hands the result to ClubPreview.cleanBookingTypes together with
                                // the current club.
                                ClubPreview.cleanBookingTypes(mClub, result);

                                saveCurrentBookingTypes();

                                // Enabled only for two or more types; with zero or one the button
                                // stays disabled.
                                mBookingScheduleHeaderView.setActivityButtonEnabled(result != null && result.size() > 1);

                                // The fourth argument is true when at least one booking type came
                                // back; e.g. a single type gives true here but a disabled activity
                                // button above.
                                RefreshBookingDayEvent refreshBookingDayEvent =
                                        new RefreshBookingDayEvent(mUniqueId, mClub, mCoach, result != null && result.size() > 0, mIsInitDone);

                                EventBus.getDefault().post(refreshBookingDayEvent);

                                // Reports the loaded data to the shimmer view; onFailure below
                                // reports false instead.
                                mDefaultView.adviseDataTreatment(true);
                            }
                        }

                        @Override
                        public void onFailure(GenericException exception) {
                            if (isAdded()) {
                                LogUtils.LOGE(TAG, "Failed to getBooking() #" + mClub.id + " " + exception.toString(), exception);

                                mDefaultView.adviseDataTreatment(false);
                            }
                        }
                    }, mClub.id, null);
        }
    }

    private void refreshDayTextView() {
        // Formats the selected date through TimeUnits with every formatting flag set.
        mWeekDatePickerDayTextView.setText(TimeUnits.dateTimeToString(mCurrentSelectedDate
                , true
                , true
                , true
                , true
                , true));
    }

    private void saveCurrentBookingTypes() {
        // Queues a background job that writes the logged-in user to the database.
        MyApplication.getInstance().getJobManager().addJobInBackground(UserJob.setUserToDb(User.getLoggedUser()));
    }

    private void refreshCurrentBookingTypes() {
        saveCurrentBookingTypes();

        // mClub must be set here, because the label is looked up by its id.
        mBookingScheduleHeaderView.setActivityButton(ClubPreview.getBookingTypeLabel(mClub.id));
    }


    /**
     * Resolves the club from the loaded list, shows it, and starts the coaches request for it.
     */
    private void refreshCurrentClub() {
        ClubPreview club = getCurrentClub();

        if (club != null) {
            mBookingScheduleHeaderView.setClubButton(club);

            // The club button is enabled only when there are at least two clubs to choose from.
            mBookingScheduleHeaderView.setClubButtonEnabled(mItemClubScheduleAdapter.getData().size() > 1);

            mClub = club;

            retrieveBookingCoaches();
        } else {
            // With no club resolved, the button is cleared but mClub keeps its old value and no
            // request starts.
            mBookingScheduleHeaderView.setClubButton(null);
        }
    }

    /**
     * Picks the stored club id, with -1 meaning none stored, and falls back to the first club when
     * the stored id is -1 or not in the list; e.g. stored 42 with list ids [7, 9] returns club 7
     * and stores 7.
     */
    private ClubPreview getCurrentClub() {
        ClubPreview result = null;

        // With a null or empty list it returns null and leaves the stored id as it is.
        if (mItemClubScheduleAdapter.getData() != null && mItemClubScheduleAdapter.getData().size() > 0) {
            long savedSelectedClubId = MyApplication.getInstance().getDataHolder().getBookingClubId();

            long selectedClubId;

            if (savedSelectedClubId == -1) {
                selectedClubId = mItemClubScheduleAdapter.getData().get(0).id;
            } else {
                selectedClubId = savedSelectedClubId;
            }

            result = getClubFromId(selectedClubId);

            if (result == null) {
                selectedClubId = mItemClubScheduleAdapter.getData().get(0).id;
                result = getClubFromId(selectedClubId);
            }

            // Stores the resolved id back, so later lookups and the club dialog see the fallback
            // choice.
            MyApplication.getInstance().getDataHolder().setBookingClubId(selectedClubId);
        }

        return result;
    }

    /**
     * Linear search returning the first club with that id, or null.
     */
    private ClubPreview getClubFromId(long clubId) {
        if (mItemClubScheduleAdapter.getData() != null && mItemClubScheduleAdapter.getData().size() > 0) {
            for (ClubPreview clubPreview : mItemClubScheduleAdapter.getData())
                if (clubPreview.id == clubId) {
                    return clubPreview;
                }
        }

        return null;
    }

    /**
     * First link of the loading chain; it fetches the coaches for mClub and on success goes on to
     * the booking types.
     */
    private void retrieveBookingCoaches() {
        cancelPendingGetRequest();

        mBookingScheduleHeaderView.setCoachButtonEnabled(false);

        // When offline nothing is requested; the retry button on the default view restarts here.
        if (mDefaultView.isConnectivityAvailable()) {
            mNetworkPendingGetRequest = getWebServicesModule()
                    .provideRestApiBooking()
                    .getBookingCoaches(new RestApiBooking.OnGetBookingCoachesListener() {
                        @Override
                        public void onResult(BookingCoachesList result) {
                            if (isAdded()) {

                                LogUtils.LOGD(TAG, "Successful to getBookingCoaches() #" + mClub.id);

                                // Set before the coach refresh and the types request, so the
                                // events they lead to already carry true.
                                mIsInitDone = true;

                                mItemCoachScheduleAdapter.setData(result);
                                // No event here: retrieveBookingTypes below posts the
                                // RefreshBookingDayEvent once the types are in.
                                refreshCurrentCoach(false);
                                // Unlike the club button, one coach is enough to enable this one.
                                mBookingScheduleHeaderView.setCoachButtonEnabled(result != null && result.size() > 0);

                                retrieveBookingTypes();
                            }
                        }

                        @Override
                        public void onFailure(GenericException exception) {
                            if (isAdded()) {
                                LogUtils.LOGE(TAG, "Failed to getBookingCoaches() #" + mClub.id + " " + exception.toString(), exception);

                                mDefaultView.adviseDataTreatment(false);
                            }
                        }
                    }, mClub.id);
        }
    }

    /**
     * Resolves and shows the current coach, or hides the coach button when the list gives none.
     */
    private void refreshCurrentCoach(boolean isFireEvent) {
        BookingCoach coach = getCurrentCoach();

        if (coach != null) {
            mBookingScheduleHeaderView.setCoachButtonVisibility(View.VISIBLE);

            mBookingScheduleHeaderView.setCoachButton(coach);

            mCoach = coach;

            if (isFireEvent) {
                RefreshBookingDayEvent refreshBookingDayEvent =
                        new RefreshBookingDayEvent(mUniqueId, mClub, mCoach, mClub.bookingTypes != null && mClub.bookingTypes.size() > 0, mIsInitDone);

                EventBus.getDefault().post(refreshBookingDayEvent);
            }
        } else {
            mBookingScheduleHeaderView.setCoachButtonVisibility(View.GONE);
        }
    }

    /**
     * Same rule as getCurrentClub: a stored id of -1 or one not in the list falls back to the
     * first coach, and the resolved id is stored back.
     */
    private BookingCoach getCurrentCoach() {
        BookingCoach result = null;

        if (mItemCoachScheduleAdapter.getData() != null && mItemCoachScheduleAdapter.getData().size() > 0) {
            long savedSelectedCoachId = MyApplication.getInstance().getDataHolder().getBookingCoachId();

            long selectedCoachId;

            if (savedSelectedCoachId == -1) {
                selectedCoachId = mItemCoachScheduleAdapter.getData().get(0).id;
            } else {
                selectedCoachId = savedSelectedCoachId;
            }

            result = getCoachFromId(selectedCoachId);

            if (result == null) {
                selectedCoachId = mItemCoachScheduleAdapter.getData().get(0).id;
                result = getCoachFromId(selectedCoachId);
            }

            MyApplication.getInstance().getDataHolder().setBookingCoachId(selectedCoachId);
        }

        return result;
    }

    /**
     * Linear search returning the first coach with that id, or null.
     */
    private BookingCoach getCoachFromId(long coachId) {
        if (mItemCoachScheduleAdapter.getData() != null && mItemCoachScheduleAdapter.getData().size() > 0) {
            for (BookingCoach coach : mItemCoachScheduleAdapter.getData())
                if (coach.id == coachId) {
                    return coach;
                }
        }

        return null;
    }

    @Override
    public void onDestroyView() {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mViewPagerOnPageChangeListener);
        }
        super.onDestroyView();
    }

    @Override
    protected void notifyViewPagerPageSelectedEvent(int currentPage) {
        ViewPagerBookingSchedulePageSelectedEvent viewPagerBookingSchedulePageSelectedEvent =
                new ViewPagerBookingSchedulePageSelectedEvent(currentPage
                        , true
                        , mCalendarPagerAdapter.convertPositionToDate(currentPage)
                        , mClub
                        , mCoach
                        , mIsInitDone);

        EventBus.getDefault().post(viewPagerBookingSchedulePageSelectedEvent);
    }

    @Subscribe
    public void onEvent(RefreshAppBarBookingLayout event) {
        LogUtils.LOGD(TAG, "RefreshAppBarBookingLayout received:");

        mAppBarLayout.setExpanded(event.mExpand);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClubJob.GetMappingClubsEventJob event) {
        LogUtils.LOGD(TAG, "GetMappingClubsEventJob received:");

        LogUtils.LOGD(TAG, "QQQQQQ GetMappingClubsEventJob received:");

        // The shop's club list posts the same event; only the booking clubs fill this picker.
        if (!event.mIsBooking) {
            return;
        }

        // Only a non-empty club list starts the chain: selecting a club leads to the coaches
        // request and then the types request.
        if (event.mClubsList != null
                && event.mClubsList.items != null
                && event.mClubsList.items.size() > 0) {

            mItemClubScheduleAdapter.setData(event.mClubsList.items);

            refreshCurrentClub();

            mShowMyBookingsList = event.mShowMyMappingList;
            refreshPersistentFooter(event.mShowMyMappingList);
            refreshItemsMenu();
        } else {
            // With no booking club, the error is logged; the screen records it and closes only
            // when not hosted by the main activity.
            String error = "Booking: no club has booking element != null for logged user #" + User.getLoggedUser().id;
            LogUtils.LOGE(TAG, error);

            if (!isFromMainActivity()) {
                CrashlyticsUtils.log(TAG, new Exception(error));
                exit();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshClubRegisterEvent refreshClubRegisterEvent) {
        LogUtils.LOGD(TAG, "Refresh club profile (RefreshClubRegisterEvent)");

        exit();
    }

    /**
     * Rebuilds the footer from scratch; the bar is hidden when neither button applies.
     */
    private void refreshPersistentFooter(boolean showMyBookingsButton) {
        boolean showFooterView = false;
        mBottomBarButtonsView.removeAllButtons();

        if (showMyBookingsButton) {
            showFooterView = true;
            mBottomBarButtonsView.setButton(R.id.bottom_bar_booking_button
                    , getString(R.string.my_booking)
                    , view -> {
                        UIUtils.startActivityFade(BookingScheduleFragment.this
                                , GenericActivity.newInstance(GenericActivity.GenericType.MY_BOOKING
                                        , BookingMineListFragment.createBundle()
                                        , getString(R.string.my_booking), null));
                    });
        }

        // getCurrentClub also writes the resolved club id back to the data holder.
        ClubPreview club = getCurrentClub();

        // The appointment button needs a non-empty appointment URL and a membership equal to
        // SUCCESS on the current club.
        if (club != null && !TextUtils.isEmpty(club.appointmentUrl) &&
                club.getUserLoggedMemberShip(false) == ClubMembership.SUCCESS) {
            showFooterView = true;
            mBottomBarButtonsView.setButton(R.id.bottom_bar_appointment_button
                    , getString(R.string.schedule_appointment)
                    , getString(R.string.with_coach)
                    , view -> {
                        // The URL is read from the club resolved when the footer was built.
                        HelpUtils.openUrl(getActivity(), club.appointmentUrl);
                    });
        }

        mBottomBarButtonsView.setVisibility(showFooterView ? View.VISIBLE : View.GONE);

        // One white-label build uses the dark bar colour.
        if (HelpUtils.isBodyHitWhiteLabel()) {
            mBottomBarButtonsView.setColor(BottomBarButtonsView.BarColor.DARK);
        }
    }

    /**
     * Opens the booking sponsorship presentation for the given club.
     */
    private void inviteFriend(ClubPreview club) {
        UIUtils.startActivityBottomToTop(BookingScheduleFragment.this
                , GenericActivity.newInstance(GenericActivity.GenericType.SPONSORSHIP_PRESENTATION
                        , SponsorshipFragment.createBundle(SponsorshipFragment.Type.BOOKING_SPONSORSHIP
                                , club)));
    }

    /**
     * Hides the settings item every time it runs; it is called both after the menu is created and
     * after the clubs arrive, so the item ends up hidden in either order.
     */
    private void refreshItemsMenu() {
        if (mItemMenuSettings != null) {
            mItemMenuSettings.setVisible(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The settings item is kept for refreshItemsMenu before the menu is shown.
        inflater.inflate(R.menu.menu_booking_schedule, menu);

        mItemMenuSettings = menu.findItem(R.id.menu_settings);

        super.onCreateOptionsMenu(menu, inflater);

        refreshItemsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The calendar item is consumed here; the settings item opens settings and still goes on
        // to super, as does any tap the click filter rejects.
        if (mMultiClicksFilter.isClickEnable()) {
            switch (item.getItemId()) {
                case R.id.menu_calendar:
                    showDateTimePickerDialog();
                    return true;
                case R.id.menu_settings:
                    UIUtils.startActivityBottomToTop(BookingScheduleFragment.this, SettingsActivity.newInstance(SettingsActivity.createBundle(SettingsActivity.Preference.CLUB)));
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDateTimePickerDialog() {
        // The flag is set before the dialog exists, so a second tap in the meantime does nothing.
        if (!mIsDateTimePickerDialogShow) {
            mIsDateTimePickerDialogShow = true;

            // held here until shown: the weak reference alone lets it be collected
            DateTimePickerDialogFragment picker = new DateTimePickerDialogFragment();
            mCurrentDialogFragment = new WeakReference<>(picker);
            ((DateTimePickerDialogFragment) mCurrentDialogFragment.get())
                    .setOnDateTimeSelectedListener(new DateTimePickerDialogFragment.OnDateTimeSelectedListener() {
                        @Override
                        public void onCancelled() {
                            mIsDateTimePickerDialogShow = false;
                        }

                        @Override
                        public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
                            mIsDateTimePickerDialogShow = false;
                            // Sets the base class's neutral anticipated-positions flag before the
                            // jump below.
                            mWithNeutralAnticipatedPositions = true;

                            // Only the day is used: the picked hour and minute are replaced by
                            // 23:59 of that day before conversion to a position.
                            DateTime newDateTime = TimeUtils.toDateTime(year, month, day, 23, 59);

                            int position = mCalendarPagerAdapter.convertMsToPosition(newDateTime.getMillis());

                            // Jumping only when the page differs avoids a needless page change;
                            // the jump is not animated.
                            if (position != mViewPager.getCurrentItem()) {
                                mViewPager.setCurrentItem(position, false);
                            }
                        }
                    });

            // Date of the page shown now, used as the dialog's starting point.
            org.joda.time.DateTime currentDateTime = new DateTime(mCalendarPagerAdapter.convertPositionToMs(mViewPager.getCurrentItem()));

            if (mCurrentDialogFragment != null && mCurrentDialogFragment.get() != null) {
                // The options come from the range, the current page date and today's position;
                // only the Pair's second value is passed on, as a Parcelable under
                // "date_time_options".
                Pair datePickerOptions = TimeUtils.getDateTimePickerOptionsForBookingSchedule(mScheduleRange
                        , new DateTime(currentDateTime)
                        , mCalendarPagerAdapter.getTodayPosition());

                Bundle bundle = new Bundle();
                bundle.putParcelable("date_time_options", (Parcelable) datePickerOptions.second);

                mCurrentDialogFragment.get().setArguments(bundle);
                mCurrentDialogFragment.get().setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                // Shown through the local strong reference under the log tag.
                picker.show(getFragmentManager(), TAG);
            }
        }
    }

    @Override
    protected void adjustCurrentDayPostTreatment(int dayOffset) {
        ((BookingTimelineAdapter) mCalendarPagerAdapter).shiftWithOffset(mWeekDatePicker, mWeekDatePickerDayTextView, mCurrentSelectedDate, dayOffset);
        // The kept pages still hold their old dates: the shown page and its neighbours take the
        // shifted ones before they reload.
        startDataLoading();
        // Other subscribers are told to refresh their bookings once the pages have reloaded.
        EventBus.getDefault().post(new RefreshBookingsEvent());
    }

    /**
     * Static, so it holds no reference to the fragment; each page is a BookingDayListFragment.
     */
    private static class BookingTimelineAdapter extends WeeklyPagerAdapter {

        private UserPreview mUser;

        BookingTimelineAdapter(FragmentManager fragmentManager, UserPreview user, BaseCalendarPagerAdapter.Context context) {
            super(fragmentManager, context);
            mUser = user;
        }

        @Override
        public BookingBaseListFragment getItem(int position) {
            // Each page gets the user passed to this screen and its own position, from which the
            // day page works out its date.
            return BookingDayListFragment.newInstance(BookingDayListFragment.createBundle(mUser, position));
        }
    }
}
