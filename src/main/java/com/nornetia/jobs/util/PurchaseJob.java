/*
 * Handles three server calls, chosen by the Action enum and each built by its own static factory
 * that fills only the fields that call needs. onRunTreatment switches on the action and hands a
 * listener to RestApiPurchase. On success it posts the matching result event, which echoes the
 * caller's uniqueId. For the two subscription actions, the returned Subscription is first saved on
 * the logged user. Failures go through treatFailedException, and onCancel posts the same event
 * type with success false plus the error code and message.
 */
package com.nornetia.jobs.util;

import com.nornetia.jobs.BaseJob;
import com.nornetia.model.purchase.TransactionPurchaseDetails;
import com.nornetia.model.user.Subscription;
import com.nornetia.model.user.User;
import com.nornetia.network.RestApiBase.ResultCode;
import com.nornetia.network.RestApiPurchase;
import com.nornetia.network.error.GenericException;
import com.nornetia.provider.dao.DaoUser;
import com.nornetia.ui.event.RefreshUserLoggedSubscriptionDetailsEvent;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;

/**
 * Purchases checked by the server, and the renewal or cancellation of the logged user's
 * subscription (whose new state is stored with the user).
 */
public class PurchaseJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(PurchaseJob.class);

    private enum Action {
        PURCHASE,
        RENEW_SUBSCRIPTION,
        CANCEL_SUBSCRIPTION,
    }

    private final Action mAction;
    /**
     * Never sent to the server. It is only echoed in every result event, so the caller can match a
     * result to its request.
     */
    private final long mUniqueId;
    /**
     * These fields are not final because the factories fill them after construction.
     * mPurchaseToken and mTransactionPurchaseDetails stay null for the subscription actions.
     */
    private String mProductId;
    private String mPurchaseToken;
    private TransactionPurchaseDetails mTransactionPurchaseDetails;

    private PurchaseJob(long uniqueId, Action action) {
        // requireNetwork makes the queue hold the job until a network connection is available.
        super(new Params(1000).requireNetwork().addTags(TAG));
        mUniqueId = uniqueId;
        mAction = action;
    }

    /**
     * Sends a store purchase (sku and token from the billing library) to the server.
     */
    public static PurchaseJob purchase(long uniqueId, String skuId, String purchaseToken, TransactionPurchaseDetails details) {
        PurchaseJob job = new PurchaseJob(uniqueId, Action.PURCHASE);
        job.mProductId = skuId;
        job.mPurchaseToken = purchaseToken;
        job.mTransactionPurchaseDetails = details;
        return job;
    }

    public static PurchaseJob renewSubscription(long uniqueId, String productId) {
        PurchaseJob job = new PurchaseJob(uniqueId, Action.RENEW_SUBSCRIPTION);
        job.mProductId = productId;
        return job;
    }

    public static PurchaseJob cancelSubscription(long uniqueId, String productId) {
        PurchaseJob job = new PurchaseJob(uniqueId, Action.CANCEL_SUBSCRIPTION);
        job.mProductId = productId;
        return job;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onRunTreatment() {
        RestApiPurchase api = getWebServicesModule().provideRestApiPurchase();
        switch (mAction) {
            case PURCHASE:
                api.purchaseItem(new RestApiPurchase.OnPurchaseProductListener() {
                    @Override
                    public void onResult(ResultCode resultCode) {
                        LogUtils.LOGD(TAG, "purchaseItem() " + mProductId + " " + resultCode);
                        // Success requires exactly ResultCode.SUCCESS; any other code posts a
                        // failed event. Here -1 and null mean no error details are available,
                        // unlike the event posted from onCancel.
                        EventBus.getDefault().post(new PurchaseResultEvent(resultCode == ResultCode.SUCCESS, mUniqueId, mProductId, mPurchaseToken, -1, null));
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        LogUtils.LOGE(TAG, "Failed to purchaseItem() " + mProductId, e);
                        treatFailedException(e);
                    }
                }, mTransactionPurchaseDetails);
                break;

            case RENEW_SUBSCRIPTION:
                api.renewSubscription(new RestApiPurchase.OnRenewSubscriptionListener() {
                    @Override
                    public void onResult(Subscription subscription) {
                        LogUtils.LOGD(TAG, "Successful to renewSubscription() " + mProductId);
                        // The user is saved before the event is posted, so listeners that read the
                        // logged user already see the new subscription.
                        storeSubscription(subscription);
                        EventBus.getDefault().post(new RenewSubscriptionResultEvent(true, mUniqueId, subscription, -1, null));
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        LogUtils.LOGE(TAG, "Failed to renewSubscription() " + mProductId, e);
                        treatFailedException(e);
                    }
                }, mProductId);
                break;

            case CANCEL_SUBSCRIPTION:
                api.cancelSubscription(new RestApiPurchase.OnCancelSubscriptionListener() {
                    @Override
                    public void onResult(Subscription subscription) {
                        LogUtils.LOGD(TAG, "Successful to cancelSubscription() " + mProductId);
                        storeSubscription(subscription);
                        EventBus.getDefault().post(new CancelSubscriptionResultEvent(true, mUniqueId, subscription, -1, null));
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        LogUtils.LOGE(TAG, "Failed to cancelSubscription() " + mProductId, e);
                        treatFailedException(e);
                    }
                }, mProductId);
                break;
        }
    }

    /**
     * When no user is logged, nothing is saved and no refresh event is sent, though the caller's
     * result event is still posted. The write goes through ReadWriteFileJob, so it cannot overlap
     * a read of the same store.
     */
    private void storeSubscription(Subscription subscription) {
        User user = User.getLoggedUser();
        if (user != null) {
            user.subscription = subscription;
            ReadWriteFileJob.writeFile(new DaoUser(), user);
            EventBus.getDefault().post(new RefreshUserLoggedSubscriptionDetailsEvent());
        }
    }

    @Override
    protected String getOnCancelMessage() {
        // Names the action and product, so a cancel message shows which request was dropped.
        return TAG + " action=" + mAction + " product=" + mProductId;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage) {
        // Each action gets its own event type. The subscription events carry a null subscription,
        // since no server answer was received.
        switch (mAction) {
            case PURCHASE:
                EventBus.getDefault().post(new PurchaseResultEvent(false, mUniqueId, mProductId, mPurchaseToken, errorCode, errorMessage));
                break;

            case RENEW_SUBSCRIPTION:
                EventBus.getDefault().post(new RenewSubscriptionResultEvent(false, mUniqueId, null, errorCode, errorMessage));
                break;

            case CANCEL_SUBSCRIPTION:
                EventBus.getDefault().post(new CancelSubscriptionResultEvent(false, mUniqueId, null, errorCode, errorMessage));
                break;
        }
    }

    /**
     * Echoes the sku and purchase token, so the caller can tie the server's answer to the store
     * purchase it sent.
     */
    public class PurchaseResultEvent extends EventJob {
        public final long mUniqueId;
        public final String mSkuId;
        public final String mPurchaseToken;

        PurchaseResultEvent(boolean success, long uniqueId, String skuId, String purchaseToken, int errorCode, String errorMessage) {
            super(success, errorCode, errorMessage);
            mUniqueId = uniqueId;
            mSkuId = skuId;
            mPurchaseToken = purchaseToken;
        }
    }

    public class RenewSubscriptionResultEvent extends EventJob {
        public final long mUniqueId;
        public final Subscription mSubscription;

        RenewSubscriptionResultEvent(boolean success, long uniqueId, Subscription subscription, int errorCode, String errorMessage) {
            super(success, errorCode, errorMessage);
            mUniqueId = uniqueId;
            mSubscription = subscription;
        }
    }

    public class CancelSubscriptionResultEvent extends EventJob {
        public final long mUniqueId;
        public final Subscription mSubscription;

        CancelSubscriptionResultEvent(boolean success, long uniqueId, Subscription subscription, int errorCode, String errorMessage) {
            super(success, errorCode, errorMessage);
            mUniqueId = uniqueId;
            mSubscription = subscription;
        }
    }
}
