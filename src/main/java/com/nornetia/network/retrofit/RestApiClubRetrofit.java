/*
 * Turns club join, leave and discovery requests into HTTP calls on club paths. Each call hands the
 * shared core a verb, a URL, a body and the listener's result and failure callbacks, then returns
 * whatever the core returns.
 */
package com.nornetia.network.retrofit;

import com.nornetia.network.RestApiClub;
import com.nornetia.network.RestCore;

import static com.nornetia.network.retrofit.RestCoreRetrofit.body;
import static com.nornetia.network.retrofit.RestCoreRetrofit.url;

public class RestApiClubRetrofit implements RestApiClub {

    private final RestCoreRetrofit mCore;

    public RestApiClubRetrofit(RestCore restCore) {
        // The cast requires a RestCoreRetrofit; any other RestCore implementation throws
        // ClassCastException here.
        mCore = (RestCoreRetrofit) restCore;
    }

    @Override
    public Object joinClub(OnJoinClubListener listener, long clubId, String accessCode, boolean sync) {
        return mCore.code("POST", url("clubs", clubId, "membership"), body("code", accessCode),
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object leaveClub(OnLeaveClubListener listener, long clubId, boolean sync) {
        // Leaving uses the same membership path as joining, but with DELETE and no body.
        return mCore.code("DELETE", url("clubs", clubId, "membership"), null, listener::onResult, listener::onFailure);
    }

    @Override
    public Object discoveryClub(OnDiscoveryClubListener listener, long clubId, String date, String schedule, boolean sync) {
        return mCore.code("POST", url("clubs", clubId, "discovery"), body("date", date, "schedule", schedule),
                listener::onResult, listener::onFailure);
    }
}
