/*
 * Binds RestApiNewsFeed to the shared core, cast from the RestCore it is given.
 */
package com.nornetia.network.retrofit;

import com.nornetia.network.RestApiNewsFeed;
import com.nornetia.network.RestCore;

public class RestApiNewsFeedRetrofit implements RestApiNewsFeed {

    private final RestCoreRetrofit mCore;

    public RestApiNewsFeedRetrofit(RestCore restCore) {
        mCore = (RestCoreRetrofit) restCore;
    }
}
