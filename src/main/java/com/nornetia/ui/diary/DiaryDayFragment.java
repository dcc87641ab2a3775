/*
 * Hosts a diary day page that holds a diet section and a training section in two containers and
 * shows only one of them. onViewCreated reads the two disable flags, adds the enabled child
 * fragments on first creation, then applies the current choice. The choice comes from the flags,
 * or otherwise from the global data holder. The instance is registered on the EventBus while
 * attached, so it can react to view-change events and to page-selection events from its parent.
 * When its own page becomes selected, it re-applies the choice after a 1500 ms delay, and that
 * pending task is cancelled when another page is selected or the view is destroyed.
 */
package com.nornetia.ui.diary;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.event.ChangeDiaryViewEvent;
import com.nornetia.ui.event.ViewPagerWeeklyPageSelectedEvent;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiaryDayFragment extends BaseFragment {
    private static final String TAG = LogUtils.makeLogTag(DiaryDayFragment.class);


    @BindView(R.id.dietetic_fragment_container)
    FrameLayout mDieteticContainerView;
    @BindView(R.id.training_fragment_container)
    FrameLayout mTrainingContainerView;

    private boolean mDietDisabled;
    private boolean mTrainingDisabled;

    private Handler mSwitchFromGoneToInvisibleTimerHandler;

    /**
     * Packs the page index and the two disable flags under the keys that onViewCreated reads back.
     */
    public static Bundle createBundle(int pageIndex, boolean dietDisabled, boolean trainingDisabled) {
        Bundle args = new Bundle();
        args.putInt("page_index", pageIndex);
        args.putBoolean("diet_disabled", dietDisabled);
        args.putBoolean("training_disabled", trainingDisabled);
        return args;
    }


    public static DiaryDayFragment newInstance(Bundle args) {
        DiaryDayFragment instance = new DiaryDayFragment();
        instance.setArguments(args);
        return instance;
    }


    //-----------------------------------------------------------------------------
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_diary_day;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // A bundle without these keys yields false, so both sections are treated as enabled.
        mDietDisabled = bundle.getBoolean("diet_disabled");
        mTrainingDisabled = bundle.getBoolean("training_disabled");


        // On recreation the fragment manager restores the previously added children, so adding
        // them again here would stack duplicates in the containers.
        if (savedInstanceState == null) {
            if (!mDietDisabled) {
                DieteticDayFragment fragment = DieteticDayFragment.newInstance(DieteticDayFragment.createBundle(mPageIndex));
                addFragment(fragment, DieteticDayFragment.NAME,
                        R.id.dietetic_fragment_container);
            }


            if (!mTrainingDisabled) {
                TrainingDayFragment fragment = TrainingDayFragment.newInstance(TrainingDayFragment.createBundle(mPageIndex));
                addFragment(fragment, TrainingDayFragment.NAME,
                        R.id.training_fragment_container);
            }
        }
        // Runs on every view creation, restored or not, so the container visibility always matches
        // the current choice.
        showDiaryCurrentView(false);
    }

    // 0: dietetic view, 1: training view
    private int getDiaryCurrentView() {
        int currentView;

        if (mTrainingDisabled) {
            currentView = 0;
        } else if (mDietDisabled) {
            currentView = 1;
        } else {
            currentView = MyApplication.getInstance().getDataHolder().getDiaryCurrentView();
        }

        return currentView;
    }


    private void showDiaryCurrentView(boolean withAnimation) {
        View visibleView;
        View goneView;

        // Any value other than 0 or 1 coming from the data holder falls to the default branch and
        // leaves both containers as they are.
        switch (getDiaryCurrentView()) {
            case 0:
                visibleView = mDieteticContainerView;
                goneView = mTrainingContainerView;
                break;
            case 1:
                visibleView = mTrainingContainerView;
                goneView = mDieteticContainerView;
                break;
            default:
                visibleView = null;
                goneView = null;
                break;
        }


        if (visibleView != null && goneView != null) {
            // INVISIBLE rather than GONE keeps the hidden container's layout space.
            goneView.setVisibility(View.INVISIBLE);
            visibleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when the global diary view has changed.
     * Shows the new view.
     */
    @Subscribe
    public void onEvent(ChangeDiaryViewEvent event) {
        LogUtils.LOGD(TAG, "ChangeDiaryViewEvent received:");
        showDiaryCurrentView(true);
    }


    //-----------------------------------------------------------------------------
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Register this instance, in order to receive some requested events from other fragments
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        // Unregistering before super mirrors the registration in onAttach, so a detached instance
        // stops receiving events.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }


    @Override
    public void onDestroyView() {
        // Drops any pending delayed refresh so it cannot fire against a destroyed view.
        killTimer();
        super.onDestroyView();
    }

    //-----------------------------------------------------------------------------
    private void startTimer() {
        // Cancelling first keeps at most one pending refresh. Selecting the page again restarts
        // the full 1.5 s delay instead of queuing a second task.
        killTimer();
        mSwitchFromGoneToInvisibleTimerHandler = new Handler();
        mSwitchFromGoneToInvisibleTimerHandler.postDelayed(new NewDayDetectionTimerTask(), 1500);
    }

    private void killTimer() {
        if (mSwitchFromGoneToInvisibleTimerHandler != null) {
            mSwitchFromGoneToInvisibleTimerHandler.removeCallbacksAndMessages(null);
            mSwitchFromGoneToInvisibleTimerHandler = null;
        }
    }

    /**
     * Detects when this page is selected, to refresh the shown view after a delay.
     * This notification comes from the parent controller.
     *
     * @param event ViewPagerWeeklyPageSelectedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewPagerWeeklyPageSelectedEvent event) {
        // Anticipated-page notifications are ignored. For a real selection, this page schedules
        // the refresh and any other page index cancels it. For example, selecting page 3 while
        // this is page 3 starts the timer, and selecting page 4 kills it.
        if (!event.mIsAnticipatedPage) {
            mCurrentPageIndexSelected = event.mPageIndex;
            if (mCurrentPageIndexSelected == mPageIndex) {
                startTimer();
            } else {
                killTimer();
            }
        }
    }


    //-----------------------------------------------------------------------------
    private class NewDayDetectionTimerTask implements Runnable {
        @Override
        public void run() {
            // The delayed task can run after the fragment is no longer added, so the view update
            // is skipped in that case.
            if (isAdded()) {
                showDiaryCurrentView(false);
            }
        }
    }


}
