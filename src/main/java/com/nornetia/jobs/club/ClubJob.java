/*
 * Queues club-related network work: joining or leaving a club, fetching the booking or shop club
 * list, and sending a discovery request. Each static factory calls a private constructor that
 * fixes the action and stores only the inputs that action needs. onRunTreatment then switches on
 * that action, calls the matching REST API with an anonymous listener, and reports the outcome by
 * posting an event on the default EventBus. Transport failures go to treatFailedException, and
 * onCancel posts a failed event for the same action.
 */
package com.nornetia.jobs.club;

import android.text.TextUtils;

import com.nornetia.jobs.BaseJob;
import com.nornetia.model.booking.BookingClubsList;
import com.nornetia.model.club.ClubMembership;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.club.ClubsList;
import com.nornetia.model.shop.ShopClubsList;
import com.nornetia.network.RestApiBase.ResultCode;
import com.nornetia.network.RestApiBooking;
import com.nornetia.network.RestApiClub;
import com.nornetia.network.RestApiShop;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.event.RefreshClubRegisterEvent;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import static com.nornetia.util.LogUtils.LOGD;
import static com.nornetia.util.LogUtils.LOGE;

public class ClubJob extends BaseJob {

    /**
     * Both onRunTreatment and onCancel switch on this value to choose what to call and which event
     * to post.
     */
    protected static enum Action {
        JOIN_CLUB,
        LEAVE_CLUB,
        GET_BOOKING_CLUBS,
        GET_SHOP_CLUBS,
        DISCOVERY_CLUB,
    }

    public static final String TAG = LogUtils.makeLogTag(ClubJob.class);

    /**
     * Set once by the constructor. Fields that an action does not use keep their defaults, so a
     * leave job has a null mAccessCode and a list job has mClubId 0.
     */
    private final Action mAction;
    private long mUniqueId;
    private long mClubId;
    private String mAccessCode;

    /**
     * A non-empty access code makes a successful join report ClubMembership.SUCCESS. A null or
     * empty code reports PENDING.
     */
    public static ClubJob join(long clubId, String accessCode)
    {
        return new ClubJob(clubId, accessCode);
    }

    private ClubJob(long clubId, String accessCode)
    {
        // Priority 1000 and requireNetwork keep the job queued until the device is online. The 250
        // ms delay applies only to join and leave; the list and discovery constructors have none.
        super(new Params(1000).requireNetwork().addTags(TAG).delayInMs(250));

        mClubId = clubId;
        mAccessCode = accessCode;

        mAction = Action.JOIN_CLUB;
    }

    public static ClubJob leave(long clubId)
    {
        return new ClubJob(clubId);
    }

    /**
     * Only the club id is stored, so mAccessCode stays null for leave jobs.
     */
    private ClubJob(long clubId)
    {
        super(new Params(1000).requireNetwork().addTags(TAG).delayInMs(250));

        mClubId = clubId;

        mAction = Action.LEAVE_CLUB;
    }

    /**
     * Club supplied to the two list actions. treatMappingClubsResponse puts it at the head of the
     * posted list when the server response lacks it.
     */
    private ClubPreview mClub;

    public static ClubJob getBookingClubs(ClubPreview club)
    {
        return new ClubJob(club, Action.GET_BOOKING_CLUBS);
    }

    public static ClubJob getShopClubs(ClubPreview club)
    {
        return new ClubJob(club, Action.GET_SHOP_CLUBS);
    }

    /**
     * Shared by getBookingClubs and getShopClubs. The action argument later selects both the API
     * call and the mIsBooking flag of the posted event.
     */
    private ClubJob(ClubPreview club, Action action) {
        super(new Params(1000).requireNetwork().addTags(TAG));

        mAction = action;
        mClub = club;

        LogUtils.LOGD(TAG, "QQQQQQ ClubJob() mAction=" + mAction);
    }

    private String mDate;
    private String mSchedule;

    /**
     * Date and schedule are not checked here; they are passed unchanged to discoveryClub.
     */
    public static ClubJob discovery(long clubId, String date, String schedule)
    {
        return new ClubJob(clubId, date, schedule);
    }

    private ClubJob(long clubId, String date, String schedule) {
        super(new Params(1000).requireNetwork().addTags(TAG));

        mAction = Action.DISCOVERY_CLUB;
        mClubId = clubId;
        mDate = date;
        mSchedule = schedule;
    }

    /**
     * Nothing happens when the job is queued; all work starts in onRunTreatment.
     */
    @Override
    public void onAdded() {

    }

