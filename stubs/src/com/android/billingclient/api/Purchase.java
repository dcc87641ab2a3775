// Stand-in for Play Billing's com.android.billingclient.api.Purchase.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    /**
     * Only PURCHASED is defined in this stub, whereas the library also has PENDING and
     * UNSPECIFIED_STATE.
     */
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final List<String> mProducts;
    private final String mPurchaseToken;
    private final String mOrderId;
    private final String mPackageName;
    private final int mPurchaseState;

    Purchase(List<String> products, String purchaseToken, String orderId, String packageName, int purchaseState) {
        mProducts = products;
        mPurchaseToken = purchaseToken;
        mOrderId = orderId;
        mPackageName = packageName;
        mPurchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return mProducts;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}
