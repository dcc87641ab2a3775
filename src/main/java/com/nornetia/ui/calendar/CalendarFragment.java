package com.nornetia.ui.calendar;

import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;

import butterknife.BindView;

import com.nornetia.R;
import com.nornetia.model.user.User;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.event.SelectMainNavItemEvent;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

/**
 * Month calendar of a user, opened on a day. Picking a day opens the diary on it.
 */
public class CalendarFragment extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(CalendarFragment.class);

    private static final String BUNDLE_KEY_CURRENT_MS = "current_ms";
    private static final String BUNDLE_KEY_USER_ID = "user_id";
    private static final String BUNDLE_KEY_USER_NAME = "user_name";

    @BindView(R.id.calendar_view)
    CalendarView mCalendarView;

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
        mCalendarView.setDate(args.getLong(BUNDLE_KEY_CURRENT_MS, DateTime.now().getMillis()), false, true);
        mCalendarView.setOnDateChangeListener((calendarView, year, month, dayOfMonth) -> {
            long dayMs = new DateTime(year, month + 1, dayOfMonth, 12, 0).getMillis();
            // The diary page of the main screen shows the day, on its training side.
            EventBus.getDefault().post(new SelectMainNavItemEvent(R.id.navigation_diary, dayMs, 1, 2));
            if (!isFromMainActivity()) {
                exit();
            }
        });
    }
}
