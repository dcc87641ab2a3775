/*
 * Binds RestApiGoogle to the shared core, cast from the RestCore it is given.
 */
package com.nornetia.network.retrofit;

import com.nornetia.network.RestApiGoogle;
import com.nornetia.network.RestCore;

public class RestApiGoogleRetrofit implements RestApiGoogle {

    private final RestCoreRetrofit mCore;

    public RestApiGoogleRetrofit(RestCore restCore) {
        mCore = (RestCoreRetrofit) restCore;
    }
}
