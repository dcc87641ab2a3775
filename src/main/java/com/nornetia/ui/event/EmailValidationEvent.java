/*
 * Two flags set once in the constructor: whether an email must be given, and whether the request
 * comes from a purchase flow.
 */
package com.nornetia.ui.event;

/**
 * Asks for a valid email before going on (e.g. before an external purchase).
 */
public class EmailValidationEvent extends BaseEvent {
    public final boolean mIsEmailRequired;
    public final boolean mIsFromPurchase;

    public EmailValidationEvent(boolean isEmailRequired, boolean isFromPurchase) {
        mIsEmailRequired = isEmailRequired;
        mIsFromPurchase = isFromPurchase;
    }
}