    @Override
    protected void onRunTreatment() {
        LogUtils.LOGD(TAG, "QQQQQQ onRunTreatment() mAction=" + mAction);

        switch (mAction)
        {
            case JOIN_CLUB:
                getWebServicesModule().provideRestApiClub().joinClub(new RestApiClub.OnJoinClubListener() {
                    @Override
                    public void onResult(ResultCode code)
                    {
                        // A server-side rejection arrives here as ResultCode.ERROR, and every
                        // other code counts as success. Transport errors reach onFailure instead.
                        if (code == ResultCode.ERROR)
                        {
                            LOGE(TAG, "Failed to joinClub() by code #" + mClubId);

                            // The failure event has a fresh unique integer, a null membership and
                            // no message. It still records whether an access code was used.
                            EventBus.getDefault().post(new RefreshClubRegisterEvent(HelpUtils.generateUniqueInteger(), false, mClubId, null, !TextUtils.isEmpty(mAccessCode), null));
                        }
                        else
                        {
                            EventBus.getDefault().post(new RefreshClubRegisterEvent(HelpUtils.generateUniqueInteger(), true, mClubId, !TextUtils.isEmpty(mAccessCode) ? ClubMembership.SUCCESS : ClubMembership.PENDING, !TextUtils.isEmpty(mAccessCode), null));

                            LOGD(TAG, "Successful to joinClub() by code #" + mClubId);
                        }
                    }

                    @Override
                    public void onFailure(GenericException exception)
                    {
                        LOGE(TAG, "Failed to joinClub() by code #" + mClubId + " " + exception.toString(), exception);

                        // No event is posted on this path; the outcome depends on
                        // treatFailedException.
                        ClubJob.this.treatFailedException(exception);
                    }
                }, mClubId, mAccessCode, true);
                break;
            case LEAVE_CLUB: {
                getWebServicesModule().provideRestApiClub().leaveClub(new RestApiClub.OnLeaveClubListener() {
                    @Override
                    public void onResult(ResultCode code)
                    {
                        if (code == ResultCode.ERROR)
                        {
                            LOGE(TAG, "Failed to leaveClub() by code #" + mClubId);

                            // Reason -1 and a null message are used here. onCancel passes its own
                            // reason and message through the same event type.
                            EventBus.getDefault().post(new LeaveClubEventJob(false, mClubId, -1, null));
                        }
                        else
                        {
                            EventBus.getDefault().post(new LeaveClubEventJob(true, mClubId, -1, null));

                            LOGD(TAG, "Successful to leaveClub() by code #" + mClubId);
                        }
                    }

                    @Override
                    public void onFailure(GenericException exception)
                    {
                        LOGE(TAG, "Failed to leaveClub() by code #" + mClubId + " " + exception.toString(), exception);

                        ClubJob.this.treatFailedException(exception);
                    }
                }, mClubId, true);

                break;
            }
            case GET_BOOKING_CLUBS: {
                LogUtils.LOGD(TAG, "QQQQQQ GET_BOOKING_CLUBS");

                getWebServicesModule().provideRestApiBooking().getBookingClubs(new RestApiBooking.OnGetBookingClubsListener() {

                    @Override
                    public void onResult(BookingClubsList bookingClubsList)
                    {
                        LOGD(TAG, "QQQQQQ getBookingClubs() success");

                        LOGD(TAG, "Successful to getBookingClubs()");
                        // A null server list becomes null. treatMappingClubsResponse then reports
                        // only mClub and sets showMyMappingList to false.
                        ClubsList clubsList = bookingClubsList != null ? bookingClubsList.toDataList() : null;

                        treatMappingClubsResponse(clubsList);
                    }

                    @Override
                    public void onFailure(GenericException exception)
                    {
                        LOGD(TAG, "QQQQQQ getBookingClubs() failed");

                        LOGE(TAG, "Failed to getBookingClubs() " + exception.toString(), exception);

                        ClubJob.this.treatFailedException(exception);
                    }
                });
                break;
            }
            case GET_SHOP_CLUBS: {
                getWebServicesModule().provideRestApiShop().getShopClubs(new RestApiShop.OnGetShopClubsListener() {

                    @Override
                    public void onResult(ShopClubsList shopClubsList)
                    {
                        LOGD(TAG, "Successful to getShopClubs()");

                        // Handled the same way as the booking list, so both actions produce the
                        // same GetMappingClubsEventJob shape.
                        ClubsList clubsList = shopClubsList != null ? shopClubsList.toDataList() : null;

                        treatMappingClubsResponse(clubsList);
                    }

                    @Override
                    public void onFailure(GenericException exception)
                    {
                        LOGE(TAG, "Failed to getShopClubs() " + exception.toString(), exception);

                        ClubJob.this.treatFailedException(exception);
                    }
                });
                break;
            }

            case DISCOVERY_CLUB: {
                getWebServicesModule().provideRestApiClub().discoveryClub(new RestApiClub.OnDiscoveryClubListener() {
                    @Override
                    public void onResult(ResultCode code)
                    {
                        if (code == ResultCode.ERROR)
                        {
                            LOGE(TAG, "Failed to discoveryClub() #" + mClubId);

                            // Only the success flag and the club id are reported; date and
                            // schedule are not echoed back.
                            EventBus.getDefault().post(new DiscoveryClubEventJob(false, mClubId));
                        }
                        else
                        {
                            EventBus.getDefault().post(new DiscoveryClubEventJob(true, mClubId));

                            LOGD(TAG, "Successful to discoveryClub() #" + mClubId);
                        }
                    }

                    @Override
                    public void onFailure(GenericException exception)
                    {
                        LOGE(TAG, "Failed to discoveryClub() #" + mClubId + " " + exception.toString(), exception);

                        ClubJob.this.treatFailedException(exception);
                    }
                }, mClubId, mDate, mSchedule, true);

                break;
            }
        }
    }

