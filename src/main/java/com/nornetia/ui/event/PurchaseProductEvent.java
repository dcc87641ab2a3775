/*
 * Pairs the posting screen's unique id with the purchased product id; both are fixed at
 * construction.
 */
package com.nornetia.ui.event;

/**
 * The product was purchased from the screen with that unique id.
 */
public class PurchaseProductEvent extends BaseEvent {
    public final long mUniqueId;
    public final long mProductId;

    public PurchaseProductEvent(long uniqueId, long productId) {
        mUniqueId = uniqueId;
        mProductId = productId;
    }
}
