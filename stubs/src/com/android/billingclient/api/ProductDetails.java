// Stand-in for Play Billing's com.android.billingclient.api.ProductDetails: a product known by its id.
package com.android.billingclient.api;

public final class ProductDetails {

    private final String mProductId;
    ProductDetails(String productId) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }
}
