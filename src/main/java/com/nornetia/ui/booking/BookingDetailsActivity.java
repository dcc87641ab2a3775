/*
 * Shows one class booking on a summary screen and lets the user book or cancel it. onCreate reads
 * the BookingPreview from the intent extras before super.onCreate runs, so mBooking is already set
 * if the base class asks for the title or lines while building the screen. It then adds an action
 * button, draws once with the passed preview and asks the server for the full Booking, which
 * replaces mBooking and redraws. A button tap sends the subscription change, posts
 * RefreshBookingsEvent so other booking lists reload, and fetches the booking again, so the screen
 * ends on the server's state.
 */
package com.nornetia.ui.booking;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.booking.Booking;
import com.nornetia.model.booking.BookingPreview;
import com.nornetia.model.booking.BookingState;
import com.nornetia.network.RestApiBase;
import com.nornetia.network.RestApiBooking;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.event.RefreshBookingsEvent;
import com.nornetia.ui.author.SummaryActivity;
import com.nornetia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A booked or bookable class: its name, date, time, duration, club, coach, state, places and
 * description; shown as the schedule passed it, then as the server gives it (getBooking), with the
 * button that books or cancels it (or its waiting-list place).
 */
public class BookingDetailsActivity extends SummaryActivity {

    public static final String NAME = "BookingDetailsActivity";
    private static final String TAG = LogUtils.makeLogTag(BookingDetailsActivity.class);

    /**
     * Key under which createBundle stores the preview and onCreate reads it back.
     */
    private static final String BUNDLE_KEY_BOOKING = "booking";

    private BookingPreview mBooking;

    private MaterialButton mActionButton;

