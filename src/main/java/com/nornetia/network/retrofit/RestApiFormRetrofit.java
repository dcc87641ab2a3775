package com.nornetia.network.retrofit;

import com.nornetia.network.RestApiForm;
import com.nornetia.network.RestCore;

public class RestApiFormRetrofit implements RestApiForm {

    private final RestCoreRetrofit mCore;

    public RestApiFormRetrofit(RestCore restCore) {
        mCore = (RestCoreRetrofit) restCore;
    }
}
