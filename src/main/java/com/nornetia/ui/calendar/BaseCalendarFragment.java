/*
 * Shared behaviour for fragments that page through days with a BaseCalendarPagerAdapter.
 * Subclasses set mLastPosition when a page is selected and call startAnticipatedPositionsTimer,
 * which waits 800 ms and then announces the neighbouring pages through
 * notifyViewPagerPageSelectedEvent; each new call cancels the previous wait. adjustCurrentDay
 * compares today with mReferenceDay and hands the day difference to the subclass. The fragment is
 * registered on the EventBus from attach to detach, and pending posts are dropped when its view is
 * destroyed.
 */
package com.nornetia.ui.calendar;

import android.content.Context;
import android.os.Handler;

import com.nornetia.ui.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Base of the day pagers. Once a page is selected, its neighbours are told in turn (after a short
 * wait) so they can load ahead; and when the app comes back on a later day, the range follows.
 */
public abstract class BaseCalendarFragment extends BaseFragment {

    /**
     * Delay in milliseconds, as postDelayed takes it.
     */
    private static final int ANTICIPATED_POSITIONS_DELAY = 800;

    protected BaseCalendarPagerAdapter mCalendarPagerAdapter;

    /**
     * The page currently selected.
     */
    protected int mLastPosition;

    /**
     * When true, the next selection does not announce its neighbours (set before a jump).
     */
    protected boolean mWithNeutralAnticipatedPositions;

    /**
     * A single handler, so removeCallbacksAndMessages(null) cancels any pending announcement.
     */
    private final Handler mAnticipatedPositionsHandler = new Handler();

    /**
     * The day the range was last aligned on.
     */
    private DateTime mReferenceDay = DateTime.now().withTimeAtStartOfDay();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Pending announcements are cancelled so none runs after the view is gone.
        mAnticipatedPositionsHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Pages kept alive on each side of the current one.
     */
    protected int getMaxMemCachePositions() {
        return 1;
    }

    /**
     * After a delay, announces the pages next to mLastPosition: both sides on a first load, else
     * the side the user is moving to.
     */
    protected void startAnticipatedPositionsTimer(int oldPosition, boolean fromStart) {
        // Restarting cancels the previous wait, so quick swipes announce only around the page
        // where the user stops.
        mAnticipatedPositionsHandler.removeCallbacksAndMessages(null);
        // The neutral flag is used up by one selection, so the selection after it announces
        // normally again.
        if (mWithNeutralAnticipatedPositions) {
            mWithNeutralAnticipatedPositions = false;
            return;
        }
        // The position is captured now; with oldPosition 5 and mLastPosition 6 only page 7 is
        // announced, and with fromStart both 5 and 7.
        final int position = mLastPosition;
        mAnticipatedPositionsHandler.postDelayed(() -> {
            // The fragment may have been removed, or the adapter cleared, during the wait.
            if (!isAdded() || mCalendarPagerAdapter == null) {
                return;
            }
            if (fromStart || position > oldPosition) {
                notifyAnticipatedPosition(position + 1);
            }
            if (fromStart || position < oldPosition) {
                notifyAnticipatedPosition(position - 1);
            }
        }, ANTICIPATED_POSITIONS_DELAY);
    }

    private void notifyAnticipatedPosition(int position) {
        // Neighbours outside the range, -1 or getCount(), are skipped.
        if (position >= 0 && position < mCalendarPagerAdapter.getCount()) {
            notifyViewPagerPageSelectedEvent(position);
        }
    }

    /**
     * Tells the page at this position that it comes next (it is not the selected one).
     */
    protected abstract void notifyViewPagerPageSelectedEvent(int position);

    /**
     * Call when the screen comes back: if days have passed since the range was built, the range
     * follows them.
     */
    protected void adjustCurrentDay() {
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        // Whole days between local dates: a reference on Monday and a return on Wednesday give 2,
        // and going back a day gives -1.
        int dayOffset = Days.daysBetween(mReferenceDay.toLocalDate(), today.toLocalDate()).getDays();
        // The reference only moves when there is an adapter to shift, so a call made too early is
        // retried by the next one.
        if (dayOffset != 0 && mCalendarPagerAdapter != null) {
            mReferenceDay = today;
            adjustCurrentDayPostTreatment(dayOffset);
        }
    }

    /**
     * Applies a shift of the range by dayOffset days.
     */
    protected abstract void adjustCurrentDayPostTreatment(int dayOffset);
}
