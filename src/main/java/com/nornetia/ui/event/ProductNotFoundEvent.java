/*
 * Pairs the posting screen's unique id with the id of the missing product; both are set once.
 */
package com.nornetia.ui.event;

/**
 * The product no longer exists; posted by the screen with that unique id.
 */
public class ProductNotFoundEvent extends BaseEvent {
    public final long mUniqueId;
    public final long mId;

    public ProductNotFoundEvent(long uniqueId, long id) {
        mUniqueId = uniqueId;
        mId = id;
    }
}