    /**
     * The bundle built here is exactly what onCreate expects; a null booking stores null, and the
     * screen then logs and exits.
     */
    public static Bundle createBundle(BookingPreview booking) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_BOOKING, booking);
        return bundle;
    }

    /**
     * The intent is built from the application context and carries the createBundle bundle as its
     * extras.
     */
    public static Intent newInstance(Bundle bundle) {
        Intent intent = new Intent(MyApplication.getInstance(), BookingDetailsActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The class loader lets the parcelable be rebuilt as BookingPreview, or as a Booking,
            // which is assignable to it.
            extras.setClassLoader(BookingPreview.class.getClassLoader());
            mBooking = extras.getParcelable(BUNDLE_KEY_BOOKING);
        }
        super.onCreate(savedInstanceState);
        // With no booking there is nothing to draw, and the button and refresh would dereference
        // null, so the screen leaves at once.
        if (mBooking == null) {
            LogUtils.LOGE(TAG, "No booking to show");
            exit();
            return;
        }
        // The button is built in code and placed in the base layout's actions_layout; its label
        // and visibility are set only in refresh.
        mActionButton = new MaterialButton(this);
        mActionButton.setId(R.id.button);
        mActionButton.setOnClickListener(v -> {
            showWaitingPopup();
            // The request flips the subscription: !isSubscribed() asks to book when not booked and
            // to cancel when booked.
            BookingBaseListFragment.sendSubscription(getWebServicesModule().provideRestApiBooking(), mBooking,
                    !mBooking.isSubscribed(), new BookingBaseListFragment.SubscriptionListener() {
                        @Override
                        public void onResult(RestApiBase.ResultCode resultCode, BookingState newState) {
                            // An ERROR result code takes the same path as a network failure, with
                            // a null exception, so the generic failure text is shown.
                            if (resultCode == RestApiBase.ResultCode.ERROR) {
                                onFailure(null);
                                return;
                            }
                            destroyCurrentDialog();
                            // the schedule's days and my bookings show the server state again
                            EventBus.getDefault().post(new RefreshBookingsEvent());
                            // newState is not applied locally; loadBooking fetches the whole
                            // booking so state, places and button all come from the server.
                            loadBooking();
                        }

                        @Override
                        public void onFailure(GenericException e) {
                            destroyCurrentDialog();
                            // The server's message is preferred; a null exception (the ERROR path)
                            // or an empty message falls back to booking_subscribe_failed.
                            showTipMessage(e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : getString(R.string.booking_subscribe_failed));
                        }
                    });
        });
        ((LinearLayout) findViewById(R.id.actions_layout)).addView(mActionButton);
        refresh();
        loadBooking();
    }

    /**
     * Only numeric ids are fetched, because the id goes through Long.parseLong; with a null or
     * non-digit id the passed preview stays on screen.
     */
    private void loadBooking() {
        if (mBooking.id == null || !TextUtils.isDigitsOnly(mBooking.id)) {
            return;
        }
        getWebServicesModule().provideRestApiBooking().getBooking(new RestApiBooking.OnGetBookingListener() {
            @Override
            public void onResult(Booking booking) {
                // An answer arriving after the activity finishes is dropped; otherwise the full
                // Booking replaces the preview and the screen redraws.
                if (!isFinishing() && booking != null) {
                    mBooking = booking;
                    refresh();
                }
            }

            @Override
            public void onFailure(GenericException e) {
                // A failure is only logged, and the screen keeps showing the preview it already
                // has.
                LogUtils.LOGE(TAG, "Failed to getBooking() #" + mBooking.id + " " + e, e);
            }
        }, Long.parseLong(mBooking.id), null, false);
    }

    /**
     * The texts, and the button as the schedule's card offers it: none for a finished class, a class
     * without booking or a class to pay.
     */
    private void refresh() {
        mTitleTextView.setText(getSummaryTitle());
        List<String> lines = getSummaryLines();
        // Null or empty entries, such as a missing description, are dropped so the joined text has
        // no blank lines.
        lines.removeIf(TextUtils::isEmpty);
        mSummaryTextView.setText(TextUtils.join("\n", lines));
        mActionButton.setText(mBooking.isSubscribed() ? R.string.cancel : R.string.register);
        // Visible only for an unfinished class with a state and a club whose action can be shown,
        // and then only when already booked (to cancel) or without purchase (to book); an unbooked
        // class with purchase enabled hides the button and shows its price among the lines
        // instead.
        mActionButton.setVisibility(!mBooking.isFinished() && mBooking.state != null && mBooking.club != null
                && mBooking.canShowAction() && (mBooking.isSubscribed() || !mBooking.isPurchaseEnabled()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getSummaryTitle() {
        // The title falls back to club_schedule while there is no booking.
        return mBooking != null ? mBooking.getName() : getString(R.string.club_schedule);
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        // Without a booking the list is empty, so the summary shows nothing.
        if (mBooking == null) {
            return lines;
        }
        if (mBooking.startedAt != null) {
            // The first line is the full date; the time range with its duration follows only when
            // the end is known.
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
            lines.add(getString(R.string.coach) + " " + mBooking.coach.getAuthorFullName());
        }
        // The state line needs a state, a club and an end time; a non-zero additional resource is
        // appended after " · ".
        if (mBooking.state != null && mBooking.club != null && mBooking.endedAt != null) {
            BookingPreview.StateContext state = mBooking.getStateContext(false);
            lines.add(getString(state.mStringResId) + (state.mAdditionalStringResId != 0 ? " · " + getString(state.mAdditionalStringResId) : ""));
        }
        // The price appears only for an unbooked class with purchase enabled, which is exactly
        // when refresh hides the button.
        if (mBooking.isPurchaseEnabled() && mBooking.purchase != null && !mBooking.isSubscribed()) {
            lines.add(mBooking.purchase.price);
        }
        // Places appear as taken/max, e.g. 3 of 12 gives "3/12"; a max of 0 or hidden places
        // leaves the line out.
        if (mBooking.nbMaxParticipants > 0 && !mBooking.hideAvailablePlaces) {
            lines.add(getString(R.string.participants) + " " + mBooking.nbParticipants + "/" + mBooking.nbMaxParticipants);
        }
        // The description is always added; refresh drops it when it is null or empty.
        lines.add(mBooking.description);
        return lines;
    }
}
