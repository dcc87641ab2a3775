/*
 * Fetches premium subscription offers, posts purchase transactions, and renews or cancels a
 * subscription by product id. Each call either has its reply parsed into a type through get or
 * send, or is handled through code with no result type.
 */
package com.nornetia.network.retrofit;

import com.nornetia.model.purchase.Premium;
import com.nornetia.model.purchase.TransactionPurchaseDetails;
import com.nornetia.model.user.Subscription;
import com.nornetia.network.RestApiPurchase;
import com.nornetia.network.RestCore;

import static com.nornetia.network.retrofit.RestCoreRetrofit.url;

public class RestApiPurchaseRetrofit implements RestApiPurchase {

    private final RestCoreRetrofit mCore;

    public RestApiPurchaseRetrofit(RestCore restCore) {
        // Requires a RestCoreRetrofit, or the cast throws ClassCastException.
        mCore = (RestCoreRetrofit) restCore;
    }

    @Override
    public Object getPremiumSubscriptions(OnGetPremiumSubscriptionsListener listener) {
        return mCore.get(url("purchases", "premium"), Premium.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object purchaseItem(OnPurchaseProductListener listener, TransactionPurchaseDetails transactionPurchaseDetails) {
        // The TransactionPurchaseDetails object is itself the request body.
        return mCore.code("POST", url("purchases"), transactionPurchaseDetails, listener::onResult, listener::onFailure);
    }

    @Override
    public Object renewSubscription(OnRenewSubscriptionListener listener, String productId) {
        // Renew and cancel are both body-less POSTs under subscriptions and the productId, ending
        // in renew or cancel, and each reply is parsed into Subscription.
        return mCore.send("POST", url("subscriptions", productId, "renew"), null, Subscription.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object cancelSubscription(OnCancelSubscriptionListener listener, String productId) {
        return mCore.send("POST", url("subscriptions", productId, "cancel"), null, Subscription.class,
                listener::onResult, listener::onFailure);
    }
}
