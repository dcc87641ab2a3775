/*
 * Declares the purchase calls of the REST client: fetching premium subscriptions as a Premium,
 * recording a purchase from TransactionPurchaseDetails, and renewing or cancelling a subscription
 * by a String productId. Each call takes its listener first and returns an Object.
 */
package com.nornetia.network;

import com.nornetia.model.purchase.Premium;
import com.nornetia.model.purchase.TransactionPurchaseDetails;
import com.nornetia.model.user.Subscription;
import com.nornetia.network.error.GenericException;

public interface RestApiPurchase extends RestApiBase
{
    Object getPremiumSubscriptions(final OnGetPremiumSubscriptionsListener onGetPremiumSubscriptionsListener);

    /**
     * purchaseItem pairs with OnPurchaseProductListener and reports only a ResultCode. Renew and
     * cancel both return the resulting Subscription.
     */
    Object purchaseItem(final OnPurchaseProductListener onPurchaseProductListener, TransactionPurchaseDetails transactionPurchaseDetails);

    Object renewSubscription(final OnRenewSubscriptionListener onRenewSubscriptionListener, String productId);

    Object cancelSubscription(final OnCancelSubscriptionListener onCancelSubscriptionListener, String productId);

    interface OnPurchaseProductListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnRenewSubscriptionListener
    {
        void onResult(Subscription subscription);

        void onFailure(GenericException genericException);
    }

    interface OnCancelSubscriptionListener
    {
        void onResult(Subscription subscription);

        void onFailure(GenericException genericException);
    }

    interface OnGetPremiumSubscriptionsListener
    {
        void onResult(Premium premium);

        void onFailure(GenericException genericException);
    }

}
