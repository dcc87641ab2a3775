/*
 * Declares club calls that each take a listener, which receives either a ResultCode or a
 * GenericException; every call also returns an Object to its caller.
 */
package com.nornetia.network;

import com.nornetia.network.error.GenericException;

/**
 * Club membership calls. The trailing flag of each call is the jobs' synchronous-call flag.
 */
public interface RestApiClub extends RestApiBase {

    Object joinClub(final OnJoinClubListener onJoinClubListener, long clubId, String accessCode, boolean sync);

    Object leaveClub(final OnLeaveClubListener onLeaveClubListener, long clubId, boolean sync);

    Object discoveryClub(final OnDiscoveryClubListener onDiscoveryClubListener, long clubId, String date, String schedule, boolean sync);

    /**
     * The three listeners share one shape, onResult for an answered call and onFailure with a
     * GenericException, but each stays a separate type tied to its own call.
     */
    interface OnJoinClubListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnLeaveClubListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnDiscoveryClubListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }
}
