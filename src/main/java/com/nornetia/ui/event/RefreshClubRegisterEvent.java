/*
 * Immutable result of one club join or leave request. It holds the requesting screen's unique id,
 * the success flag, the club id, the membership, whether an access code was used, and a message
 * text.
 */
package com.nornetia.ui.event;

import com.nornetia.model.club.ClubMembership;

/**
 * Result of joining or leaving a club.
 */
public class RefreshClubRegisterEvent extends BaseEvent {
    public final long mUniqueId;
    public final boolean mIsSuccessful;
    public final long mClubId;
    public final ClubMembership mMembership;
    public final boolean mIsWithAccessCode;
    public final String mMessage;

    public RefreshClubRegisterEvent(long uniqueId, boolean isSuccessful, long clubId, ClubMembership membership, boolean isWithAccessCode, String message) {
        mUniqueId = uniqueId;
        mIsSuccessful = isSuccessful;
        mClubId = clubId;
        mMembership = membership;
        mIsWithAccessCode = isWithAccessCode;
        mMessage = message;
    }
}
