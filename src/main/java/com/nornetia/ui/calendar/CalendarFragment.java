/*
 * Shows a month calendar with the trainings of the opening day listed under it. The day comes from
 * the arguments, or now when absent, and setupDayList loads its list through the static
 * getDayTrainings, which other day lists can also call. Tapping a day in the calendar posts
 * SelectMainNavItemEvent for the diary and closes this screen unless it sits in the main activity.
 * Each row opens its training or, through pickTrainingDate, moves it to another day, after which
 * it leaves this list.
 */
package com.nornetia.ui.calendar;

import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.model.generic.GenericItemsList;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.model.user.User;
import com.nornetia.network.Pagination;
import com.nornetia.network.RestApiBase.ResultCode;
import com.nornetia.network.RestApiBrowse;
import com.nornetia.network.RestApiTraining;
import com.nornetia.network.UrlParameter;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.adapter.ItemCalendarDayAdapter;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.dialog.DateTimePickerDialogFragment;
import com.nornetia.ui.event.SelectMainNavItemEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.training.TrainingForm;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.TimeUtils;
import com.nornetia.util.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Month calendar of a user, opened on a day, with that day's trainings below it: a tap opens one,
 * its date button moves it to another day. Picking a day opens the diary on it.
 */
public class CalendarFragment extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(CalendarFragment.class);

    private static final String BUNDLE_KEY_CURRENT_MS = "current_ms";
    private static final String BUNDLE_KEY_USER_ID = "user_id";
    private static final String BUNDLE_KEY_USER_NAME = "user_name";

    @BindView(R.id.calendar_view)
    CalendarView mCalendarView;
    @BindView(R.id.day_title)
    AppCompatTextView mDayTitleTextView;
    @BindView(R.id.day_list_view)
    RecyclerView mDayListView;

    private CalendarDayAdapter mDayAdapter;
    private DateTime mDay;

    /**
     * currentMs chooses the day shown; without a user no id or name is stored, so the subtitle is
     * empty.
     */
    public static Bundle createBundle(long currentMs, User user) {
        Bundle args = new Bundle();
        args.putLong(BUNDLE_KEY_CURRENT_MS, currentMs);
        if (user != null) {
            args.putLong(BUNDLE_KEY_USER_ID, user.id);
            args.putString(BUNDLE_KEY_USER_NAME, user.getAuthorFullName());
        }
        return args;
    }

    public static CalendarFragment newInstance(Bundle args) {
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_calendar;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        setTitle(getString(R.string.calendar));
        setSubtitle(args.getString(BUNDLE_KEY_USER_NAME));
        // A missing day falls back to the current moment.
        mDay = new DateTime(args.getLong(BUNDLE_KEY_CURRENT_MS, DateTime.now().getMillis()));
        mCalendarView.setDate(mDay.getMillis(), false, true);
        mCalendarView.setOnDateChangeListener((calendarView, year, month, dayOfMonth) -> {
            // CalendarView gives a zero-based month, hence month + 1 for DateTime; noon keeps the
            // moment well inside the chosen day, e.g. month 0, day 15 becomes the 15th of January
            // at 12:00.
            long dayMs = new DateTime(year, month + 1, dayOfMonth, 12, 0).getMillis();
            // The diary page of the main screen shows the day, on its training side.
            EventBus.getDefault().post(new SelectMainNavItemEvent(R.id.navigation_diary, dayMs, 1, 2));
            // Inside the main activity the event alone switches the page; elsewhere this screen
            // also closes.
            if (!isFromMainActivity()) {
                exit();
            }
        });
        setupDayList();
    }

    /**
     * Positions are resolved against the adapter's current data, so they stay right after a moved
     * training is removed.
     */
    private final ItemCalendarDayAdapter.ItemCalendarDayListener mDayListener = new ItemCalendarDayAdapter.ItemCalendarDayListener() {
        @Override
        public void showItem(int position) {
            UIUtils.startActivityFade(CalendarFragment.this, GenericActivity.newInstance(GenericActivity.GenericType.TRAINING,
                    TrainingForm.createBundle(User.getLoggedUser(), mDayAdapter.getData().get(position))));
        }

        @Override
        public void updateDate(int position) {
            pickTrainingDate(mDayAdapter.getData().get(position));
        }
    };

    private void setupDayList() {
        mDayTitleTextView.setText(getString(R.string.calendar_day_trainings, TimeUnits.dateTimeToDateServer(mDay)));
        mDayAdapter = new CalendarDayAdapter(mUniqueId, mDayListener, getContext());
        mDayListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mDayListView.setAdapter(mDayAdapter);
        mNetworkPendingGetRequest = getDayTrainings(TimeUnits.dateTimeToDateServer(mDay), trainings -> {
            // Answers arriving after the fragment is detached are ignored.
            if (isAdded()) {
                mDayAdapter.setData(trainings);
            }
        }, e -> {
            LogUtils.LOGE(TAG, "Failed to get the trainings of " + mDay, e);
            if (isAdded()) {
                showTipMessage(e, getString(R.string.loading_data_failed_title));
            }
        });
    }

    /**
     * The logged user's trainings of a day (yyyy-MM-dd), as the calendar's and the diary's day lists show them.
     */
    public static Object getDayTrainings(String date, Consumer<List<TrainingPreview>> onTrainings, Consumer<GenericException> onError) {
        // Only a date filter is sent, so the server decides whose trainings are returned.
        List<UrlParameter> filters = Collections.singletonList(new UrlParameter("date", date));
        // The request object is returned so callers can keep it as their pending request.
        return MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestApiBrowse().getGenericItemsList(new RestApiBrowse.OnGetGenericItemsListListener() {
            @Override
            public void onResult(Pagination pagination, GenericItemsList list) {
                List<TrainingPreview> trainings = new ArrayList<>();
                // A null list or null items gives an empty list rather than an error, and items
                // that are not TrainingPreview are dropped.
                for (GenericItem item : list != null && list.items != null ? list.items : new ArrayList<GenericItem>()) {
                    if (item instanceof TrainingPreview) {
                        trainings.add((TrainingPreview) item);
                    }
                }
                // No isAdded check happens here; each caller guards its own callbacks.
                onTrainings.accept(trainings);
            }

            @Override
            public void onFailure(GenericException e) {
                onError.accept(e);
            }
        }, NetworkUtils.getBaseServerUrl("trainings"), filters, null, null);
    }

    /**
     * A picked day moves the training there; it then leaves this day's list.
     */
    private void pickTrainingDate(TrainingPreview training) {
        DateTimePickerDialogFragment dialog = new DateTimePickerDialogFragment();
        Bundle bundle = new Bundle();
        // The picker opens on the shown day and is limited to one year before and after it.
        bundle.putParcelable(DateTimePickerDialogFragment.BUNDLE_KEY_DATE_TIME_OPTIONS, new TimeUtils.DateTimePickerOptions(
                mDay.getMillis(), mDay.minusYears(1).getMillis(), mDay.plusYears(1).getMillis()));
        dialog.setArguments(bundle);
        dialog.setOnDateTimeSelectedListener(new DateTimePickerDialogFragment.OnDateTimeSelectedListener() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
                // The picker's month goes to DateTime as is, unlike the CalendarView month + 1;
                // noon keeps the moment inside the day.
                String date = TimeUnits.dateTimeToDateServer(new DateTime(year, month, day, 12, 0));
                // Picking the day already shown sends no request.
                if (date.equals(TimeUnits.dateTimeToDateServer(mDay))) {
                    return;
                }
                getWebServicesModule().provideRestApiTraining().setTrainingDate(new RestApiTraining.OnSetTrainingDateListener() {
                    @Override
                    public void onResult(ResultCode resultCode) {
                        if (isAdded()) {
                            if (resultCode == ResultCode.SUCCESS) {
                                // On success the training is removed by object and the list
                                // redrawn, and the message names the new day.
                                mDayAdapter.getData().remove(training);
                                mDayAdapter.notifyDataSetChanged();
                                showTipMessage(getString(R.string.training_moved, date));
                            } else {
                                showTipMessage(getString(R.string.training_move_failed));
                            }
                        }
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        if (isAdded()) {
                            showTipMessage(e, getString(R.string.training_move_failed));
                        }
                    }
                }, training.getId(), date);
            }
        });
        mCurrentDialogFragment = new WeakReference<>(dialog);
        dialog.show(getChildFragmentManager(), DateTimePickerDialogFragment.class.getSimpleName());
    }
}