    @Override
    protected String getOnCancelMessage() {
        // Names the action so the cancel message shows which branch was running.
        return (TAG + " action=" + mAction);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int reason, String message)
    {
        // Each action posts the failed form of its own event, so subscribers get one outcome event
        // whether the call returns or the job is cancelled.
        switch (mAction)
        {
            case JOIN_CLUB:
                // Unlike the onResult error path, this event carries the cancel message.
                EventBus.getDefault().post(new RefreshClubRegisterEvent(HelpUtils.generateUniqueInteger(), false, mClubId, null, !TextUtils.isEmpty(mAccessCode), message));

                break;
            case LEAVE_CLUB:

                EventBus.getDefault().post(new LeaveClubEventJob(false, mClubId, reason, message));

                break;
            case GET_BOOKING_CLUBS:
            case GET_SHOP_CLUBS: {
                LOGD(TAG, "QQQQQQ getBookingClubs() oncancel");

                // One failure event serves both list actions. mIsBooking tells them apart, and the
                // list is null with showMyMappingList false.
                EventBus.getDefault().post(new GetMappingClubsEventJob(false, null, false, mAction == Action.GET_BOOKING_CLUBS));
                break;
            }
            case DISCOVERY_CLUB:

                EventBus.getDefault().post(new DiscoveryClubEventJob(false, mClubId));

                break;
        }
    }

    /**
     * An inner, non-static class, so each event holds a reference to the job that posted it. The
     * package-private constructor limits creation to this package.
     */
    public class LeaveClubEventJob extends BaseJob.EventJob {

        public final long mClubId;

        LeaveClubEventJob(boolean success, long clubId, int reason, String message)
        {
            super(success, reason, message);

            mClubId = clubId;
        }
    }

    public class DiscoveryClubEventJob extends BaseJob.EventJob {

        public final long mClubId;

        DiscoveryClubEventJob(boolean success, long clubId)
        {
            super(success);

            mClubId = clubId;
        }
    }

    /**
     * Builds a new list instead of changing the response. It copies the response items, looks for
     * mClub by id, and inserts mClub at index 0 if it is missing. Example: response ids [5, 8]
     * with mClub id 3 gives [3, 5, 8] and total 3, while mClub id 8 leaves [5, 8] and total 2. A
     * null response with mClub id 3 gives [3], total 1.
     */
    private void treatMappingClubsResponse(ClubsList response)
    {
        LOGD(TAG, "QQQQQQ treatMappingClubsResponse....");

        ClubsList clubsList = new ClubsList();
        clubsList.items = new ArrayList<>();
        boolean isClubExists = false;
        if (response != null)
        {
            clubsList.items.addAll(response.items);

            // The loop stops at the first matching id. The result only decides whether mClub is
            // inserted, so a duplicate never appears.
            for (ClubPreview club : clubsList.items)
            {
                if (mClub != null && mClub.id == club.id)
                {
                    isClubExists = true;
                    break;
                }
            }
        }

        // The current club goes first when the response doesn't contain it
        if (!isClubExists && mClub != null)
        {
            clubsList.items.add(0, mClub);
        }

        // total is recounted from the final items, so it includes an inserted mClub and ignores
        // any total the server sent.
        clubsList.total = clubsList.items.size();

        LOGD(TAG, "QQQQQQ treatMappingClubsResponse : done");

        // showMyMappingList is true only when the server returned a list, even if that list was
        // empty. A null response still posts success with just mClub.
        EventBus.getDefault().post(new GetMappingClubsEventJob(true, clubsList, response != null, mAction == Action.GET_BOOKING_CLUBS));
    }

    /**
     * Posted by both list actions on success and on cancel. mIsBooking separates booking from shop
     * results.
     */
    public class GetMappingClubsEventJob extends EventJob {

        public final ClubsList mClubsList;
        /**
         * True only when the server returned a list; false after a null response or a cancel.
         */
        public final boolean mShowMyMappingList;
        public final boolean mIsBooking;

        GetMappingClubsEventJob(boolean success, ClubsList clubsList, boolean showMyMappingList, boolean isBooking)
        {
            super(success);

            mClubsList = clubsList;
            mShowMyMappingList = showMyMappingList;
            mIsBooking = isBooking;
        }
    }
}
