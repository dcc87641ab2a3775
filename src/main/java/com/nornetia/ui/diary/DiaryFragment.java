/*
 * Hosts the diary as a ViewPager of day pages, backed by a WeeklyPagerAdapter built from the two
 * day spans around today. Each page is a DiaryDayFragment that knows which halves are disabled.
 * onViewCreated reads the arguments, sets the title and the opening page, and schedules
 * startDataLoading, which then treats the opening page as selected. Every page change updates
 * mLastPosition and the subtitle and posts a ViewPagerWeeklyPageSelectedEvent. EventBus events
 * move the pager to a requested day or half, and re-align the pages to today when the hosting
 * activity resumes.
 */
package com.nornetia.ui.diary;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.nornetia.BuildConfig;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.TimeUnits;
import com.nornetia.ui.calendar.BaseCalendarFragment;
import com.nornetia.ui.calendar.BaseCalendarPagerAdapter;
import com.nornetia.ui.calendar.WeeklyPagerAdapter;
import com.nornetia.ui.event.ChangeDiaryViewEvent;
import com.nornetia.ui.event.OnParentActivityResumeEvent;
import com.nornetia.ui.event.SelectDiaryDayEvent;
import com.nornetia.ui.event.ViewPagerWeeklyPageSelectedEvent;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The diary: one DiaryDayFragment page per day, opened on the given day (today by default).
 */
public class DiaryFragment extends BaseCalendarFragment {

    private static final String TAG = LogUtils.makeLogTag(DiaryFragment.class);

    private static final String BUNDLE_KEY_CURRENT_MS = "current_ms";
    private static final String BUNDLE_KEY_DIET_DISABLED = "diet_disabled";
    private static final String BUNDLE_KEY_TRAINING_DISABLED = "training_disabled";

    /**
     * Both values are passed to WeeklyPagerAdapter.build as the span of the pager before and from
     * today.
     */
    private static final int DAYS_BEFORE_TODAY = 364;
    private static final int DAYS_FROM_TODAY = 365;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    private boolean mDietDisabled;
    private boolean mTrainingDisabled;

