// Stand-in for Play Billing's com.android.billingclient.api.BillingClient. There is no store: the
// connection is always set up, a queried product is described by its id only, and a purchase flow
// ends unpaid (USER_CANCELED) unless a test has approved the next purchase with
// BillingTestStore.approveNextPurchase(). Listeners are called on the main thread, as the library does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Does nothing in this stub, whereas the library's build() throws when pending purchases
         * were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(mContext, mListener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Ready at once, before the setup callback runs, whereas the library reports ready only
        // after it has bound to the Play service.
        mReady = true;
        mMainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.mProducts) {
            details.add(new ProductDetails(product.mProductId));
        }
        mMainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), details));
    }

    /**
     * The activity is never used in this stub, so no purchase screen appears, whereas the library
     * launches its purchase screen from it.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Billing client is not ready");
        }
        List<String> products = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams item : params.mProductDetailsParamsList) {
            products.add(item.mProductDetails.getProductId());
        }
        if (BillingTestStore.takeApprovedPurchase()) {
            Purchase purchase = new Purchase(products, UUID.randomUUID().toString(),
                    "GPA." + UUID.randomUUID(), mContext.getPackageName(), Purchase.PurchaseState.PURCHASED);
            mMainHandler.post(() -> mListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase)));
        } else {
            mMainHandler.post(() -> mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        mMainHandler.post(() -> listener.onConsumeResponse(result(BillingResponseCode.OK), params.mPurchaseToken));
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, "");
    }
}
