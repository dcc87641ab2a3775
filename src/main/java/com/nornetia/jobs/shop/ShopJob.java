/*
 * Asks the server how many items the user's cart holds at one club, then posts
 * GetCartItemsCountEventJob with that number. The count arrives as a string and is turned into an
 * int by HelpUtils.toInt. A failure takes BaseJob's retry path and ends in onCancel, which posts
 * the event as failed with count 0.
 */
package com.nornetia.jobs.shop;

import com.nornetia.jobs.BaseJob;
import com.nornetia.network.RestApiShop;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;

/**
 * Shop requests: the number of items in the user's cart at a club's shop.
 */
public class ShopJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(ShopJob.class);

    private final String mClubId;

    public static ShopJob getCartItemsCount(String clubId) {
        return new ShopJob(clubId);
    }

    private ShopJob(String clubId) {
        // Priority 1000. The job needs the network and carries the class tag.
        super(new Params(1000).requireNetwork().addTags(TAG));
        mClubId = clubId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onRunTreatment() {
        // The club id goes with the request and is repeated in the event, so a subscriber can
        // match the answer to its club.
        getWebServicesModule().provideRestApiShop().getCartItemsCount(new RestApiShop.OnGetCartItemsCountListener() {
            @Override
            public void onResult(String count) {
                LogUtils.LOGD(TAG, "Successful to getCartItemsCount() club=" + mClubId + " count=" + count);
                // Success is posted with error code -1 and no message.
                EventBus.getDefault().post(new GetCartItemsCountEventJob(true, mClubId, HelpUtils.toInt(count), -1, null));
            }

            @Override
            public void onFailure(GenericException e) {
                LogUtils.LOGE(TAG, "Failed to getCartItemsCount() club=" + mClubId, e);
                treatFailedException(e);
            }
        }, mClubId);
    }

    @Override
    protected String getOnCancelMessage() {
        return TAG + " club=" + mClubId;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage) {
        // A count of 0 here means there was no answer, not an empty cart, so subscribers must
        // check mIsSuccessful first.
        EventBus.getDefault().post(new GetCartItemsCountEventJob(false, mClubId, 0, errorCode, errorMessage));
    }

    public class GetCartItemsCountEventJob extends EventJob {
        public final String mClubId;
        public final int mCount;

        GetCartItemsCountEventJob(boolean success, String clubId, int count, int errorCode, String errorMessage) {
            super(success, errorCode, errorMessage);
            mClubId = clubId;
            mCount = count;
        }
    }
}
