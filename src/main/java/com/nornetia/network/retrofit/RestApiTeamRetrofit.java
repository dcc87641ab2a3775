/*
 * Binds RestApiTeam to the shared core, cast from the RestCore it is given.
 */
package com.nornetia.network.retrofit;

import com.nornetia.network.RestApiTeam;
import com.nornetia.network.RestCore;

public class RestApiTeamRetrofit implements RestApiTeam {

    private final RestCoreRetrofit mCore;

    public RestApiTeamRetrofit(RestCore restCore) {
        mCore = (RestCoreRetrofit) restCore;
    }
}
