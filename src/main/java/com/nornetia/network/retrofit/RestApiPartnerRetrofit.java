/*
 * Binds RestApiPartner to the shared core, cast from the RestCore it is given.
 */
package com.nornetia.network.retrofit;

import com.nornetia.network.RestApiPartner;
import com.nornetia.network.RestCore;

public class RestApiPartnerRetrofit implements RestApiPartner {

    private final RestCoreRetrofit mCore;

    public RestApiPartnerRetrofit(RestCore restCore) {
        mCore = (RestCoreRetrofit) restCore;
    }
}