    /**
     * Kept in a field so that onDestroyView removes the same instance.
     */
    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            onDaySelected(position, false);
        }
    };

    /**
     * Diet and training halves as the app's features allow.
     *
     * @param currentMs the day to open, -1 for today
     */
    public static Bundle createBundle(long currentMs) {
        // The build flags say which features are enabled and are inverted into the disabled flags;
        // for example, training turned off in the build gives trainingDisabled true.
        return createBundle(currentMs, !BuildConfig.FEATURE_DIARY_DIET_ENABLED, !BuildConfig.FEATURE_DIARY_TRAINING_ENABLED);
    }

    public static Bundle createBundle(long currentMs, boolean dietDisabled, boolean trainingDisabled) {
        Bundle args = new Bundle();
        args.putLong(BUNDLE_KEY_CURRENT_MS, currentMs);
        args.putBoolean(BUNDLE_KEY_DIET_DISABLED, dietDisabled);
        args.putBoolean(BUNDLE_KEY_TRAINING_DISABLED, trainingDisabled);
        return args;
    }

    public static DiaryFragment newInstance(Bundle args) {
        DiaryFragment fragment = new DiaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_diary;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        mDietDisabled = args.getBoolean(BUNDLE_KEY_DIET_DISABLED);
        mTrainingDisabled = args.getBoolean(BUNDLE_KEY_TRAINING_DISABLED);
        long currentMs = args.getLong(BUNDLE_KEY_CURRENT_MS, -1L);

        // With diet disabled the title is the training one; otherwise, with training disabled it
        // is the nutrition one; otherwise it is the general diary title. If both halves are
        // disabled, the training title is used.
        setTitle(getString(mDietDisabled ? R.string.diary_training : (mTrainingDisabled ? R.string.diary_nutrition : R.string.diary)));

        mCalendarPagerAdapter = new DiaryPagerAdapter(getChildFragmentManager(), WeeklyPagerAdapter.build(DAYS_BEFORE_TODAY, DAYS_FROM_TODAY));
        // A value of -1 opens today's page; any other value is converted to a position by the
        // adapter.
        mLastPosition = currentMs != -1L ? mCalendarPagerAdapter.convertMsToPosition(currentMs) : mCalendarPagerAdapter.getTodayPosition();
        mViewPager.setOffscreenPageLimit(getMaxMemCachePositions());
        mViewPager.setAdapter(mCalendarPagerAdapter);
        // The page listener is added only after this jump, so the first selection does not pass
        // through onDaySelected; startDataLoading reports it instead.
        mViewPager.setCurrentItem(mLastPosition, false);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        refreshDayTitle();

        startDataLoadingHandler(250);
    }

    @Override
    protected void startDataLoading() {
        // Replays the opening position as a fresh selection, with isFromStart true for the
        // anticipation timer.
        onDaySelected(mLastPosition, true);
    }

    @Override
    public void onDestroyView() {
        if (mViewPager != null) {
            // Removes the same listener instance that onViewCreated added, so the destroyed view
            // stops reporting.
            mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        }
        super.onDestroyView();
    }

    private void onDaySelected(int position, boolean isFromStart) {
        // The previous position is read before the update, so the anticipation timer receives the
        // page the user left.
        int oldPosition = mLastPosition;
        mLastPosition = position;
        refreshDayTitle();
        // false marks a selection made by the user; notifyViewPagerPageSelectedEvent posts the
        // same event with true.
        EventBus.getDefault().post(new ViewPagerWeeklyPageSelectedEvent(position, false));
        startAnticipatedPositionsTimer(oldPosition, isFromStart);
    }

    private void refreshDayTitle() {
        setSubtitle(TimeUnits.dateToEEEEDMMMM(getDayDate(mLastPosition)));
    }

    /**
     * The day of a page, in the server format.
     */
    public String getDayDate(int pageIndex) {
        // Returns null until onViewCreated has created the adapter.
        return mCalendarPagerAdapter != null ? mCalendarPagerAdapter.convertPositionToDate(pageIndex) : null;
    }

    @Override
    protected void notifyViewPagerPageSelectedEvent(int position) {
        EventBus.getDefault().post(new ViewPagerWeeklyPageSelectedEvent(position, true));
    }

    /**
     * Pages keep their distance to today: the one shown stays on the same day relative to today.
     */
    @Override
    protected void adjustCurrentDayPostTreatment(int dayOffset) {
        // The adapter's pages move while the pager index stays put, so mLastPosition now stands
        // for another date and the subtitle has to be refreshed.
        mCalendarPagerAdapter.shift(dayOffset);
        refreshDayTitle();
    }

    @Subscribe
    public void onEvent(OnParentActivityResumeEvent event) {
        // isAdded skips deliveries that arrive after removal; the unique id check restricts the
        // reaction to the activity that hosts this fragment.
        if (isAdded() && getUniqueIdFromActivity() == event.mUniqueId) {
            adjustCurrentDay();
        }
    }

    /**
     * Opens a day (a null or -1 date keeps the current one) and a half of it: 0 diet, 1 training,
     * 2 unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectDiaryDayEvent event) {
        // Events can arrive before the view exists or after it is gone; in that case nothing
        // happens.
        if (mViewPager == null || mCalendarPagerAdapter == null) {
            return;
        }
        if (event.mDate != null && event.mDate.getMillis() != -1L) {
            // Jumps straight to the page without animation; if the page changes, the page listener
            // runs onDaySelected.
            mViewPager.setCurrentItem(mCalendarPagerAdapter.convertDateTimeToPosition(event.mDate), false);
        }
        // The chosen half is stored in the shared data holder, and ChangeDiaryViewEvent tells
        // subscribers to read it again; any other value, such as 2, skips both steps.
        if (event.mDiaryView == 0 || event.mDiaryView == 1) {
            MyApplication.getInstance().getDataHolder().setDiaryCurrentView(event.mDiaryView);
            EventBus.getDefault().post(new ChangeDiaryViewEvent());
        }
    }

    /**
     * A non-static inner class so that getItem can read the disabled flags of the enclosing
     * fragment.
     */
    private class DiaryPagerAdapter extends WeeklyPagerAdapter {

        DiaryPagerAdapter(FragmentManager fragmentManager, BaseCalendarPagerAdapter.Context context) {
            super(fragmentManager, context);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its position along with the disabled flags, and is managed by
            // this fragment's child fragment manager.
            return DiaryDayFragment.newInstance(DiaryDayFragment.createBundle(position, mDietDisabled, mTrainingDisabled));
        }
    }
}
