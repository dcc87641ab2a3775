package com.nornetia.ui.booking;

import android.content.Intent;
import android.os.Bundle;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.booking.BookingPreview;
import com.nornetia.ui.author.SummaryActivity;
import com.nornetia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A booked or bookable class: its name, date, time, duration, club, coach, state, places and
 * description, as the schedule passed them.
 */
public class BookingDetailsActivity extends SummaryActivity {

    public static final String NAME = "BookingDetailsActivity";
    private static final String TAG = LogUtils.makeLogTag(BookingDetailsActivity.class);

    private static final String BUNDLE_KEY_BOOKING = "booking";

    private BookingPreview mBooking;

    public static Bundle createBundle(BookingPreview booking) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_BOOKING, booking);
        return bundle;
    }

    public static Intent newInstance(Bundle bundle) {
        Intent intent = new Intent(MyApplication.getInstance(), BookingDetailsActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.setClassLoader(BookingPreview.class.getClassLoader());
            mBooking = extras.getParcelable(BUNDLE_KEY_BOOKING);
        }
        super.onCreate(savedInstanceState);
        if (mBooking == null) {
            LogUtils.LOGE(TAG, "No booking to show");
            exit();
        }
    }

    @Override
    protected String getSummaryTitle() {
        return mBooking != null ? mBooking.getName() : getString(R.string.club_schedule);
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        if (mBooking == null) {
            return lines;
        }
        if (mBooking.startedAt != null) {
            lines.add(TimeUnits.dateTimeToString(mBooking.startedAt, true, true, true, true, true));
            if (mBooking.endedAt != null) {
                lines.add(TimeUnits.dateTimeToHHMM(mBooking.startedAt) + " - " + TimeUnits.dateTimeToHHMM(mBooking.endedAt)
                        + " (" + mBooking.getFormattedDuration(true) + ")");
            }
        }
        if (mBooking.club != null) {
            lines.add(mBooking.club.name);
        }
        if (mBooking.coach != null) {
            lines.add(getString(R.string.with_coach) + " " + mBooking.coach.getAuthorFullName());
        }
        if (mBooking.state != null && mBooking.club != null && mBooking.endedAt != null) {
            lines.add(getString(mBooking.getStateContext(false).mStringResId));
        }
        if (mBooking.nbMaxParticipants > 0 && !mBooking.hideAvailablePlaces) {
            lines.add(getString(R.string.participants) + " " + mBooking.nbParticipants + "/" + mBooking.nbMaxParticipants);
        }
        lines.add(mBooking.description);
        return lines;
    }
}
