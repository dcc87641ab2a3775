/*
 * Binds RestApiStats to the shared core, cast from the RestCore it is given.
 */
package com.nornetia.network.retrofit;

import com.nornetia.network.RestApiStats;
import com.nornetia.network.RestCore;

public class RestApiStatsRetrofit implements RestApiStats {

    private final RestCoreRetrofit mCore;

    public RestApiStatsRetrofit(RestCore restCore) {
        mCore = (RestCoreRetrofit) restCore;
    }
}
